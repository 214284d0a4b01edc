/*
 * Tracks the Volley requests it enqueues by URL, using each URL as the queue tag so they can be
 * cancelled singly or all at once.
 */
package vn.belretro.app360idsdk.request;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import vn.belretro.app360idsdk.SDKApplication;

public class ApiManager {

    private List<String> tags;

    public ApiManager() {
        this.tags = new ArrayList<>();
    }

    public void add(Request req) {
        tags.add(req.getUrl());
        SDKApplication.getInstance().addToRequestQueue(req, req.getUrl());
    }

    public void clear(String tag) {
        // remove drops only one matching entry, while cancelPendingRequests cancels every queued
        // request that has that tag.
        tags.remove(tag);
        SDKApplication.getInstance().cancelPendingRequests(tag);

    }

    public void destroy() {
        for (String tag : tags) {
            SDKApplication.getInstance().cancelPendingRequests(tag);
        }
        tags.clear();
    }
}
