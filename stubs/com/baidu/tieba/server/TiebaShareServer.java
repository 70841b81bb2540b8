// Stand-in for Tieba's game-share server (tieba.baidu.com): on 127.0.0.1, reached by setting the
// system property tiebasharesdk.server to url(). initSdk lets the app ids it was given share;
// uploadPicture keeps the posted picture and answers its id; the share page is a plain page.
package com.baidu.tieba.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TiebaShareServer implements AutoCloseable {
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> appIds;
    private final HttpServer server;

    public TiebaShareServer(String... appIds) throws IOException {
        this.appIds = Arrays.asList(appIds);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gameshare/system/initSdk", ex -> {
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String app = p.getOrDefault("app_id", "");
            if (app.isEmpty()) reply(ex, "{\"error_code\":1,\"error_msg\":\"app_id missing\"}");
            else reply(ex, "{\"error_code\":0,\"error_msg\":\"success\",\"info\":{\"can_share\":" + (this.appIds.contains(app) ? 1 : 0) + "}}");
        });
        server.createContext("/c/s/uploadPicture", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length == 0) {
                reply(ex, "{\"error_code\":1,\"error_msg\":\"empty picture\"}");
                return;
            }
            String id = md5(body);
            uploads.put(id, body);
            reply(ex, "{\"error_code\":0,\"pic_info\":\"" + id + "\"}");
        });
        server.createContext("/n/game-share/", ex -> reply(ex, "<html><body>share</body></html>"));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
