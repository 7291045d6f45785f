/*
 * Stand-in for the dash-cam device (a device can't be had), for the dash-cam module
 * (uni.dcloud.io.uniplugin_dvrunning) through the Jieli SDK stand-in (stubs/java/com/jieli/lib/dv/control).
 * The protocol is the stand-ins' own: on the control port, one JSON object per line, UTF-8;
 * the app sends {"op":"PUT","topic":..,"param":{..}}, the device sends {"topic":..,"errno":int,"param":{..}}.
 * Ports on the given host: 3333 control, 2226 video covers (a header line, then the JPEG bytes, per video),
 * 8080 HTTP (media_list.json, dev_desc.txt and the files), and the live stream as RTP over UDP to the app's 6666.
 * Point the app at it with -Dobnevan.dashcam=127.0.0.1.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DashCam {
    public static final int CONTROL_PORT = 3333, THUMB_PORT = 2226, HTTP_PORT = 8080, RTP_VIDEO_PORT = 6666;
    /** errno of a message: the device serves another app already; a command before access; a bad value. */
    public static final int ERR_REFUSED = 9, ERR_NO_ACCESS = 10, ERR_BAD_PARAM = 11;
    static final DateTimeFormatter NAME_TIME = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
    static final int LIVE_FRAMES_PER_SECOND = 5;

    /** The device's settings: topic → (parameter key, value). */
    final Map<String, String[]> settings = new LinkedHashMap<>();
    /** The card's files, newest first: path, type (2 = locked), duration, startTime, createTime, cameraType. */
    final List<JsonObject> files = new CopyOnWriteArrayList<>();
    final List<Connection> connections = new CopyOnWriteArrayList<>();
    final ServerSocket control, thumbs;
    final HttpServer http;
    volatile Connection accessHolder;
    volatile boolean keepAliveAnswered = true;
    volatile String deviceDate;
    volatile LocalDateTime recordingSince;
    volatile boolean sdcardIn = true;
    final int totalMb = 30_436;

    private DashCam(String host) throws IOException {
        settings.put("VIDEO_MIC", new String[]{"mic", "1"});
        settings.put("VIDEO_DATE", new String[]{"dat", "1"});
        settings.put("VIDEO_WDR", new String[]{"wdr", "0"});
        settings.put("VIDEO_PAR_CAR", new String[]{"par", "0"});
        settings.put("KEY_VOICE", new String[]{"kvo", "1"});
        settings.put("VIDEO_LOOP", new String[]{"cyc", "3"});
        LocalDateTime t = LocalDateTime.of(2026, 12, 16, 8, 0, 0);
        addFile("/DCIM/3/IMG_" + t.plusMinutes(70).format(NAME_TIME) + ".JPG", 1, 0, t.plusMinutes(70));
        addFile("/DCIM/1/LOCK_" + t.plusMinutes(15).format(NAME_TIME) + ".MOV", 2, 60, t.plusMinutes(15));
        addFile("/DCIM/3/IMG_" + t.plusMinutes(10).format(NAME_TIME) + ".JPG", 1, 0, t.plusMinutes(10));
        addFile("/DCIM/1/VID_" + t.plusMinutes(3).format(NAME_TIME) + ".MOV", 1, 180, t.plusMinutes(3));
        addFile("/DCIM/1/VID_" + t.format(NAME_TIME) + ".MOV", 1, 180, t);
        InetAddress address = InetAddress.getByName(host);
        control = new ServerSocket(CONTROL_PORT, 8, address);
        thumbs = new ServerSocket(THUMB_PORT, 8, address);
        http = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals("/media_list.json")) {
                body = StandIn.GSON.toJson(files).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/dev_desc.txt")) {
                body = "{\"firmware_version\":\"V1.0.3\",\"product_type\":\"A01\"}".getBytes(StandardCharsets.UTF_8);
            } else if (file(path) != null) {
                body = content(path);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        http.start();
        thread("DashCam-control", this::acceptControl);
        thread("DashCam-thumbs", this::acceptThumbs);
    }

    /** Starts the device on host (e.g. 127.0.0.1). */
    public static DashCam start(String host) throws IOException {
        return new DashCam(host);
    }

    /** The device is switched off: every connection ends. */
    public void stop() {
        if (control.isClosed()) return;
        http.stop(0);
        close(control);
        close(thumbs);
        for (Connection c : connections) c.close();
    }

    public String setting(String topic) {
        return settings.get(topic)[1];
    }

    public String deviceDate() {
        return deviceDate;
    }

    public boolean isRecording() {
        return recordingSince != null;
    }

    public List<String> filePaths() {
        List<String> out = new ArrayList<>();
        for (JsonObject f : files) out.add(f.get("path").getAsString());
        return out;
    }

    /** The device stops answering keep-alives (a hang), or answers again. */
    public void answerKeepAlive(boolean answer) {
        keepAliveAnswered = answer;
    }

    // ------------------------------------------------------------------ control port

    final class Connection {
        final Socket socket;
        final OutputStream out;
        volatile Thread live;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String topic, int errno, Map<String, String> param) {
            JsonObject message = new JsonObject();
            message.addProperty("topic", topic);
            message.addProperty("errno", errno);
            message.add("param", StandIn.GSON.toJsonTree(param));
            try {
                out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            stopLive();
            DashCam.close(socket);
            connections.remove(this);
            if (accessHolder == this) accessHolder = null;
        }

        void stopLive() {
            Thread t = live;
            live = null;
            if (t != null) t.interrupt();
        }
    }

    private void acceptControl() {
        while (!control.isClosed()) {
            try {
                Connection c = new Connection(control.accept());
                connections.add(c);
                thread("DashCam-client", () -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Connection c) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                Map<String, String> param = new LinkedHashMap<>();
                if (request.has("param")) request.getAsJsonObject("param").entrySet().forEach(e -> param.put(e.getKey(), e.getValue().getAsString()));
                handle(c, request.get("topic").getAsString(), param);
            }
        } catch (IOException | RuntimeException ignored) {
            // the app went away, or sent what is no message
        }
        c.close();
    }

    private void handle(Connection c, String topic, Map<String, String> param) {
        if (topic.equals("APP_ACCESS")) {
            access(c);
            return;
        }
        if (accessHolder != c) {
            c.send(topic, ERR_NO_ACCESS, Map.of());
            return;
        }
        switch (topic) {
            case "CTP_KEEP_ALIVE" -> {
                if (keepAliveAnswered) c.send(topic, 0, Map.of());
            }
            case "DATE_TIME" -> {
                deviceDate = param.get("date");
                c.send(topic, 0, Map.of("date", String.valueOf(deviceDate)));
            }
            case "VIDEO_CTRL" -> record(c, "1".equals(param.get("status")));
            case "OPEN_RT_STREAM" -> openLive(c, param);
            case "CLOSE_RT_STREAM" -> {
                c.stopLive();
                c.send(topic, 0, Map.of());
            }
            default -> {
                String[] setting = settings.get(topic);
                String value = setting == null ? null : param.get(setting[0]);
                boolean valid = value != null && (topic.equals("VIDEO_LOOP") ? value.matches("[135]") : value.matches("[01]"));
                if (!valid) {   // no such setting (e.g. the rear camera's stream on a device without one), or a bad value
                    c.send(topic, ERR_BAD_PARAM, Map.of());
                    return;
                }
                setting[1] = value;
                for (Connection other : connections) if (other == accessHolder) other.send(topic, 0, Map.of(setting[0], value));
            }
        }
    }

    /** One app at a time: access is refused while another connection holds it. */
    private void access(Connection c) {
        if (accessHolder != null && accessHolder != c) {
            c.send("APP_ACCESS", ERR_REFUSED, Map.of());
            return;
        }
        accessHolder = c;
        c.send("APP_ACCESS", 0, Map.of());
        c.send("UUID", 0, Map.of("uuid", "A01-7F3C2A19"));
        c.send("SD_STATUS", 0, Map.of("online", sdcardIn ? "1" : "0"));
        c.send("TF_CAP", 0, Map.of("left", String.valueOf(totalMb - usedMb()), "total", String.valueOf(totalMb)));
        for (Map.Entry<String, String[]> e : settings.entrySet()) c.send(e.getKey(), 0, Map.of(e.getValue()[0], e.getValue()[1]));
        c.send("VIDEO_CTRL", 0, Map.of("status", isRecording() ? "1" : "0"));
        c.send("VIDEO_PARAM", 0, Map.of("w", "1280", "h", "720", "format", "0", "fps", "30", "rate", "8000"));
        c.send("KEEP_ALIVE_INTERVAL", 0, Map.of("timeout", "6000"));
    }

    /** Starting records from now; stopping puts the recording on the card and describes it in VIDEO_FINISH. */
    private void record(Connection c, boolean start) {
        if (start == isRecording()) {
            c.send("VIDEO_CTRL", 0, Map.of("status", start ? "1" : "0"));
            return;
        }
        if (start) {
            recordingSince = LocalDateTime.now();
            c.send("VIDEO_CTRL", 0, Map.of("status", "1"));
            return;
        }
        LocalDateTime since = recordingSince;
        recordingSince = null;
        int seconds = (int) Math.max(1, java.time.Duration.between(since, LocalDateTime.now()).getSeconds());
        JsonObject file = addFile("/DCIM/1/VID_" + since.format(NAME_TIME) + ".MOV", 1, seconds, since);
        c.send("VIDEO_CTRL", 0, Map.of("status", "0"));
        c.send("VIDEO_FINISH", 0, Map.of("status", "0", "desc", file.toString()));
    }

    /** Answers with the stream's parameters, then sends JPEG frames as RTP packets to the app until closed. */
    private void openLive(Connection c, Map<String, String> param) {
        String w = param.getOrDefault("w", "1280"), h = param.getOrDefault("h", "720");
        c.send("OPEN_RT_STREAM", 0, Map.of("w", w, "h", h, "fps", String.valueOf(LIVE_FRAMES_PER_SECOND), "format", "0", "rate", "8000"));
        c.stopLive();
        InetAddress app = c.socket.getInetAddress();
        c.live = thread("DashCam-live", () -> {
            try (DatagramSocket udp = new DatagramSocket()) {
                for (int seq = 0; !Thread.currentThread().isInterrupted(); seq++) {
                    byte[] frame = jpeg(new Color(40, 40 + seq % 200, 90), 160, 90);
                    byte[] packet = new byte[12 + frame.length];
                    packet[0] = (byte) 0x80;
                    packet[1] = 26;   // JPEG
                    packet[2] = (byte) (seq >> 8);
                    packet[3] = (byte) seq;
                    System.arraycopy(frame, 0, packet, 12, frame.length);
                    udp.send(new DatagramPacket(packet, packet.length, app, RTP_VIDEO_PORT));
                    Thread.sleep(1000 / LIVE_FRAMES_PER_SECOND);
                }
            } catch (IOException | InterruptedException ignored) {
                // closed
            }
        });
    }

    // ------------------------------------------------------------------ covers and files

    /** Each video's cover, then the connection ends; only for the app that has access. */
    private void acceptThumbs() {
        while (!thumbs.isClosed()) {
            try (Socket s = thumbs.accept()) {
                if (accessHolder == null) continue;
                OutputStream out = s.getOutputStream();
                for (JsonObject f : files) {
                    String path = f.get("path").getAsString();
                    if (!path.endsWith(".MOV")) continue;
                    byte[] frame = content(path);
                    String header = "{\"path\":\"" + path + "\",\"width\":320,\"height\":180,\"length\":" + frame.length + "}\n";
                    out.write(header.getBytes(StandardCharsets.UTF_8));
                    out.write(frame);
                }
                out.flush();
            } catch (IOException e) {
                if (thumbs.isClosed()) return;
            }
        }
    }

    private JsonObject addFile(String path, int type, int duration, LocalDateTime start) {
        JsonObject f = new JsonObject();
        f.addProperty("path", path);
        f.addProperty("type", type);
        f.addProperty("duration", duration);
        f.addProperty("startTime", start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        f.addProperty("createTime", start.format(StandIn.TIME));
        f.addProperty("cameraType", "0");
        files.add(0, f);
        return f;
    }

    private JsonObject file(String path) {
        for (JsonObject f : files) if (f.get("path").getAsString().equals(path)) return f;
        return null;
    }

    private int usedMb() {
        int mb = 0;
        for (JsonObject f : files) mb += Math.max(1, f.get("duration").getAsInt() / 2);
        return mb;
    }

    /** A file's picture (a photo, or a video's first frame): a plain colour of its own, from its path. */
    private static byte[] content(String path) {
        int hash = path.hashCode();
        return jpeg(new Color(80 + (hash & 0x7f), 80 + (hash >> 8 & 0x7f), 80 + (hash >> 16 & 0x7f)), 320, 180);
    }

    static byte[] jpeg(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Thread thread(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
