package com.brinovan.cup.health.ningxia;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's server for the tests: one HTTP server on the loopback, started once per test JVM
 * (the app reads its base URL once). Tests set answers by path and read the requests that came in.
 */
public final class LocalServer {

    /** One request as it reached the server. */
    public static final class Request {
        public final String method;
        public final String uri;
        public final String body;
        public final String cookie;

        Request(String method, String uri, String body, String cookie) {
            this.method = method;
            this.uri = uri;
            this.body = body;
            this.cookie = cookie;
        }
    }

    /**
     * Created once and never stopped, so every test in the JVM shares one server and port.
     */
    private static HttpServer server;
    /**
     * Keys are URI paths without the query string.
     */
    private static final Map<String, byte[]> ANSWERS = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets test threads iterate safely while the server thread appends.
     */
    public static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();

    private LocalServer() {
    }

    /**
     * synchronized makes concurrent first calls create a single server.
     */
    public static synchronized String baseUrl() {
        if (server == null) {
            try {
                // Port 0 lets the OS choose a free port, and the chosen port is read back in the
                // URL below.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The whole body is read before replying, so the recorded request has the complete
                // body.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The cookie is the first Cookie header value, or null when the request sent none.
                REQUESTS.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                        body.toString("UTF-8"), exchange.getRequestHeaders().getFirst("Cookie")));
                // The lookup uses the path only, so /api/x?a=1 is answered by the body registered
                // for /api/x.
                byte[] answer = ANSWERS.get(exchange.getRequestURI().getPath());
                // A missing answer gives 404 with length -1, meaning no body, and an answer gives
                // 200 with its exact byte length.
                exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
                if (answer != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(answer);
                    }
                }
                exchange.close();
            });
            // No executor is set, so requests are handled on the server's own thread, not on the
            // test thread.
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void answer(String path, String body) {
        answer(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void answer(String path, byte[] body) {
        // Called so the server is running before any answer is registered.
        baseUrl();
        ANSWERS.put(path, body);
    }

    /** Forgets the answers and the requests, between tests. */
    public static void reset() {
        // The server and its port stay, and only the answers and the recorded requests are
        // dropped.
        ANSWERS.clear();
        REQUESTS.clear();
    }

    public static Request last(String path) {
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            // The search runs from newest to oldest and prefix-matches the full URI including the
            // query. Example: last("/api") matches /api/login?x=1 and also /apiX, and null means
            // no match.
            if (REQUESTS.get(i).uri.startsWith(path)) {
                return REQUESTS.get(i);
            }
        }
        return null;
    }
}
