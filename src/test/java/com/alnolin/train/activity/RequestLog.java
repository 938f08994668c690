package com.alnolin.train.activity;

import com.alnolin.stub.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands between the app and the stand-in backend: passes each request on and keeps its path and
 * form, so a test can check what the app sent.
 */
final class RequestLog {
    private final HttpServer server;
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, String>> forms = new ArrayList<>();

    RequestLog(StandInServer backend) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                paths.add(path);
                forms.add(parse(new String(body, StandardCharsets.UTF_8)));
            }
            HttpURLConnection to = (HttpURLConnection) new URL(backend.getUrl() + ex.getRequestURI()).openConnection();
            to.setRequestMethod(ex.getRequestMethod());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null) {
                to.setRequestProperty("Content-Type", type);
            }
            if (body.length > 0) {
                to.setDoOutput(true);
                to.getOutputStream().write(body);
            }
            int status = to.getResponseCode();
            byte[] answer = readAll(status < 400 ? to.getInputStream() : to.getErrorStream());
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("app.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        server.stop(0);
    }

    /** The form of the last request to this endpoint ("module/action"), or null. */
    synchronized Map<String, String> last(String endpoint) {
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (paths.get(i).endsWith("/" + endpoint)) {
                return forms.get(i);
            }
        }
        return null;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
