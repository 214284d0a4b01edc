package vn.belretro.app360idsdk;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP server on 127.0.0.1 for tests: answers every request with the set status and body after
 * delayMs, and keeps the last request it received.
 */
public class LocalServer {

    /**
     * A change to these takes effect from the next request the handler serves.
     */
    public volatile int status = 200;
    public volatile String body = "";
    public volatile long delayMs;

    public final AtomicInteger received = new AtomicInteger();
    public final AtomicInteger answered = new AtomicInteger();
    public volatile String method;
    public volatile String uri;
    public volatile Headers headers;
    public volatile String requestBody;

    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            headers = exchange.getRequestHeaders();
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The request details are stored before received is incremented, so a test that waits
            // on received sees them filled in.
            received.incrementAndGet();
            try {
                // The delay comes after received is counted, which lets SignInTest cancel a
                // request while its answer is still pending.
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, so an empty body string means an answer with no
            // content at all.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // Counted only after the body has been written and the stream closed.
            answered.incrementAndGet();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
