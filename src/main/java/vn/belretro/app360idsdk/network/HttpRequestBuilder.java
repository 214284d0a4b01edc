/*
 * Maps a Request onto an Apache HttpUriRequest of the matching verb. setRequest must be called
 * before build, which reads the method, URL, content encoding, headers and body from the stored
 * Request.
 */
package vn.belretro.app360idsdk.network;

import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

public class HttpRequestBuilder {

    private Request<?> request;

    public <T extends Response> HttpRequestBuilder setRequest(Request<T> request) {
        this.request = request;

        return this;
    }

    public HttpUriRequest build() {
        HttpUriRequest httpRequest;

        HttpMethod method = request.getHttpMethod();
        String url = request.getUrl();

        // Only POST and PUT go through configUriRequest, so GET and DELETE requests carry neither
        // the Request's headers nor its body.
        switch (method) {
            case GET:
                httpRequest = new HttpGet(url);
                break;

            case POST:
                httpRequest = new HttpPost(url);
                configUriRequest((HttpEntityEnclosingRequestBase) httpRequest, request);
                break;

            case PUT:
                httpRequest = new HttpPut(url);
                configUriRequest((HttpEntityEnclosingRequestBase) httpRequest, request);
                break;

            case DELETE:
                httpRequest = new HttpDelete(url);
                break;

            default:
                httpRequest = null;
                break;
        }

        return httpRequest;
    }

    private void configUriRequest(HttpEntityEnclosingRequestBase entityEnclosingRequestBase,
                                  Request request) {
        // The content-type header takes the value of getContentEncoding(). Because addHeader
        // appends rather than replaces, a content-type key in getHeaders() produces a second
        // header.
        entityEnclosingRequestBase.addHeader("content-type", request.getContentEncoding());
        addHeader(entityEnclosingRequestBase, request.getHeaders());

        byte body[] = request.getBody();

        // A null body leaves the request without an entity, so it is sent with no body.
        if (body != null) {
            entityEnclosingRequestBase.setEntity(new ByteArrayEntity(body));
        }
    }

    private void addHeader(HttpUriRequest httpRequest, Map<String, String> headers) {
        // A null or empty map adds nothing, and each entry becomes one header in the map's
        // iteration order.
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                httpRequest.addHeader(key, headers.get(key));
            }
        }
    }
}
