/*
 * Runs Executor as a plain thread against a LocalServer, with a TextRequest that records what it
 * is handed. It also checks what HttpRequestBuilder builds for each method without sending
 * anything. No Robolectric runner is used, so these tests need no Android looper.
 */
package vn.belretro.app360idsdk.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import vn.belretro.app360idsdk.LocalServer;

public class ExecutorTest {

    private static final String CONTENT_TYPE = "text/plain; charset=utf-8";
    private static final byte[] BODY = "hello".getBytes(StandardCharsets.UTF_8);
    private static final Map<String, String> HEADERS = Collections.singletonMap("X-Trace", "abc");

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postIsSentAndTheAnswerHandedOn() throws Exception {
        server.status = 201;
        server.body = "created";
        TextRequest request = new TextRequest(HttpMethod.POST, new DefaultRetry());
        run(request);

        assertEquals("POST", server.method);
        // The Content-Type header carries the value of getContentEncoding, and the custom X-Trace
        // header is sent too.
        assertEquals(CONTENT_TYPE, server.headers.getFirst("Content-Type"));
        assertEquals("abc", server.headers.getFirst("X-Trace"));
        assertEquals("hello", server.requestBody);
        assertEquals(201, request.statusCode);
        assertEquals("created", request.answer.getObject());
    }

    @Test
    public void onlyPostAndPutCarryBodyAndHeaders() throws Exception {
        // GET and DELETE are built with no entity and no headers at all, so X-Trace and the
        // content type are dropped as well.
        for (HttpMethod method : new HttpMethod[]{HttpMethod.GET, HttpMethod.DELETE}) {
            HttpUriRequest built = build(method);
            assertEquals(method.name(), built.getMethod());
            assertEquals(server.url("/call"), built.getURI().toString());
            assertFalse(built instanceof HttpEntityEnclosingRequest);
            assertEquals(0, built.getAllHeaders().length);
        }
        HttpUriRequest put = build(HttpMethod.PUT);
        assertEquals("PUT", put.getMethod());
        // PUT gets both the content-type header and the exact body bytes.
        assertEquals(CONTENT_TYPE, put.getFirstHeader("content-type").getValue());
        assertArrayEquals(BODY, EntityUtils.toByteArray(((HttpEntityEnclosingRequest) put).getEntity()));
    }

    @Test
    public void answerSlowerThanTheReadTimeoutIsNotHandedOn() throws Exception {
        // A 1500 ms answer against a 200 ms read timeout: one request reached the server, and
        // deliverResponse never ran.
        server.delayMs = 1500;
        TextRequest request = new TextRequest(HttpMethod.GET, new DefaultRetry(200));
        run(request);

        assertEquals(1, server.received.get());
        // The -1 and null set in TextRequest are left in place, which shows that nothing was
        // delivered.
        assertEquals(-1, request.statusCode);
        assertNull(request.answer);
    }

    private HttpUriRequest build(HttpMethod method) {
        return new HttpRequestBuilder().setRequest(new TextRequest(method, new DefaultRetry())).build();
    }

    private static void run(TextRequest request) throws InterruptedException {
        Executor<Text> executor = new Executor<>(request);
        executor.start();
        // The join waits at most 10 s, and the asserts run either way.
        executor.join(10000);
    }

    /**
     * Wraps the raw body through Response's constructor, and getObject gives it back unchanged.
     */
    private static class Text extends Response<String> {
        Text(String response) {
            super(response);
        }

        @Override
        public String getObject() {
            return getResponse();
        }
    }

    private class TextRequest extends Request<Text> {
        /**
         * -1 and null mark that deliverResponse has not run. They are volatile because the
         * executor thread writes them and the test thread reads them.
         */
        volatile int statusCode = -1;
        volatile Text answer;

        TextRequest(HttpMethod method, Retry retry) {
            // Every TextRequest goes to /call with the same content type, X-Trace header and
            // "hello" body; only the method and the Retry vary.
            super(method, server.url("/call"), CONTENT_TYPE, HEADERS, BODY, retry);
        }

        @Override
        protected Text parseResponse(String response) {
            return new Text(response);
        }

        @Override
        protected void deliverResponse(int statusCode, Text response) {
            this.statusCode = statusCode;
            this.answer = response;
        }
    }
}
