/*
 * Stand-in for the ID service, for trying the SDK on this machine; not the real service.
 * Run: java stubs/IdServer.java PORT   (serves on 127.0.0.1)
 *
 * POST /oauth/v1 with form fields username, password (the Facebook token) and grant_type:
 *   a new random access token for that user, or 401 {"error":"invalid_grant"} when either is empty.
 * GET /oauth/v1/me?access_token=T: the token's user {"id", "username"}, or {"error":"invalid_token"}.
 * Anything else: 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IdServer {

    private static final String BASE = "/oauth/v1";

    private static final Map<String, String> userByToken = new ConcurrentHashMap<>();
    private static final Map<String, Integer> idByUser = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", IdServer::handle);
        server.start();
        System.out.println("ID service stand-in on http://127.0.0.1:" + port + BASE);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        String body = "{\"error\":\"not_found\"}";
        if (method.equals("POST") && path.equals(BASE)) {
            Map<String, String> form = parseForm(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String username = form.getOrDefault("username", "");
            if (username.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                status = 401;
                body = "{\"error\":\"invalid_grant\"}";
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                userByToken.put(token, username);
                idByUser.computeIfAbsent(username, name -> idByUser.size() + 1);
                status = 200;
                body = "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}";
            }
        } else if (method.equals("GET") && path.equals(BASE + "/me")) {
            String user = userByToken.get(
                    parseForm(exchange.getRequestURI().getRawQuery()).getOrDefault("access_token", ""));
            status = 200;
            body = user == null ? "{\"error\":\"invalid_token\"}"
                    : "{\"id\":" + idByUser.get(user) + ",\"username\":\"" + json(user) + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
