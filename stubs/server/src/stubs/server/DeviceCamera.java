/*
 * Stand-in for the dash-cam's own web server on its Wi-Fi hotspot (the T-card), which can't be had: a small HTTP
 * server on 127.0.0.1 with a few recordings of its own (MPEG-TS files holding null packets only), their thumbnails
 * and tracks. It answers the device calls the app makes: the listing of the Normal video folder
 * (/cgi-bin/cgi-dir?normal), a file (/Video/Normal/NAME), its thumbnail (/.thumb/NAME.jpg) and delete
 * (/cgi-bin/cgi-del?/Video/Normal/NAME); and, as an M10 answers on its port 8080, the recordings of a time range as JSON
 * (/device/resource?type=2&startTime=S&endTime=E, epoch seconds; type 1, pictures, has none) and delete
 * (/device/delete?filePath=/Video/Normal/NAME). Run the app with -Dobnevan.device=127.0.0.1:PORT to use it as the gateway.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DeviceCamera {
    static final String NORMAL = "/Video/Normal/";
    final HttpServer server;
    /** The recordings on the T-card by file name, e.g. 2026-12-17_08-15-00.ts. */
    final Map<String, byte[]> recordings = new TreeMap<>();

    private DeviceCamera(int port) throws IOException {
        LocalDate today = LocalDate.now();
        for (String name : new String[]{today + "_08-15-00.ts", today + "_08-18-00.ts", today.minusDays(1) + "_18-30-00.ts"}) {
            recordings.put(name, clip(3));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static DeviceCamera start(int port) throws IOException { return new DeviceCamera(port); }

    /** host:port, as the app takes the gateway's address. */
    public String address() { return "127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized List<String> files() { return new ArrayList<>(recordings.keySet()); }

    public void stop() { server.stop(0); }

    /** An MPEG-TS stream of [packets] null packets (PID 0x1FFF): a valid container with nothing to show. */
    static byte[] clip(int packets) {
        byte[] ts = new byte[188 * packets];
        for (int p = 0; p < packets; p++) {
            int o = p * 188;
            ts[o] = 0x47;
            ts[o + 1] = 0x1f;
            ts[o + 2] = (byte) 0xff;
            ts[o + 3] = 0x10;
            for (int i = 4; i < 188; i++) ts[o + i] = (byte) 0xff;
        }
        return ts;
    }

    static void json(HttpExchange ex, com.google.gson.JsonObject body) throws IOException {
        StandIn.send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        if (path.equals("/cgi-bin/cgi-dir") && "normal".equals(query)) {
            StringBuilder page = new StringBuilder("<html><body><ul>\n");
            for (String name : recordings.keySet()) page.append("<li class=\"file\">").append(name).append("</li>\n");
            StandIn.send(ex, 200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/cgi-bin/cgi-del") && query != null && query.startsWith(NORMAL)) {
            boolean gone = recordings.remove(query.substring(NORMAL.length())) != null;
            StandIn.send(ex, gone ? 200 : 404, "text/plain", (gone ? "delete ok" : "no such file").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/device/resource")) {
            Map<String, String> q = new TreeMap<>();
            for (String kv : query == null ? new String[0] : query.split("&")) q.put(kv.replaceFirst("=.*", ""), kv.replaceFirst("^[^=]*=?", ""));
            long from = Long.parseLong(q.getOrDefault("startTime", "0")), to = Long.parseLong(q.getOrDefault("endTime", "0"));
            com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
            for (Map.Entry<String, byte[]> r : recordings.entrySet()) {
                long time = java.time.LocalDateTime.parse(r.getKey().replace(".ts", ""), java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"))
                        .atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
                if ("2".equals(q.get("type")) && time >= from && time <= to) {
                    urls.add(StandIn.obj("name", r.getKey(), "urlPath", NORMAL + r.getKey(), "time", time, "size", r.getValue().length, "duration", 180));
                }
            }
            json(ex, StandIn.obj("code", 0, "status", 1, "data", StandIn.obj("urlList", urls)));
        } else if (path.equals("/device/delete") && query != null && query.startsWith("filePath=" + NORMAL)) {
            boolean gone = recordings.remove(query.substring(("filePath=" + NORMAL).length())) != null;
            json(ex, StandIn.obj("code", gone ? 0 : 1, "status", gone ? 1 : 0, "data", gone));
        } else if (path.startsWith(NORMAL) && recordings.containsKey(path.substring(NORMAL.length()))) {
            StandIn.send(ex, 200, "video/mp2t", recordings.get(path.substring(NORMAL.length())));
        } else if (path.startsWith("/.thumb/") && recordings.containsKey(path.substring(8).replaceFirst("\\.jpg$", ""))) {
            StandIn.send(ex, 200, "image/png", StandIn.png(path));
        } else {
            StandIn.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
