/*
 * Stand-in for the app's backend servers, which can't be had. A small HTTP server (JDK HttpServer
 * + Gson) that answers the calls of the app's start path (splash, sign-in) and of its four main
 * tabs (home, stores, mall, mine), plus cart and address, in the JSON shapes the app's models read.
 * Catalogue data comes from seed.json; users, SMS codes, carts, addresses and uploads are kept in
 * memory. Run the app with -Dobnevan.server=http://127.0.0.1:PORT/ to send its Api calls here.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandIn {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long CODE_TTL_MS = 5 * 60_000, CODE_RESEND_MS = 60_000;
    static final int MALL_PAGE = 10;

    final HttpServer server;
    final ExecutorService pool = Executors.newFixedThreadPool(4);
    final JsonObject seed;
    final Map<String, Handler> routes = new LinkedHashMap<>();
    final Map<String, User> usersByMobile = new HashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, Sms> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int nextUserId = 10001, nextId = 1;
    /** What the areas add to a shared answer (myInfo, userInfo, mallMine): each part fills its fields of the data. */
    final Map<String, List<java.util.function.BiConsumer<User, JsonObject>>> parts = new HashMap<>();

    void addPart(String answer, java.util.function.BiConsumer<User, JsonObject> part) {
        parts.computeIfAbsent(answer, k -> new ArrayList<>()).add(part);
    }

    JsonObject withParts(String answer, User u, JsonObject data) {
        for (var part : parts.getOrDefault(answer, List.of())) part.accept(u, data);
        return data;
    }

    static final class User {
        final int id;
        final String mobile, created = now();
        String token, nicName, inviterCode, refren, areaCode, areaName, alias;
        final List<JsonObject> cart = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        /** What the area handlers keep per user, by name (orders, cars, coupons, balances...). */
        final Map<String, Object> kept = new HashMap<>();
        @SuppressWarnings("unchecked")
        <T> T keep(String name, java.util.function.Supplier<T> first) { return (T) kept.computeIfAbsent(name, k -> first.get()); }
        User(int id, String mobile) { this.id = id; this.mobile = mobile; }
    }

    record Sms(String code, long sentAt) {}

    interface Handler { Object handle(Req r) throws Exception; }

    /** One request: query values, JSON body (if any) and the signed-in user (if any). */
    record Req(String method, String path, Map<String, String> query, JsonObject body,
                       byte[] raw, String contentType, User user) {
        /** A body member first, then the query value; "" when absent. */
        String p(String key) {
            if (body != null && body.has(key) && !body.get(key).isJsonNull()) {
                JsonElement e = body.get(key);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.getOrDefault(key, "");
        }

        int i(String key, int def) {
            try { return (int) Double.parseDouble(p(key).trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    // ------------------------------------------------------------------ lifecycle

    private StandIn(int port, Path seedFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {   // image links in the seed point back here: "{base}img/x.png"
            seed = readSeed(seedFile);
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            pool.shutdownNow();
            throw e;
        }
        registerRoutes();
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    /** The seed file, then each seed-*.json in its folder (one per area), their top-level keys merged. */
    private JsonObject readSeed(Path seedFile) throws IOException {
        JsonObject all = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8).replace("{base}", url())).getAsJsonObject();
        Path dir = seedFile.toAbsolutePath().getParent();
        // a seed file elsewhere (a test's changed copy) takes the area files of the default seed's folder
        if (!Files.exists(dir.resolve("seed-home.json")) && Files.isDirectory(Path.of("stubs/server"))) dir = Path.of("stubs/server");
        try (var parts = Files.list(dir)) {
            for (Path p : parts.filter(f -> f.getFileName().toString().matches("seed-.+\\.json")).sorted().toList()) {
                JsonObject part = JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8).replace("{base}", url())).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {   // maps such as "dicts" gather the keys of every file
                    JsonElement have = all.get(e.getKey());
                    if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> x : e.getValue().getAsJsonObject().entrySet()) have.getAsJsonObject().add(x.getKey(), x.getValue());
                    } else {
                        all.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return all;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed file found by {@link #findSeed()}. */
    public static StandIn start(int port) throws IOException { return start(port, findSeed()); }

    public static StandIn start(int port, Path seedFile) throws IOException { return new StandIn(port, seedFile); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** System property obnevan.seed, else stubs/server/seed.json or seed.json under the working directory. */
    static Path findSeed() throws IOException {
        String prop = System.getProperty("obnevan.seed");
        for (String p : prop != null ? List.of(prop) : List.of("stubs/server/seed.json", "seed.json")) {
            if (Files.isRegularFile(Path.of(p))) return Path.of(p);
        }
        throw new IOException("stand-in: seed.json not found (set -Dobnevan.seed=PATH)");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StandIn s = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println(s.url());
    }

    // ------------------------------------------------------------------ routing

    void registerRoutes() {
        // splash
        routes.put("/cxj-api/app/version", this::version);
        routes.put("/initApp", r -> ok(seed.get("initApp")));
        routes.put("/cxj-api/cHomePage/getProductMotifConfig", r -> ok(seed.get("motif")));
        routes.put("/cxj-api/startPage/getStartPage", r -> ok(byRegion(seed.getAsJsonArray("startPages"), null, r.p("regionCode"))));
        // sign-in
        routes.put("/getCode", r -> r.p("token").isEmpty() ? fail("图形验证未通过") : sendCode(r.p("mobile")));
        routes.put("/cxj-api/customer/verificationCode", r -> sendCode(r.p("phone")));
        routes.put("/cxj-api/interstellar/login", this::fastLogin);
        routes.put("/cxj-api/customer/register", this::register);
        // One-tap sign-in needs the carrier to turn its token into a number; there is no carrier here.
        routes.put("/cxj-api/interstellar/oneLogin", r -> fail("本机号码一键登录暂不可用，请使用验证码登录"));
        routes.put("/cxj-api/interstellar/MyInfo", this::myInfo);
        routes.put("/cxj-api/cHomePage/getUserInfo", this::userInfo);
        routes.put("/cxj-api/jpush/bindAlias", r -> signedIn(r, u -> { u.alias = r.p("alias"); return ok(null); }));
        routes.put("/cxj-api/jpush/unbindAlias", r -> signedIn(r, u -> {
            if (r.p("alias").equals(u.alias)) u.alias = null;
            return ok(null);
        }));
        // home
        routes.put("/cxj-api/cHomePage/getBannerList", r -> ok(listOf(seed.getAsJsonObject("banners"), r.p("location"))));
        routes.put("/cxj-api/cHomePage/getProList", r -> ok(listOf(seed.getAsJsonObject("products"), r.p("position"))));
        routes.put("/cxj-api/cHomePage/getHomeActivity", r -> ok(byRegion(seed.getAsJsonArray("activities"), r.p("type"), r.p("regionCode"))));
        // No proxy policies are kept here, so nothing is waiting to be filled in.
        routes.put("/cxj-api/proxyPolicy/unfill", r -> r.user() == null ? relogin()
                : obj("data", 0, "errorCode", 0, "message", "成功", "status", 1));
        routes.put("/cxj-api/interstellar/GiftQualifications", r -> signedIn(r, u -> ok(obj("giveAmount", 0, "isGift", "0"))));
        // stores
        routes.put("/mhl-customer/store/cxjWashStoreList", this::stores);
        routes.put("/mhl-customer/store/cxjOptWashStoreList", this::stores);
        routes.put("/mhl-customer/store/findStoreListPage", this::stores);
        routes.put("/mhl-customer/data/findAreaAndStoreNumList", this::cityAreas);
        routes.put("/mhl-customer/store/getCityList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("cities")) {
                out.add(pick(c.getAsJsonObject(), "code", "id", "name"));
            }
            return ok(out);
        });
        // mall
        routes.put("/api/default/index", this::mallHome);
        routes.put("/api/default/cat-list", r -> mall(obj("list", categoryTree(seed.getAsJsonArray("categories"), "0", 1))));
        routes.put("/api/default/cat-goods", this::catGoods);
        routes.put("/api/default/goods-list", this::recommendList);
        routes.put("/recommend/getRecommendByType", this::recommendByType);
        routes.put("/api/user/index", r -> signedInMall(r, this::mineIndex));
        // Coupons are not issued by the stand-in, so a user's coupon list is empty.
        routes.put("/api/coupon/index", r -> signedInMall(r, u -> mall(obj("list", new JsonArray()), "暂无优惠券")));
        // cart
        routes.put("/api/cart/cart-num", r -> signedInMall(r, u -> mall(String.valueOf(u.cart.stream().mapToInt(c -> c.get("num").getAsInt()).sum()))));
        routes.put("/api/cart/list", r -> signedInMall(r, this::cartList));
        routes.put("/api/cart/add-cart", r -> signedInMall(r, u -> addToCart(r, u)));
        routes.put("/api/cart/delete", r -> signedInMall(r, u -> deleteFromCart(r, u)));
        routes.put("/api/cart/cart-edit", r -> signedInMall(r, u -> editCart(r, u)));
        // address
        routes.put("/cxj-api/customer/addressList", r -> signedIn(r, u -> addressList(r, u)));
        routes.put("/cxj-api/customer/insertAddr", r -> signedIn(r, u -> saveAddress(r, u, null)));
        routes.put("/cxj-api/customer/modifyAddr", r -> signedIn(r, u -> saveAddress(r, u, r.p("id"))));
        routes.put("/cxj-api/customer/setDefault", r -> signedIn(r, u -> setDefaultAddress(u, r.p("id"))));
        routes.put("/cxj-api/customer/deleteAddr", r -> signedIn(r, u ->
                u.addresses.removeIf(a -> a.get("id").getAsString().equals(r.p("id"))) ? ok(null) : fail("地址不存在")));
        // uploads (multipart)
        routes.put("/oss/material/agent/uploadMaterial", this::upload);
        routes.put("/oss/adapter/agent/test-console", this::upload);
        // the calls of each area of the app, one file each
        new AccountArea(this).register(routes);
        new HomeArea(this).register(routes);
        new StoreArea(this).register(routes);
        new MallArea(this).register(routes);
        new MallOrderArea(this).register(routes);
        new CarArea(this).register(routes);
        new DeviceArea(this).register(routes);
        new FuelArea(this).register(routes);
        new CouponArea(this).register(routes);
        new WalletArea(this).register(routes);
    }

    /** The handler whose path is the longest suffix of the request path (relative Api paths land under any base path). */
    Handler route(String path) {
        String best = null;
        for (String key : routes.keySet()) {
            if (path.endsWith(key) && (best == null || key.length() > best.length())) best = key;
        }
        return best == null ? null : routes.get(best);
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                // Every /img/ path gets a generated chequered PNG whose colour depends only on the
                // path, and no picture file is ever read, so each image link in the seed shows
                // such a pattern rather than a real picture.
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/upload/")) {
                byte[] data;
                synchronized (this) { data = uploads.get(path.substring("/upload/".length())); }
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/octet-stream", data);
                return;
            }
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object answer;
            synchronized (this) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                User user = auth == null ? null : usersByToken.get(auth.substring(auth.indexOf(';') + 1).trim());
                Req req = new Req(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()),
                        jsonBody(raw, contentType), raw, contentType, user);
                Handler h = route(path);
                if (h == null) {
                    System.err.println("stand-in: unknown path " + ex.getRequestMethod() + " " + path);
                    String m = "stand-in: unknown path " + path;   // both envelopes: BaseResponse and MallResponse
                    answer = obj("status", 0, "message", m, "code", -1, "msg", m);
                } else {
                    answer = h.handle(req);
                }
            }
            if (answer instanceof byte[] file) send(ex, 200, "application/octet-stream", file);   // a file to download
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(obj("status", 0, "message", "stand-in error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static JsonObject jsonBody(byte[] raw, String contentType) {
        if (raw.length == 0 || contentType.startsWith("multipart/")) return null;
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    // ------------------------------------------------------------------ envelopes

    /** BaseResponse success: status 1, and code 1 as well (initApp checks code). */
    static JsonObject ok(Object data) {
        return obj("data", data, "status", 1, "message", "成功", "errorCode", "", "code", 1);
    }

    static JsonObject fail(String message) {
        return obj("data", null, "status", 0, "message", message, "errorCode", "", "code", 0);
    }

    /** status -2 makes the app drop its sign-in and ask again. */
    static JsonObject relogin() {
        return obj("data", null, "status", -2, "message", "登录已失效，请重新登录", "errorCode", "401", "code", -2);
    }

    /** MallResponse: code 0 is success. */
    static JsonObject mall(Object data) { return mall(data, "success"); }

    static JsonObject mall(Object data, String msg) { return obj("code", 0, "msg", msg, "data", data); }

    static JsonObject mallFail(int code, String msg) { return obj("code", code, "msg", msg, "data", null); }

    interface UserHandler { Object handle(User u) throws Exception; }

    static Object signedIn(Req r, UserHandler h) throws Exception { return r.user() == null ? relogin() : h.handle(r.user()); }

    static Object signedInMall(Req r, UserHandler h) throws Exception {
        return r.user() == null ? mallFail(-1, "请先登录") : h.handle(r.user());
    }

    // ------------------------------------------------------------------ splash

    Object version(Req r) {
        JsonObject app = seed.getAsJsonObject("app");
        String cur = r.p("curVersion"), latest = str(app, "latestVersion");
        // 1 = up to date (carry on), 2 = optional update, 3 = forced update
        String flag = compareVersions(cur, str(app, "minVersion")) < 0 ? "3"
                : compareVersions(cur, latest) < 0 ? "2" : "1";
        return ok(obj("appLink", str(app, "appLink"), "appType", r.p("appType"), "gmtCreate", str(app, "released"),
                "systemType", r.p("systemType"), "updateFlag", flag, "version", latest, "versionDesc", str(app, "versionDesc")));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /** The entry of the given type (null = any) for this region, else the one for all regions (""), else null. */
    static JsonObject byRegion(JsonArray list, String type, String region) {
        JsonObject fallback = null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (type != null && !type.equals(str(o, "type"))) continue;
            if (!region.isEmpty() && region.equals(str(o, "regionCode"))) return o;
            if (str(o, "regionCode").isEmpty() && fallback == null) fallback = o;
        }
        return fallback;
    }

    // ------------------------------------------------------------------ sign-in

    Object sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        long now = System.currentTimeMillis();
        Sms last = smsCodes.get(mobile);
        if (last != null && now - last.sentAt() < CODE_RESEND_MS) return fail("验证码已发送，请稍后再试");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(mobile, new Sms(code, now));
        // The stand-in's "SMS gateway": the code goes to the server log only.
        System.err.println("stand-in SMS to " + mobile + ": 验证码 " + code + "，5分钟内有效");
        return obj("data", null, "status", 1, "message", "验证码已发送", "code", 1);
    }

    /** The code last sent to this number and not used yet (what its phone shows), or null. */
    public synchronized String smsCode(String mobile) {
        Sms sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code();
    }

    public synchronized boolean hasUser(String mobile) { return usersByMobile.containsKey(mobile); }

    /** True when the code matches the one last sent to this number and has not expired; it can be used once. */
    boolean takeCode(String mobile, String code) {
        Sms sms = smsCodes.get(mobile);
        if (sms == null || !sms.code().equals(code) || System.currentTimeMillis() - sms.sentAt() > CODE_TTL_MS) return false;
        smsCodes.remove(mobile);
        return true;
    }

    Object fastLogin(Req r) {
        String mobile = r.p("mobile");
        if (!takeCode(mobile, r.p("code"))) return fail("验证码错误或已过期");
        User u = usersByMobile.get(mobile);
        boolean isNew = u == null;
        if (isNew) u = newUser(mobile, r.p("refren"), r);
        return ok(session(u, isNew));
    }

    Object register(Req r) {
        String tel = r.p("tel");
        if (!tel.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (usersByMobile.containsKey(tel)) return fail("该手机号已注册，请直接登录");
        if (!takeCode(tel, r.p("code"))) return fail("验证码错误或已过期");
        return ok(session(newUser(tel, r.p("inviterCode"), r), true));
    }

    User newUser(String mobile, String refren, Req r) {
        User u = new User(nextUserId++, mobile);
        u.refren = refren;
        u.areaCode = r.p("areaCode");
        u.areaName = r.p("areaName");
        u.inviterCode = Integer.toString(u.id, 36).toUpperCase();
        if (seed.has("walletStart")) u.kept.put("wallet", seed.getAsJsonObject("walletStart").deepCopy());
        withParts("newUser", u, new JsonObject());   // what the areas give a new user
        usersByMobile.put(mobile, u);
        return u;
    }

    /** A fresh random token for the user; an earlier token of the same user stops working. */
    JsonObject session(User u, boolean isNew) {
        if (u.token != null) usersByToken.remove(u.token);
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        usersByToken.put(u.token, u);
        return obj("id", u.id, "mobile", u.mobile, "token", u.token, "isNew", isNew ? "1" : "0");
    }

    // ------------------------------------------------------------------ mine

    Object myInfo(Req r) {
        User u = r.user();
        if (u == null) return relogin();
        // the areas fill in what they keep: cars and devices, orders, favourites, posts, wallet, coupons
        return ok(withParts("myInfo", u, obj("amount", 0, "carList", new JsonArray(), "amountD", 0, "currentCash", 0, "currentConsumption", 0,
                "name", null, "nicName", u.nicName, "tel", u.mobile, "waitCxb", 0, "continuedDays", 0, "signAmount", 0,
                "cardNum", 0, "shopCarNum", u.cart.size(), "headImg", null, "paidNum", 0, "returnSaleNum", 0)));
    }

    Object userInfo(Req r) {
        User u = r.user();
        if (u == null) return relogin();
        return ok(withParts("userInfo", u, obj("birthday", null, "gmtCreate", u.created, "gmtModify", u.created, "gpsOptDate", null, "gpsStatus", 0,
                "headImg", null, "homeArea", u.areaName, "homeDetail", null, "id", u.id, "idCard", null, "idCardBack", null,
                "idCardFront", null, "name", null, "nicName", u.nicName, "sex", null, "status", "1", "tel", u.mobile,
                "inviterCode", u.inviterCode)));
    }

    Object mineIndex(User u) {
        return mall(withParts("mallMine", u, obj("contact_tel", str(seed, "contactTel"), "show_customer_service", 1,
                "order_count", obj("all", "0", "status_0", "0", "status_1", "0", "status_2", "0", "status_3", "0", "status_4", "0", "status_5", "0"),
                "user_info", obj("current_consumption", 0, "current_cxb", 0, "total_consumption", 0, "total_cxb", 0),
                "setting", obj("is_order", 1), "style", obj("menu", 0, "top", 0), "menus", new JsonArray())));
    }

    // ------------------------------------------------------------------ stores

    Object stores(Req r) {
        double[] at = latLon(r.p("lat"), r.p("lon"));
        String area = r.p("areaCode"), name = r.p("storeName"), max = r.p("itemPriceMax");
        String cat = r.p("categoryId").isEmpty() ? r.p("runType") : r.p("categoryId");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            if (!area.isEmpty() && !sameCity(area, str(s, "cityCode"))) continue;
            if (!name.isEmpty() && !str(s, "storeName").contains(name)) continue;
            if (!cat.isEmpty() && !s.getAsJsonArray("runTypes").contains(new JsonPrimitive(cat))) continue;
            if (cheapestItem(s) > parseOr(max, Double.MAX_VALUE)) continue;
            hits.add(s);
        }
        if (at != null) hits.sort(Comparator.comparingDouble(s -> km(at, s)));
        int page = Math.max(1, r.i("curPage", 1)), size = Math.max(1, r.i("pageSize", 10));
        boolean withItems = r.i("ifNeedItem", 0) == 1, withDesc = r.i("ifNeedRunTypeDesc", 0) == 1;
        JsonArray rows = new JsonArray();
        for (JsonObject s : slice(hits, page, size)) rows.add(storeItem(s, at, withItems, withDesc));
        return ok(obj("rows", rows, "total", hits.size(), "page", page, "totalInfo", null));
    }

    JsonObject storeItem(JsonObject s, double[] at, boolean withItems, boolean withDesc) {
        LocalTime now = LocalTime.now();
        boolean open = !now.isBefore(LocalTime.parse(str(s, "openHours")))
                && ("24:00".equals(str(s, "closeHours")) || now.isBefore(LocalTime.parse(str(s, "closeHours"))));
        JsonArray desc = new JsonArray();
        if (withDesc) for (JsonElement t : s.getAsJsonArray("runTypes")) desc.add(seed.getAsJsonObject("runTypes").get(t.getAsString()));
        JsonObject o = pick(s, "id", "storeName", "storeAddress", "lat", "lon", "openHours", "closeHours", "score", "titlePic", "images");
        o.addProperty("businessState", open ? "1" : "0");
        o.addProperty("businessStatus", open ? "营业中" : "已打烊");
        o.addProperty("distance", at == null ? "--" : distanceText(km(at, s)));
        o.add("runTypeDesc", desc);
        o.add("items", withItems ? s.get("items").deepCopy() : new JsonArray());
        return o;
    }

    Object cityAreas(Req r) {
        double[] at = latLon(r.p("lat"), r.p("lon"));
        String area = r.p("areaCode"), cat = r.p("categoryId");
        List<JsonObject> cities = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
        if (at != null) cities.sort(Comparator.comparingDouble(c -> km(at, c)));
        else if (!area.isEmpty()) cities.sort(Comparator.comparing(c -> !sameCity(area, str(c, "id"))));
        String month = LocalDate.now().toString().substring(0, 7);
        JsonArray out = new JsonArray();
        for (JsonObject c : slice(cities, Math.max(1, r.i("curPage", 1)), Math.max(1, r.i("pageSize", cities.size())))) {
            int all = 0, fresh = 0;
            for (JsonElement e : seed.getAsJsonArray("stores")) {
                JsonObject s = e.getAsJsonObject();
                if (!str(s, "cityCode").equals(str(c, "id"))) continue;
                if (!cat.isEmpty() && !s.getAsJsonArray("runTypes").contains(new JsonPrimitive(cat))) continue;
                all++;
                if (str(s, "opened").startsWith(month)) fresh++;
            }
            out.add(obj("areaCode", str(c, "id"), "cityName", str(c, "name"), "lat", str(c, "lat"), "lon", str(c, "lon"),
                    "storeNum", all, "monthStoreNum", fresh));
        }
        return ok(out);
    }

    /** Same city when the first four digits of the two area codes agree (510104 lies in 510100). */
    static boolean sameCity(String a, String b) { return a.length() >= 4 && b.length() >= 4 && a.regionMatches(0, b, 0, 4); }

    static double cheapestItem(JsonObject store) {
        double min = Double.MAX_VALUE;
        for (JsonElement i : store.getAsJsonArray("items")) min = Math.min(min, i.getAsJsonObject().get("salePrice").getAsDouble());
        return min;
    }

    static double[] latLon(String lat, String lon) {
        try { return new double[]{Double.parseDouble(lat), Double.parseDouble(lon)}; } catch (NumberFormatException e) { return null; }
    }

    static double km(double[] at, JsonObject o) {
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(Double.parseDouble(str(o, "lat")));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(str(o, "lon")) - at[1]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static String distanceText(double km) { return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km); }

    // ------------------------------------------------------------------ mall

    JsonObject goods(String id) {
        for (JsonElement e : seed.getAsJsonArray("goods")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    Object mallHome(Req r) {
        JsonObject home = seed.getAsJsonObject("mallHome");
        // [1] tab titles: the first page, then one tab per top category (the tab pages look their category up by name)
        JsonArray tabs = new JsonArray();
        tabs.add(obj("name", str(home, "firstTab")));
        for (JsonElement c : seed.getAsJsonArray("categories")) tabs.add(obj("name", str(c.getAsJsonObject(), "name")));
        // [7] goods grid and [8] category links (second-level categories)
        JsonArray grid = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("gridGoods")) {
            JsonObject g = goods(id.getAsString());
            grid.add(obj("gid", str(g, "id"), "name", str(g, "name"), "pic_url", goodsPic(g)));
        }
        JsonArray links = new JsonArray();
        for (JsonElement top : seed.getAsJsonArray("categories")) {
            for (JsonElement c : top.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject o = c.getAsJsonObject();
                links.add(obj("name", str(o, "name"), "cat_id", str(o, "id"), "pic_url", catPic(o)));
            }
        }
        // [9] titled goods lists
        JsonArray goodsTabs = new JsonArray();
        for (JsonElement t : home.getAsJsonArray("goodsTabs")) {
            JsonObject tab = t.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement id : tab.getAsJsonArray("goods")) list.add(homeGoods(goods(id.getAsString())));
            goodsTabs.add(obj("cat_name", str(tab, "cat_name"), "name", str(tab, "name"), "goods_style", 2, "goods_num", list.size(), "goods_list", list));
        }
        JsonArray template = new JsonArray();
        template.add(section(0, "search", obj("text", "搜索商品")));
        template.add(section(1, "nav", obj("list", tabs)));
        template.add(section(2, "banner", obj("list", home.get("banners"), "interval", 3)));
        template.add(section(3, "nav", obj("list", home.get("sortRow"), "col", home.getAsJsonArray("sortRow").size())));
        template.add(section(4, "notice", obj("text", str(home, "notice"))));
        template.add(section(5, "pic", obj("list", home.get("youhui"))));
        template.add(section(6, "banner", obj("list", home.get("banners2"), "interval", 3)));
        template.add(section(7, "goods", obj("list", grid, "col", 2)));
        template.add(section(8, "cat", obj("list", links)));
        template.add(section(9, "goods_list", obj("list", goodsTabs, "is_cat", "1")));
        return mall(obj("info", null, "page_id", r.i("page_id", -1), "status", "1", "time_all", new JsonArray(),
                "template", template, "act_modal_list", new JsonArray(), "activity_status", str(home, "activity_status")));
    }

    static JsonObject section(int id, String type, JsonObject param) { return obj("type", type, "id", id, "param", param); }

    String goodsPic(JsonObject g) { return url() + "img/goods_" + str(g, "id") + ".png"; }

    String catPic(JsonObject c) { return url() + "img/cat_" + str(c, "id") + ".png"; }

    JsonObject homeGoods(JsonObject g) {
        return obj("id", str(g, "id"), "goods_id", g.get("id").getAsInt(), "name", str(g, "name"), "subtitle", str(g, "subtitle"),
                "pic_url", goodsPic(g), "cover_pic", goodsPic(g), "price", g.get("price"), "original_price", str(g, "original_price"),
                "sales", g.get("sales"), "is_hot", g.get("is_hot"), "use_attr", g.getAsJsonArray("attr_groups").isEmpty() ? 0 : 1,
                "is_negotiable", 0, "mch_id", 0, "vr_type", 0, "service_list", services(), "page_url", "MALL?id=" + str(g, "id"));
    }

    static JsonArray services() {
        JsonArray a = new JsonArray();
        a.add("正品保障");
        a.add("极速发货");
        return a;
    }

    /** Categories as the three levels the mall reads (top, child, third); only the first two carry a "list". */
    JsonArray categoryTree(JsonArray cats, String parent, int level) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = obj("id", str(c, "id"), "store_id", "1", "parent_id", parent, "name", str(c, "name"),
                    "pic_url", catPic(c), "big_pic_url", catPic(c), "advert_pic", "", "advert_url", "", "subtitle", str(c, "subtitle"));
            if (level < 3) o.add("list", categoryTree(c.has("children") ? c.getAsJsonArray("children") : new JsonArray(), str(c, "id"), level + 1));
            out.add(o);
        }
        return out;
    }

    /** The category with this id and all categories under it; name of the category (or null). */
    static String collectCategory(JsonArray cats, String id, boolean inside, Set<String> ids) {
        String name = null;
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            boolean here = inside || str(c, "id").equals(id);
            if (here) ids.add(str(c, "id"));
            if (str(c, "id").equals(id)) name = str(c, "name");
            if (c.has("children")) {
                String n = collectCategory(c.getAsJsonArray("children"), id, here, ids);
                if (n != null) name = n;
            }
        }
        return name;
    }

    Object catGoods(Req r) {
        Set<String> ids = new HashSet<>();
        String cat = r.p("cat_id");
        String catName = cat.isEmpty() ? "全部" : collectCategory(seed.getAsJsonArray("categories"), cat, false, ids);
        if (catName == null) return mallFail(1, "分类不存在");
        double min = parseOr(r.p("min_price"), 0), max = parseOr(r.p("max_price"), Double.MAX_VALUE);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            double price = g.get("price").getAsDouble();
            if ((cat.isEmpty() || ids.contains(str(g, "cat_id"))) && price >= min && price <= max) hits.add(g);
        }
        // sort: 3 = by sales (most first), 2 = by price (sort_type 0 low to high, 1 high to low), else catalogue order
        if ("3".equals(r.p("sort"))) hits.sort(Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed());
        if ("2".equals(r.p("sort"))) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
            hits.sort("1".equals(r.p("sort_type")) ? byPrice.reversed() : byPrice);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : slice(hits, Math.max(1, r.i("page", 1)), MALL_PAGE)) {
            list.add(obj("id", str(g, "id"), "name", str(g, "name"), "price", str(g, "price"), "pic_url", goodsPic(g),
                    "num", str(g, "stock"), "attr", GSON.toJson(g.get("attr_groups")), "virtual_sales", "0", "brand_id", "0",
                    "is_negotiable", "0", "unit", "件", "mch_id", "0", "vr_type", "0", "original_price", str(g, "original_price"),
                    "sales", str(g, "sales"), "service", services(), "integral", "0"));
        }
        return mall(obj("row_count", String.valueOf(hits.size()), "page_count", pages(hits.size(), MALL_PAGE), "cat_name", catName,
                "screen_list", obj("brand_list", new JsonArray()), "cat_list", new JsonArray(), "list", list));
    }

    /** Goods marked with recommend type 1, for the mall's own "recommend=1" list (e.g. under the cart). */
    Object recommendList(Req r) {
        List<JsonObject> hits = recommended(r.i("recommend", 1));
        JsonArray list = new JsonArray();
        for (JsonObject g : slice(hits, Math.max(1, r.i("page", 1)), MALL_PAGE)) {
            list.add(obj("id", str(g, "id"), "name", str(g, "name"), "price", str(g, "price"), "original_price", str(g, "original_price"),
                    "pic_url", goodsPic(g), "num", g.get("stock"), "virtual_sales", "0", "unit", "件", "is_negotiable", "0",
                    "attr", GSON.toJson(g.get("attr_groups")), "brand_id", "0", "vr_type", "0", "mch_id", "0", "subtitle", str(g, "subtitle"),
                    "recommend", "1", "is_hot", str(g, "is_hot"), "mch_name", "自营", "sales", str(g, "sales"), "service", services()));
        }
        return mall(obj("row_count", String.valueOf(hits.size()), "page_count", pages(hits.size(), MALL_PAGE), "is_coupon", 0,
                "list", list, "cat_list", new JsonArray(), "brand_list", new JsonArray()));
    }

    Object recommendByType(Req r) {
        int type = r.i("recommedType", 1), page = Math.max(1, r.i("pageNum", 1));
        List<JsonObject> hits = recommended(type);
        JsonArray rows = new JsonArray();
        for (JsonObject g : slice(hits, page, Math.max(1, r.i("pageSize", 10)))) {
            double price = g.get("price").getAsDouble(), orig = g.get("original_price").getAsDouble();
            rows.add(obj("id", type + "-" + str(g, "id"), "recommendType", type, "spuCategoryId", g.get("cat_id").getAsInt(),
                    "spuId", str(g, "id"), "spuImg", goodsPic(g), "spuOriginalPrice", orig, "spuPrice", price,
                    "spuSales", g.get("sales"), "spuTitle", str(g, "name"), "spuVipPrice", price,
                    "offerAmountDesc", String.format("立省%.2f元", orig - price), "isActivity", "0",
                    "gmtCreate", null, "gmtUpdate", null));
        }
        return ok(obj("page", page, "rows", rows, "total", hits.size()));
    }

    List<JsonObject> recommended(int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().getAsJsonArray("recommend").contains(new JsonPrimitive(type))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    // ------------------------------------------------------------------ cart

    Object cartList(User u) {
        JsonArray list = new JsonArray();
        for (JsonObject line : u.cart) {
            JsonObject o = line.deepCopy();
            o.remove("key");
            o.addProperty("price", line.get("unitPrice").getAsBigDecimal().multiply(line.get("num").getAsBigDecimal()));
            list.add(o);
        }
        return mall(obj("list", list, "mch_list", new JsonArray(), "page_count", 1, "plat_logo", url() + "img/logo.png",
                "row_count", String.valueOf(list.size())), list.isEmpty() ? "购物车还是空的" : "success");
    }

    Object addToCart(Req r, User u) {
        JsonObject g = goods(r.p("goods_id"));
        if (g == null) return mallFail(1, "商品不存在");
        int num = r.i("num", 1);
        if (num < 1) return mallFail(1, "数量不正确");
        // attr: [{"attr_group_id","attr_id","attr_name"}]; one choice per attribute group of the goods
        JsonArray chosen = new JsonArray(), attrList = new JsonArray();
        try { chosen = JsonParser.parseString(r.p("attr").isEmpty() ? "[]" : r.p("attr")).getAsJsonArray(); } catch (RuntimeException ignored) { }
        TreeSet<String> key = new TreeSet<>();
        for (JsonElement ge : g.getAsJsonArray("attr_groups")) {
            JsonObject group = ge.getAsJsonObject(), picked = null;
            for (JsonElement c : chosen) {
                JsonObject co = c.getAsJsonObject();
                if (str(co, "attr_group_id").equals(str(group, "id"))) {
                    for (JsonElement a : group.getAsJsonArray("attrs")) if (str(a.getAsJsonObject(), "id").equals(str(co, "attr_id"))) picked = a.getAsJsonObject();
                }
            }
            if (picked == null) return mallFail(1, "请选择" + str(group, "name"));
            attrList.add(obj("attr_group_name", str(group, "name"), "attr_name", str(picked, "name")));
            key.add(str(picked, "id"));
        }
        String lineKey = str(g, "id") + ":" + String.join(",", key);
        int stock = g.get("stock").getAsInt();
        for (JsonObject line : u.cart) {
            if (str(line, "key").equals(lineKey)) {
                int total = line.get("num").getAsInt() + num;
                if (total > stock) return mallFail(1, "库存不足");
                line.addProperty("num", total);
                return mall(null, "添加成功");
            }
        }
        if (num > stock) return mallFail(1, "库存不足");
        u.cart.add(obj("key", lineKey, "cart_id", String.valueOf(nextId++), "goods_id", str(g, "id"), "goods_name", str(g, "name"),
                "goods_pic", goodsPic(g), "goods_num", str(g, "stock"), "max_num", str(g, "stock"), "num", num, "attr_list", attrList,
                "disabled", false, "goods_is_del", "0", "parts_id", "", "status", "1", "unitPrice", g.get("price"), "mch_id", 0));
        return mall(null, "添加成功");
    }

    Object deleteFromCart(Req r, User u) {
        Set<String> ids = new HashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("cart_id_list")).getAsJsonArray()) ids.add(e.getAsString());
        } catch (RuntimeException e) {
            ids.add(r.p("cart_id_list"));
        }
        return u.cart.removeIf(l -> ids.contains(str(l, "cart_id"))) ? mall(null, "删除成功") : mallFail(1, "购物车中没有该商品");
    }

    /** list: the cart lines as the app shows them (JSON text); their num values are taken over, capped by stock. */
    Object editCart(Req r, User u) {
        JsonArray edited;
        try { edited = JsonParser.parseString(r.p("list")).getAsJsonArray(); } catch (RuntimeException e) { return mallFail(1, "参数错误"); }
        for (JsonElement e : edited) {
            JsonObject in = e.getAsJsonObject();
            for (JsonObject line : u.cart) {
                if (str(line, "cart_id").equals(str(in, "cart_id")) && in.has("num")) {
                    line.addProperty("num", Math.max(1, Math.min(in.get("num").getAsInt(), line.get("max_num").getAsInt())));
                }
            }
        }
        return mall(null, "保存成功");
    }

    // ------------------------------------------------------------------ address

    Object addressList(Req r, User u) {
        List<JsonObject> sorted = new ArrayList<>(u.addresses);
        sorted.sort(Comparator.comparingInt((JsonObject a) -> a.get("isDefault").getAsInt()).reversed());
        int page = Math.max(1, r.i("pageNum", 1));
        JsonArray rows = new JsonArray();
        for (JsonObject a : slice(sorted, page, Math.max(1, r.i("pageSize", 20)))) rows.add(a);
        return ok(obj("page", page, "rows", rows, "total", sorted.size()));
    }

    Object saveAddress(Req r, User u, String id) {
        String name = r.p("name").trim(), mobile = r.p("mobile").trim(), detail = r.p("detailedAddress").trim();
        if (name.isEmpty() || mobile.isEmpty() || detail.isEmpty() || r.p("province").isEmpty() || r.p("city").isEmpty()) {
            return fail("请填写完整的收货信息");
        }
        JsonObject a = null;
        if (id != null) {
            for (JsonObject x : u.addresses) if (str(x, "id").equals(id)) a = x;
            if (a == null) return fail("地址不存在");
        } else {
            a = obj("id", nextId++, "userId", String.valueOf(u.id), "gmtCreateTime", now(), "status", "1", "isDefault", 0);
            u.addresses.add(a);
        }
        for (String k : new String[]{"province", "city", "area"}) a.addProperty(k, r.p(k));
        a.addProperty("name", name);
        a.addProperty("mobile", mobile);
        a.addProperty("detailedAddress", detail);
        a.addProperty("gmtUpdateTime", now());
        if ("1".equals(r.p("default")) || u.addresses.size() == 1) setDefaultAddress(u, str(a, "id"));
        return ok(null);
    }

    Object setDefaultAddress(User u, String id) {
        if (u.addresses.stream().noneMatch(a -> str(a, "id").equals(id))) return fail("地址不存在");
        for (JsonObject a : u.addresses) a.addProperty("isDefault", str(a, "id").equals(id) ? 1 : 0);
        return ok(null);
    }

    // ------------------------------------------------------------------ uploads and images

    /** Keeps each uploaded file part in memory and answers where it can be fetched again. */
    Object upload(Req r) {
        int b = r.contentType().indexOf("boundary=");
        if (b < 0) return fail("需要 multipart/form-data");
        String boundary = "--" + r.contentType().substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.raw(), StandardCharsets.ISO_8859_1);   // one char per byte
        JsonArray out = new JsonArray();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("filename=")) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String id = "f" + nextId++;
            uploads.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
            out.add(obj("id", id, "store", "stand-in", "url", url() + "upload/" + id));
        }
        return out.isEmpty() ? fail("没有收到文件") : ok(out);
    }

    /** A small chequered PNG (240x160) in a colour taken from its path, e.g. /img/banner_wash.png. */
    static byte[] png(String name) throws IOException {
        int w = 240, h = 160, rgb = 0x606060 | (name.hashCode() & 0x9f9f9f);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = ((x / 40 + y / 40) % 2 == 0) ? rgb : (rgb >> 1) & 0x7f7f7f | 0x202020;
                    z.write(c >> 16);
                    z.write(c >> 8);
                    z.write(c);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});   // 8-bit RGB
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ small helpers

    /** A JSON object from key, value pairs; values go through Gson (null stays null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e.deepCopy() : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k).deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    static JsonArray listOf(JsonObject map, String key) {
        return map.has(key) ? map.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static int pages(int total, int size) { return Math.max(1, (total + size - 1) / size); }

    static double parseOr(String s, double def) {
        try { return s.isEmpty() ? def : Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }

    static String now() { return LocalDateTime.now().format(TIME); }
}
