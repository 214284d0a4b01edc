/*
 * Keeps a static handle to the running Application, set in onCreate, and one Volley RequestQueue
 * that is created on the first addToRequestQueue call. Each request is tagged as it is added, so a
 * later cancelPendingRequests with the same tag can drop it.
 */
package vn.belretro.app360idsdk;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The host's application. It owns the one Volley queue that every SDK request goes through.
 */
public class SDKApplication extends Application {

    private static SDKApplication instance;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until the platform has run onCreate, getInstance returns null.
        instance = this;
    }

    public static SDKApplication getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // The queue is created on first use, not in onCreate, so cancelPendingRequests can still
        // find it null.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public void addToRequestQueue(Request req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Cancels every queued request whose tag equals this one.
     */
    public void cancelPendingRequests(final String tag) {
        // If nothing was ever added, there is no queue and nothing to cancel; the tag must not be
        // null.
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return tag.equals(request.getTag());
                }
            });
        }
    }
}
