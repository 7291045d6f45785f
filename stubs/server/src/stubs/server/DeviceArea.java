/*
 * Stand-in backend, devices: bind, buy, live view, the device platform: the Api calls of this area of the app (see StandIn).
 * The devices that exist are the seed's deviceStock (sn, imei, model, the text of their QR code); a device is bound to
 * one user's car at a time. A user's cars are the car area's u.keep("cars"); a user without cars gets the seed's
 * deviceCars with the devices each lists bound (none; an A66 dash-cam; an A01 dash-cam and a C02 OBD box).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StandIn.fail;
import static stubs.server.StandIn.obj;
import static stubs.server.StandIn.ok;
import static stubs.server.StandIn.signedIn;
import static stubs.server.StandIn.str;

final class DeviceArea {
    private final StandIn s;
    /** sn of each bound device, with the id of the user whose car holds it. */
    private final Map<String, Integer> boundTo = new HashMap<>();
    private int nextCommand = 1;

    DeviceArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        s.addPart("newUser", (u, data) -> cars(u));
        // Mine's car list, tools and Settings' GPS row: a device bound to one of the user's cars
        s.addPart("myInfo", (u, data) -> data.addProperty("install", !devices(u).isEmpty()));
        // bind
        routes.put("/cxj-api/customer/device/info", r -> signedIn(r, u -> {
            JsonObject d = stock("qr", r.p("url"));
            return d == null ? fail("无法识别该二维码，请扫描设备上的二维码") : ok(obj("imei", str(d, "imei"), "sn", str(d, "sn")));
        }));
        routes.put("/cxj-api/customer/bind/device", r -> signedIn(r, u -> bind(r, u)));
        // buy
        routes.put("/cxj-api/portal/buyPortal", r -> signedIn(r, u -> buy(r, u)));
        // my devices
        routes.put("/cxj-api/interstellar/device", r -> signedIn(r, u -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : devices(u)) if (str(d, "type").equals(r.p("type"))) out.add(d);
            return ok(out);
        }));
        routes.put("/cxj-api/odb/postData", r -> signedIn(r, u -> {
            JsonObject d = device(u, r.p("terminalNo"));
            if (d == null) return fail("设备不存在");
            long stopped = 30 * 3600_000L;   // parked for 30 hours
            return ok(obj("devTime", System.currentTimeMillis() - stopped, "direct", 90, "extraInfo", "", "formatTime", StandIn.now(),
                    "gpsTime", String.valueOf(stopped), "lat", 30.6598, "lon", 104.0657, "mlileage", 12873.5, "speed", 0, "vehicleStatus", 3));
        }));
        routes.put("/business/deviceStatus", r -> signedIn(r, u -> device(u, r.p("sn")) == null ? fail("设备不存在")
                : ok(obj("status", "1", "qrcode", "", "memberId", String.valueOf(u.id)))));
        // remote live view
        routes.put("/business/startLive", r -> signedIn(r, u -> startLive(r, u)));
        routes.put("/business/checkoutLive", r -> signedIn(r, u -> {
            JsonObject live = lives(u).get(r.p("commandId"));
            return live == null || !live.get("open").getAsBoolean() ? fail("直播已结束") : ok(liveAnswer(live));
        }));
        routes.put("/business/resolution", r -> signedIn(r, u -> {
            if (device(u, r.p("imei")) == null) return fail("设备不存在");
            JsonObject res = u.keep("liveResolution", () -> obj("frontResolution", "smooth", "rearResolution", "smooth"));
            for (String k : new String[]{"frontResolution", "rearResolution"}) if (!r.p(k).isEmpty()) res.addProperty(k, r.p(k));
            return ok(res);
        }));
        // A close of a stream that is not open (none started yet) has nothing to do.
        routes.put("/business/closeLive", r -> signedIn(r, u -> {
            if (device(u, r.p("imei")) == null) return fail("设备不存在或未绑定");
            JsonObject live = lives(u).get(r.p("commandId"));
            if (live != null) live.addProperty("open", false);
            return ok(null);
        }));
        // the device platform: location, pictures and videos taken on request, the album, trips, parking, messages, unbind
        routes.put("/business/status", r -> signedIn(r, u -> {
            JsonObject d = device(u, r.p("sn"));
            if (d == null) return fail("设备不存在或未绑定");
            return ok(obj("sn", str(d, "sn"), "online", true, "accOff", true, "createTime", StandIn.now(), "totalMiles", 12873.5,
                    "gpsData", obj("direct", 90, "lat", 30.6598, "lon", 104.0657, "speed", 0, "time", String.valueOf(System.currentTimeMillis() - 600_000))));
        }));
        routes.put("/business/capturePic", r -> signedIn(r, u -> capture(r, u, 1)));
        routes.put("/business/captureVideo", r -> signedIn(r, u -> capture(r, u, 2)));
        routes.put("/business/getResource", r -> signedIn(r, u -> {
            for (JsonObject m : u.keep("deviceMedia", ArrayList<JsonObject>::new)) {
                if (str(m, "taskId").equals(r.p("taskId"))) {
                    m.addProperty("status", 1);   // the device has uploaded it by now
                    return ok(obj("status", 1, "taskId", str(m, "taskId"), "type", m.get("fileType"), "url", str(m, "photoPath")));
                }
            }
            return fail("拍摄任务不存在");
        }));
        routes.put("/business/potos", r -> signedIn(r, u -> {
            if (device(u, r.p("sn")) == null) return fail("设备不存在或未绑定");
            List<JsonObject> rows = new ArrayList<>();
            int type = r.i("fileType", 0), camera = r.i("camera", 0);
            for (JsonObject m : u.keep("deviceMedia", ArrayList<JsonObject>::new)) {
                if (str(m, "deviceNumber").equals(r.p("sn")) && m.get("status").getAsInt() == 1
                        && (type == 0 || m.get("fileType").getAsInt() == type) && (camera == 0 || m.get("camera").getAsInt() == camera)
                        && (r.p("startDate").isEmpty() || str(m, "date").compareTo(r.p("startDate")) >= 0)
                        && (r.p("endDate").isEmpty() || str(m, "date").compareTo(r.p("endDate")) <= 0)) rows.add(0, m);
            }
            return ok(page(rows, r.i("pageNo", 1), r.i("pageSize", 20)));
        }));
        routes.put("/business/travelHistory", r -> signedIn(r, u -> {
            JsonObject d = device(u, r.p("sn"));
            if (d == null) return fail("设备不存在或未绑定");
            List<JsonObject> trips = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("deviceTrips")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("imei", str(d, "imei"));
                t.addProperty("trackUrl", s.url() + "img/track_" + str(t, "travelId") + ".png");
                trips.add(t);
            }
            JsonArray out = new JsonArray();
            for (JsonObject t : StandIn.slice(trips, Math.max(1, r.i("pageNo", 1)), Math.max(1, r.i("pageSiz", 10)))) out.add(t);
            return ok(out);
        }));
        routes.put("/business/stopedInfo", r -> signedIn(r, u -> {
            JsonObject d = device(u, r.p("sn"));
            if (d == null) return fail("设备不存在或未绑定");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("deviceParkReports")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("deviceNumber", str(d, "sn"));
                p.addProperty("photoPath", s.url() + "img/" + str(p, "photo"));
                p.addProperty("photoThumb", s.url() + "img/" + str(p, "photo"));
                p.addProperty("status", 1);
                rows.add(0, p);
            }
            return ok(page(rows, r.i("pageNo", 1), r.i("pageSize", 10)));
        }));
        routes.put("/business/sendMsg", r -> signedIn(r, u -> {
            if (device(u, r.p("sn")) == null) return fail("设备不存在或未绑定");
            if (r.p("content").isBlank()) return fail("请输入要播报的内容");
            u.keep("deviceMessages", ArrayList<JsonObject>::new).add(obj("sn", r.p("sn"), "content", r.p("content"), "time", StandIn.now()));
            return obj("data", null, "status", 1, "message", "发送成功，设备将播报该内容", "code", 1);
        }));
        routes.put("/business/unbindDevice", r -> signedIn(r, u -> {
            JsonObject d = device(u, r.p("sn"));
            if (d == null) return fail("设备不存在或未绑定");
            detach(u, d);
            return obj("data", null, "status", 1, "message", "解绑成功", "code", 1);
        }));
    }

    static JsonObject page(List<JsonObject> all, int page, int size) {
        size = Math.max(1, size);
        JsonArray rows = new JsonArray();
        for (JsonObject o : StandIn.slice(all, Math.max(1, page), size)) rows.add(o);
        return obj("pages", StandIn.pages(all.size(), size), "total", all.size(), "rows", rows);
    }

    /** A picture (1) or video (2) asked of the device: the task is answered by getResource once the device uploads it. */
    Object capture(StandIn.Req r, StandIn.User u, int type) throws java.io.IOException {
        JsonObject d = device(u, r.p("sn"));
        if (d == null) return fail("设备不存在或未绑定");
        if (str(d, "model").startsWith("C")) return fail("该设备没有摄像头");
        int camera = r.i("camera", 1) == 2 ? 2 : 1;
        String taskId = "task" + s.nextId++, file = taskId + (type == 1 ? ".png" : ".ts");
        s.uploads.put(file, type == 1 ? StandIn.png("/" + file) : DeviceCamera.clip(20));
        String url = s.url() + "upload/" + file;
        u.keep("deviceMedia", ArrayList<JsonObject>::new).add(obj("id", taskId, "taskId", taskId, "resId", taskId, "deviceNumber", str(d, "sn"),
                "fileType", type, "type", type, "resType", type, "camera", camera, "status", 0, "photoPath", url,
                "photoThumb", type == 1 ? url : s.url() + "img/thumb_" + taskId + ".png", "createTime", StandIn.now(),
                "date", StandIn.now().substring(0, 10), "videoTime", type == 2 ? 10 : 0, "delFlag", 0, "eventType", "远程抓拍"));
        return ok(obj("status", 0, "taskId", taskId, "type", type, "url", null));
    }

    /** Takes the device off its car and out of the user's list. */
    void detach(StandIn.User u, JsonObject d) {
        String sn = str(d, "sn");
        for (JsonObject car : cars(u)) {
            if (str(car, "drSn").equals(sn)) {
                for (String k : new String[]{"drSn", "drDeviceId", "drDeviceModel", "isDrActivate"}) car.remove(k);
            }
            if (str(car, "sn").equals(sn)) {
                for (String k : new String[]{"sn", "deviceId", "odbDeviceModel", "isOdbActivate"}) car.remove(k);
            }
            boolean dr = !str(car, "drSn").isEmpty(), od = !str(car, "sn").isEmpty();
            car.addProperty("state", dr && od ? "3" : dr ? "1" : od ? "2" : "0");
        }
        devices(u).remove(d);
        boundTo.remove(sn);
    }

    /** The user's cars; a new user the seed names in "deviceCarsFor" gets the seed's cars (their devices bound). */
    List<JsonObject> cars(StandIn.User u) {
        List<JsonObject> cars = u.keep("cars", ArrayList<JsonObject>::new);
        if (cars.isEmpty() && !u.kept.containsKey("devices") && s.seed.getAsJsonArray("deviceCarsFor").contains(new com.google.gson.JsonPrimitive(u.mobile))) {
            for (JsonElement e : s.seed.getAsJsonArray("deviceCars")) {
                JsonObject seedCar = e.getAsJsonObject(), car = seedCar.deepCopy();
                car.remove("devices");
                car.addProperty("state", "0");   // no device activated
                car.addProperty("id", String.valueOf(s.nextId++));
                car.addProperty("carNumber", str(car, "plateNo"));
                car.add("policyListDTOS", new JsonArray());
                car.addProperty("canDel", true);
                cars.add(car);
                for (JsonElement sn : seedCar.getAsJsonArray("devices")) attach(u, car, stock("sn", sn.getAsString()));
            }
        }
        return cars;
    }

    List<JsonObject> devices(StandIn.User u) {
        cars(u);
        return u.keep("devices", ArrayList<JsonObject>::new);
    }

    /** The user's device by sn or imei, or null. */
    JsonObject device(StandIn.User u, String snOrImei) {
        for (JsonObject d : devices(u)) if (str(d, "sn").equals(snOrImei) || str(d, "imei").equals(snOrImei)) return d;
        return null;
    }

    JsonObject stock(String key, String value) {
        for (JsonElement e : s.seed.getAsJsonArray("deviceStock")) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean isObd(String model) { return model.startsWith("C"); }

    /** Puts the device on the car (dash-cam or OBD fields) and in the user's device list. */
    void attach(StandIn.User u, JsonObject car, JsonObject d) {
        String model = str(d, "model"), sn = str(d, "sn");
        int id = s.nextId++;
        boolean obd = isObd(model);
        if (obd) {
            car.addProperty("sn", sn);
            car.addProperty("deviceId", id);
            car.addProperty("odbDeviceModel", model);
            car.addProperty("isOdbActivate", "1");
        } else {
            car.addProperty("drSn", sn);
            car.addProperty("drDeviceId", String.valueOf(id));
            car.addProperty("drDeviceModel", model);
            car.addProperty("isDrActivate", "1");
        }
        boolean dr = !str(car, "drSn").isEmpty(), od = !str(car, "sn").isEmpty();
        car.addProperty("state", dr && od ? "3" : dr ? "1" : "2");
        car.addProperty("deviceType", dr ? "1" : "2");
        String now = StandIn.now();
        u.keep("devices", ArrayList<JsonObject>::new).add(obj("id", id, "binderId", u.id, "custId", u.id, "proxyId", 0,
                "factory", str(d, "factory"), "flow", "", "gmtActive", now, "gmtCreate", now, "gmtInstall", now,
                "installType", "1", "installer", "", "isOnline", 1, "model", model, "plateNo", str(car, "plateNo"), "sn", sn,
                "imei", str(d, "imei"), "status", "1", "type", obd ? "1" : "2"));
        boundTo.put(sn, u.id);
    }

    Object bind(StandIn.Req r, StandIn.User u) {
        String mobile = r.p("mobile"), sn = r.p("sn").trim(), imei = r.p("imei").trim();
        JsonObject d = stock("sn", sn);
        if (d == null) return fail("设备序列号不存在");
        if (!str(d, "imei").equals(imei)) return fail("设备序列号与IMEI不匹配");
        if (boundTo.containsKey(sn)) return fail("该设备已被绑定");
        JsonObject car = null;
        for (JsonObject c : cars(u)) if (r.p("likePlateNo").equals(str(c, "plateNo")) || r.p("likePlateNo").equals(str(c, "carNumber"))) car = c;
        if (car == null) return fail("未找到该车辆，请先添加爱车");
        if (!r.p("plateNo").trim().equalsIgnoreCase(r.p("likePlateNo"))) return fail("车牌号与当前爱车不一致");
        if (!s.takeCode(mobile, r.p("code"))) return fail("验证码错误或已过期");
        attach(u, car, d);
        return obj("data", null, "status", 1, "message", "绑定成功", "code", 1);
    }

    Object buy(StandIn.Req r, StandIn.User u) {
        String mobile = r.p("mobile").trim(), plateNo = r.p("plateNo").trim();
        if (plateNo.isEmpty()) return fail("请先输入车牌号码");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        // The order waits to be paid; nothing here takes money.
        u.keep("deviceOrders", ArrayList<JsonObject>::new).add(obj("id", String.valueOf(s.nextId++), "mobile", mobile,
                "name", r.p("name").trim(), "plateNo", plateNo, "status", "待支付", "gmtCreate", StandIn.now()));
        return ok(null);
    }

    Object startLive(StandIn.Req r, StandIn.User u) {
        JsonObject d = device(u, r.p("imei"));
        if (d == null) return fail("设备不存在或未绑定");
        String camera = r.p("camera").isEmpty() ? "front" : r.p("camera");
        Map<String, JsonObject> lives = lives(u);
        for (JsonObject live : lives.values()) {
            if (str(live, "imei").equals(str(d, "imei")) && str(live, "camera").equals(camera) && live.get("open").getAsBoolean()) return ok(liveAnswer(live));
        }
        String commandId = "live" + nextCommand++;
        // the stream: a short clip of the camera, served from the stand-in's file store
        s.uploads.put(commandId + ".ts", DeviceCamera.clip(20));
        JsonObject live = obj("commandId", commandId, "imei", str(d, "imei"), "camera", camera, "open", true,
                "source", r.p("source"), "until", System.currentTimeMillis() + 300_000);
        lives.put(commandId, live);
        return ok(liveAnswer(live));
    }

    /** The user's live sessions by command id: imei, camera, open. */
    static Map<String, JsonObject> lives(StandIn.User u) { return u.keep("lives", HashMap<String, JsonObject>::new); }

    JsonObject liveAnswer(JsonObject live) {
        long left = Math.max(0, (live.get("until").getAsLong() - System.currentTimeMillis()) / 1000);
        return obj("commandId", str(live, "commandId"), "leftTime", left, "playUrl", s.url() + "upload/" + str(live, "commandId") + ".ts");
    }
}
