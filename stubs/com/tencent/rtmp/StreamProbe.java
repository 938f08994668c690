package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;

/**
 * Part of the LiteAV stand-in (no video engine here): checks on a worker thread that a stream's
 * server answers, the way the SDK's connect step would, and reports the outcome on the main
 * thread. http(s) streams must answer a GET with a 2xx status; rtmp streams must accept a TCP
 * connection (port 1935 unless given).
 */
final class StreamProbe {

    interface Outcome {
        void onResult(boolean reachable, String description);
    }

    private static final int TIMEOUT_MS = 3000;

    private StreamProbe() {
    }

    /** true for the URL schemes the SDK takes: rtmp, http and https. */
    static boolean supported(String url) {
        return url != null && (url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://"));
    }

    static void probe(String url, Outcome outcome) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            String text;
            try {
                if (url.startsWith("rtmp://")) {
                    URI uri = URI.create(url);
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), TIMEOUT_MS);
                    }
                    ok = true;
                } else {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int status = conn.getResponseCode();
                    conn.disconnect();
                    ok = status / 100 == 2;
                }
                text = ok ? "connected" : "server refused the stream";
            } catch (Exception e) {
                ok = false;
                text = String.valueOf(e.getMessage());
            }
            final boolean reachable = ok;
            final String description = text;
            main.post(() -> outcome.onResult(reachable, description));
        }, "liteav-probe").start();
    }

    static Bundle describe(String description) {
        Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_DESCRIPTION, description);
        return bundle;
    }
}
