package com.alnolin.train.route;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The WebSocket of an online room. Messages are GameData as JSON, both ways; the listeners hear
 * them on the main thread. With the "app.server" setting set, its scheme (http to ws, https to
 * wss), host and port replace the url's, as HttpClient does for requests.
 */
public class RoomSocketClient {

    public interface Listener {
        void onOpen();

        void onMessage(GameData data);

        void onClosed(String reason);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.SECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private WebSocket socket;
    private String url;
    private boolean open;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isOpen() {
        return open;
    }

    /** Connects; asking again for the url it is connected or connecting to does nothing. */
    public synchronized void connect(String url) {
        String target = resolve(url);
        if (socket != null && target.equals(this.url)) {
            return;
        }
        close();
        this.url = target;
        socket = CLIENT.newWebSocket(new Request.Builder().url(target).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                handler.post(() -> {
                    synchronized (RoomSocketClient.this) {
                        if (socket != webSocket) {
                            return;
                        }
                        open = true;
                    }
                    for (Listener l : listeners) l.onOpen();
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                GameData data;
                try {
                    data = gson.fromJson(text, GameData.class);
                } catch (RuntimeException e) {
                    Log.w("RoomSocketClient", "not a room message: " + text);
                    return;
                }
                handler.post(() -> {
                    for (Listener l : listeners) l.onMessage(data);
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                ended(webSocket, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                ended(webSocket, String.valueOf(t.getMessage()));
            }
        });
    }

    private void ended(WebSocket webSocket, String reason) {
        handler.post(() -> {
            synchronized (this) {
                if (socket != webSocket) {
                    return;
                }
                socket = null;
                url = null;
                open = false;
            }
            for (Listener l : listeners) l.onClosed(reason);
        });
    }

    /** False when there is no connection to send on. */
    public synchronized boolean send(GameData data) {
        return socket != null && socket.send(gson.toJson(data));
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
            url = null;
            open = false;
        }
    }

    static String resolve(String url) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        String base = server.replaceAll("/+$", "").replaceFirst("^http", "ws");
        return base + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
    }
}
