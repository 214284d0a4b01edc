/*
 * Runs one HTTP exchange on its own thread: run() turns the stored Request into an Apache
 * HttpClient request, applies timeouts, executes it, and hands the status code and parsed body to
 * the Request's deliverResponse. Unless a client is injected, HttpClients.createDefault() supplies
 * one. Call start() so the blocking execute stays off the caller's thread.
 */
package vn.belretro.app360idsdk.network;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Executor<T extends Response> extends Thread {

    private Request<T> request;
    private HttpClient client;

    public Executor(Request<T> request) {
        this(request, HttpClients.createDefault());
    }

    public Executor(Request<T> request, HttpClient client) {
        this.request = request;
        this.client = client;
    }

    @Override
    public void run() {
        super.run();

        HttpUriRequest uriRequest = new HttpRequestBuilder().setRequest(request).build();
        HttpParams httpParams = uriRequest.getParams();
        Retry retry = request.getRetry();
        // getRetry() serves as the socket read timeout in milliseconds, while connecting is capped
        // separately at 5000 ms.
        int timeoutMs = retry.getRetry();

        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);


        try {
            HttpResponse httpResponse = client.execute(uriRequest);

            StatusLine statusLine = httpResponse.getStatusLine();
            int code = statusLine.getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            // With no entity the body is null, and it is still passed to parseResponse.
            String body = entity != null ? EntityUtils.toString(entity) : null;
            request.deliverResponse(code, request.parseResponse(body));

        } catch (IOException e) {
            // An IOException is only printed, so deliverResponse is not called for that run.
            e.printStackTrace();
        }


    }
}
