package com.alnolin.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's online-room socket server (the team run's WebSocket), which can't be had
 * here; loopback only. It sits in front of the stand-in backend on one port, so the app's
 * "app.server" setting reaches both: a WebSocket upgrade to .../onlineSocket/&lt;room&gt;/&lt;user&gt;
 * joins that room, and any other connection is passed through byte for byte to the backend.
 * <p>
 * A room is the members connected to it. A text message of "type" 1 (a member says who it is,
 * "gameUser") is kept as that member's profile, and every member then gets the room's list:
 * {"type":1,"gameUsers":[profiles]}; when a member leaves the others get the list again. Every
 * other text message goes to every member of the room, the sender included.
 */
public class RoomSocketServer {

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    private final URI backend;
    /** Room id -> its members in the order they came. */
    private final Map<String, List<Member>> rooms = new HashMap<>();
    private volatile boolean running;

    private static final class Member {
        final String userId;
        final OutputStream out;
        JsonObject profile;

        Member(String userId, OutputStream out) {
            this.userId = userId;
            this.out = out;
        }
    }

    /** port 0 = any free one; backendUrl: where other requests go (the stand-in backend's url). */
    public RoomSocketServer(int port, String backendUrl) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        backend = URI.create(backendUrl);
    }

    public void start() {
        running = true;
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket), "room-socket");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "room-socket-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** The value for the app's "app.server" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** How many members a room has now. */
    public synchronized int memberCount(String room) {
        List<Member> members = rooms.get(room);
        return members == null ? 0 : members.size();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            byte[] head = readHead(in);
            String text = new String(head, StandardCharsets.ISO_8859_1);
            String[] lines = text.split("\r\n");
            String key = header(lines, "sec-websocket-key");
            if (key != null && "websocket".equalsIgnoreCase(header(lines, "upgrade"))) {
                String path = lines[0].split(" ")[1];
                webSocket(path, key, in, s.getOutputStream());
            } else {
                forward(head, s);
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        byte[] end = {'\r', '\n', '\r', '\n'};
        while (matched < 4) {
            int b = in.read();
            if (b < 0) throw new EOFException();
            head.write(b);
            matched = b == end[matched] ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private static String header(String[] lines, String name) {
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && lines[i].substring(0, colon).trim().toLowerCase(Locale.US).equals(name)) {
                return lines[i].substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** A plain request: a tunnel to the backend for as long as both sides keep it open. */
    private void forward(byte[] head, Socket client) throws IOException {
        try (Socket upstream = new Socket(backend.getHost(), backend.getPort())) {
            OutputStream up = upstream.getOutputStream();
            up.write(head);
            up.flush();
            Thread back = new Thread(() -> pipe(upstream, client), "room-socket-forward");
            back.setDaemon(true);
            back.start();
            pipe(client, upstream);
            try {
                back.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private void webSocket(String path, String key, InputStream in, OutputStream out) throws IOException {
        String[] seg = path.split("\\?")[0].split("/");
        if (seg.length < 3 || !"onlineSocket".equals(seg[seg.length - 3])) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        String room = seg[seg.length - 2];
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();

        Member member = new Member(seg[seg.length - 1], out);
        synchronized (this) {
            rooms.computeIfAbsent(room, r -> new ArrayList<>()).add(member);
        }
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) break;
                int opcode = b0 & 0x0F;
                long length = b1 & 0x7F;
                if (length == 126) {
                    length = (in.read() << 8) | in.read();
                } else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) length = (length << 8) | in.read();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) readFully(in, mask);
                byte[] payload = new byte[(int) length];
                readFully(in, payload);
                if ((b1 & 0x80) != 0) {
                    for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    send(member, 8, payload);
                    break;
                } else if (opcode == 9) {
                    send(member, 10, payload);
                } else if (opcode == 1 || opcode == 0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        onText(room, member, new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        } finally {
            synchronized (this) {
                List<Member> members = rooms.get(room);
                members.remove(member);
                if (members.isEmpty()) {
                    rooms.remove(room);
                } else {
                    sendMembers(members);
                }
            }
        }
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) throw new EOFException();
            read += n;
        }
    }

    private synchronized void onText(String room, Member from, String text) {
        List<Member> members = rooms.get(room);
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            message = null;
        }
        if (message != null && message.has("type") && message.get("type").getAsInt() == 1) {
            from.profile = message.has("gameUser") ? message.getAsJsonObject("gameUser") : new JsonObject();
            if (!from.profile.has("user_id")) from.profile.addProperty("user_id", from.userId);
            sendMembers(members);
            return;
        }
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        for (Member m : members) send(m, 1, payload);
    }

    private void sendMembers(List<Member> members) {
        JsonArray profiles = new JsonArray();
        for (Member m : members) {
            if (m.profile != null) profiles.add(m.profile);
        }
        JsonObject list = new JsonObject();
        list.addProperty("type", 1);
        list.add("gameUsers", profiles);
        byte[] payload = list.toString().getBytes(StandardCharsets.UTF_8);
        for (Member m : members) send(m, 1, payload);
    }

    /** One unmasked frame, as a server sends them. */
    private static void send(Member member, int opcode, byte[] payload) {
        synchronized (member.out) {
            try {
                member.out.write(0x80 | opcode);
                if (payload.length < 126) {
                    member.out.write(payload.length);
                } else if (payload.length < 65536) {
                    member.out.write(126);
                    member.out.write(payload.length >> 8);
                    member.out.write(payload.length & 0xFF);
                } else {
                    member.out.write(127);
                    for (int i = 7; i >= 0; i--) member.out.write((int) ((long) payload.length >> (8 * i)) & 0xFF);
                }
                member.out.write(payload);
                member.out.flush();
            } catch (IOException e) {
                // that member is gone; its own reader ends it
            }
        }
    }
}
