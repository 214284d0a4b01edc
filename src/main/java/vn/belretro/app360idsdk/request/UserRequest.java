/*
 * Fetches the current user by GETting the base URL's /me path with the access token in the query.
 * The reply is parsed into an App360User unless it carries an error field.
 */
package vn.belretro.app360idsdk.request;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.belretro.app360idsdk.entity.App360User;

public class UserRequest extends BaseRequest<App360User> {

    private String accessToken;


    public UserRequest(String accessToken, ApiManager apiMng, Class<App360User> classType) {
        super(classType, apiMng);
        this.accessToken = accessToken;
    }

    @Override
    protected String getUrlRequest() {
        // accessToken is inserted into the query as-is, with no URL encoding.
        return String.format("%s/me?access_token=%s", getBaseUrl(), accessToken);
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    protected Map<String, String> getParam() {
        // There are no form parameters, because the token travels in the URL.
        return null;
    }

    @Override
    public Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json");
        return header;
    }

    @Override
    protected boolean responseErrorHandled(String response) {
        try {
            JSONObject object = new JSONObject(response);

            // A reply such as {"error":"invalid_token"} reports invalid_token to the listener and
            // returns true, so Gson never parses it.
            if (object.has("error")) {
                if (this.requestListener != null) {
                    this.requestListener.onFail(new RequestError(object.getString("error")));
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.responseErrorHandled(response);
    }
}
