// Stand-in for the device-risk token service: a small HTTP server on 127.0.0.1. It answers the
// init GET with the product's state (200, or 470 for an invalid product) and each signed POST with
// 200, or 420 when the request's clock is off from its own by more than five minutes. It keeps
// what it was sent. Answers are JSON objects whose one key is the SDK's (hidden, "") key.
package tokenserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TokenServer implements AutoCloseable {
    private static final int TIMESTAMP = 5;
    private static final long MAX_SKEW_SECONDS = 300;

    private final HttpServer server;
    private final boolean productValid;
    private final long clockOffsetSeconds;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** clockOffsetSeconds: how far this server's clock runs ahead of the machine's. */
    public TokenServer(boolean productValid, long clockOffsetSeconds) throws IOException {
        this.productValid = productValid;
        this.clockOffsetSeconds = clockOffsetSeconds;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        if (exchange.getRequestMethod().equals("GET")) {
            requests.add("GET");
            status = productValid ? 200 : 470;
        } else {
            requests.add(body);
            status = 400;
            try {
                long sent = Long.parseLong(new JSONArray(body).getString(TIMESTAMP));
                long now = System.currentTimeMillis() / 1000 + clockOffsetSeconds;
                status = Math.abs(now - sent) > MAX_SKEW_SECONDS ? 420 : 200;
            } catch (Exception ignored) {
            }
        }
        byte[] reply;
        try {
            reply = new JSONObject().put("", status).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The base url, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What was sent, in order: "GET" for each init request, the body of each POST. */
    public List<String> requests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
