/*
 * Base for Volley string requests whose JSON reply Gson parses into type T. execute stores the
 * listener, calls onStart, builds a StringRequest from the subclass's URL, method, params and
 * headers, and enqueues it through ApiManager. A reply passes through handleResponse, then the
 * subclass hook responseErrorHandled, then Gson, and each failure path reports a RequestError code
 * string instead of throwing.
 */
package vn.belretro.app360idsdk.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import org.json.JSONException;

public abstract class BaseRequest<T> {

    protected RequestListener<T> requestListener;
    private Class<T> classType;

    private String appId;
    private String appSecret;

    private ApiManager apiManager;

    public BaseRequest(Class<T> classType, ApiManager apiManager) {
        this.classType = classType;
        this.apiManager = apiManager;
    }

    public interface RequestListener<T> {
        void onStart();

        void onSuccess(T data);

        void onFail(RequestError error);
    }

    public void execute(final RequestListener<T> requestListener) {
        // The field is set before enqueueing because responseErrorHandled overrides report
        // failures through it, not through the parameter.
        this.requestListener = requestListener;
        if (requestListener != null) {
            // onStart runs synchronously on the calling thread, before the request is queued.
            requestListener.onStart();
        }

        Request request = new StringRequest(getMethod(), getUrlRequest(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            handleResponse(response);
                        } catch (JSONException | JsonSyntaxException e) {
                            e.printStackTrace();
                            if (requestListener != null) {
                                requestListener.onFail(new RequestError("JSON_ERROR"));
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handleErrorResponse(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getParam();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = getHeader();
                // A subclass returning null from getHeader keeps Volley's default headers, while a
                // non-null map replaces them entirely.
                if (header == null) {
                    return super.getHeaders();
                }
                return header;
            }

        };

        apiManager.add(request);
    }

    public Map<String, String> getHeader() {
        return null;
    }

    private void handleErrorResponse(VolleyError error) {
        // Volley NetworkError subclasses report NETWORK_ERROR. Other errors report the HTTP status
        // code as text, so a 401 reply becomes "401".
        if (isNetworkError(error)) {
            if (requestListener != null) {
                requestListener.onFail(new RequestError("NETWORK_ERROR"));
            }
        } else {
            if (requestListener != null) {
                // errors such as timeouts carry no response
                requestListener.onFail(new RequestError(error.networkResponse != null
                        ? String.valueOf(error.networkResponse.statusCode) : "NETWORK_ERROR"));
            }
        }
    }

    private boolean isNetworkError(VolleyError error) {
        if (error instanceof NetworkError) {
            return true;
        }
        return false;
    }

    private void handleResponse(String response) throws JSONException {
        // A null or empty body is reported as RESPONSE_ERROR and never reaches Gson.
        if (!TextUtils.isEmpty(response)) {
            parseResponse(response);
        } else {
            if (requestListener != null) {
                requestListener.onFail(new RequestError("RESPONSE_ERROR"));
            }
        }
    }

    private void parseResponse(String response) {

        // A true result means the subclass has already reported the failure, so parsing stops
        // here.
        if (responseErrorHandled(response)) {
            return;
        }

        Gson gson = new Gson();
        T resultObj = gson.fromJson(response, classType);
        // Gson returns null for a body that is the JSON literal null, and that case is reported as
        // RESPONSE_ERROR rather than passed to onSuccess.
        if (resultObj != null) {
            if (requestListener != null) {
                requestListener.onSuccess(resultObj);
            }
        } else {
            if (requestListener != null) {
                requestListener.onFail(new RequestError("RESPONSE_ERROR"));
            }
        }
    }

    /**
     * Lets subclasses inspect the raw body before Gson runs. Returning true skips parsing, and the
     * override must then notify the listener itself.
     */
    protected boolean responseErrorHandled(String response) {
        return false;
    }

    /**
     * The ID service's base address; the idservice.url system property points it elsewhere.
     */
    protected static String getBaseUrl() {
        return System.getProperty("idservice.url", "https://api.idservice.example/oauth/v1");
    }

    /**
     * Subclasses supply the URL, a Volley Request.Method constant and the form parameters for the
     * StringRequest.
     */
    protected abstract String getUrlRequest();

    protected abstract int getMethod();

    protected abstract Map<String, String> getParam();
}
