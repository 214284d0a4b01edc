/*
 * Holds the method, URL, content type, headers, body and Retry of one call. Executor runs it on
 * its own thread. A subclass supplies parseResponse, which turns the body text into T, and
 * deliverResponse, which receives the status code and that T. When the read times out,
 * deliverResponse is not called at all.
 */
package vn.belretro.app360idsdk.network;

import java.util.Map;

/**
 * One HTTP call for Executor. A subclass turns the body text into its Response T and takes the
 * status code and T when the answer arrives.
 */
public abstract class Request<T extends Response> {

    private HttpMethod httpMethod;
    private String url;
    private String contentEncoding;
    private Map<String, String> headers;
    private byte[] body;
    private Retry retry;

    public Request(HttpMethod httpMethod, String url, String contentEncoding,
                   Map<String, String> headers, byte[] body) {
        // Each request made this way gets its own fresh DefaultRetry, and so a 10000 ms timeout.
        this(httpMethod, url, contentEncoding, headers, body, new DefaultRetry());
    }

    public Request(HttpMethod httpMethod, String url, String contentEncoding,
                   Map<String, String> headers, byte[] body, Retry retry) {
        this.httpMethod = httpMethod;
        this.url = url;
        this.contentEncoding = contentEncoding;
        // The map and the body array are kept as the same references, so changing them before the
        // call runs changes what is sent.
        this.headers = headers;
        this.body = body;
        this.retry = retry;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The content-type value sent with POST and PUT.
     */
    public String getContentEncoding() {
        return contentEncoding;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public Retry getRetry() {
        return retry;
    }

    /**
     * Gets the raw body text; in ExecutorTest it is wrapped unchanged.
     */
    protected abstract T parseResponse(String response);

    /**
     * Called with the HTTP status and the parsed value, for example 201 and "created" in
     * ExecutorTest.
     */
    protected abstract void deliverResponse(int statusCode, T response);
}
