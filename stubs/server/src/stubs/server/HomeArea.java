/*
 * Stand-in backend, home tab, all functions, search, web pages, push: the Api calls of this area of the app (see StandIn).
 * The app's own H5 pages (paths under /pages...) are served here as plain pages titled from the seed's "webPages".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeArea {
    static final int HISTORY_MAX = 10;

    private final StandIn s;
    /** Push taps reported while nobody was signed in. */
    final List<JsonObject> anonymousPushClicks = new ArrayList<>();

    HomeArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        // the function grid: the core's products of that position, then this area's further tiles
        routes.put("/cxj-api/cHomePage/getProList", r -> {
            JsonArray all = StandIn.listOf(s.seed.getAsJsonObject("products"), r.p("position"));
            all.addAll(StandIn.listOf(s.seed.getAsJsonObject("moreProducts"), r.p("position")));
            return StandIn.ok(all);
        });
        // search history, per signed-in user and per search type (1 stores, 2 goods)
        routes.put("/cxj-api/searchContent/searchContentList", r -> StandIn.ok(r.user() == null ? new JsonArray() : toArray(history(r.user(), r.p("type")))));
        routes.put("/cxj-api/searchContent/addSearchContent", r -> StandIn.signedIn(r, u -> addHistory(u, r.p("type"), r.p("content").trim())));
        routes.put("/cxj-api/searchContent/delSearchContent", r -> StandIn.signedIn(r, u -> {
            history(u, r.p("type")).clear();
            return StandIn.ok(null);
        }));
        routes.put("/goods/goodsPageList", this::goodsPage);
        // the credit-card partner's SMS code (reached through the captcha dialog), then the application
        routes.put("/api/card/getCardCode", r -> s.sendCode(r.p("mobile")));
        routes.put("/cxj-api/interstellar/saveHandleCardFlow", r -> StandIn.signedIn(r, u -> cardApplication(r, u)));
        // a tapped push notification
        routes.put("/cxj-api/jpush/messageClick", r -> {
            JsonObject click = StandIn.obj("title", r.p("title"), "content", r.p("content"), "platform", r.p("platform"), "time", StandIn.now());
            if (r.user() == null) anonymousPushClicks.add(click);
            else r.user().keep("pushClicks", ArrayList<JsonObject>::new).add(click);
            return StandIn.ok(null);
        });
        s.server.createContext("/pages", this::page);
    }

    List<JsonObject> history(StandIn.User u, String type) {
        Map<String, List<JsonObject>> all = u.keep("searchHistory", HashMap<String, List<JsonObject>>::new);
        return all.computeIfAbsent(type, k -> new ArrayList<>());
    }

    /** The newest search first; searching the same words again moves them to the front. */
    Object addHistory(StandIn.User u, String type, String content) {
        if (content.isEmpty()) return StandIn.fail("请输入搜索内容");
        List<JsonObject> list = history(u, type);
        list.removeIf(h -> StandIn.str(h, "searchContent").equals(content));
        list.add(0, StandIn.obj("id", s.nextId++, "searchContent", content));
        while (list.size() > HISTORY_MAX) list.remove(list.size() - 1);
        return StandIn.ok(null);
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Goods whose name holds every word of the title, sorted by price or sales (sortMet true: high to low); prices in fen. */
    Object goodsPage(StandIn.Req r) {
        List<String> words = Arrays.stream(r.p("title").trim().toLowerCase(Locale.ROOT).split("\\s+")).filter(w -> !w.isEmpty()).toList();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String name = StandIn.str(g, "name").toLowerCase(Locale.ROOT);
            if (words.stream().allMatch(name::contains)) hits.add(g);
        }
        String key = "sales".equals(r.p("sorts")) ? "sales" : "price";
        Comparator<JsonObject> order = Comparator.comparingDouble(g -> g.get(key).getAsDouble());
        hits.sort("false".equals(r.p("sortMet")) ? order : order.reversed());
        int page = Math.max(1, r.i("pageNum", 1)), size = Math.max(1, r.i("pageSize", 10));
        JsonArray items = new JsonArray();
        for (JsonObject g : StandIn.slice(hits, page, size)) {
            BigDecimal price = fen(g, "price");
            items.add(StandIn.obj("id", StandIn.str(g, "id"), "title", StandIn.str(g, "name"), "img", s.goodsPic(g),
                    "price", price, "vipPrice", price, "originalPrice", fen(g, "original_price"), "sales", g.get("sales").getAsInt(),
                    "stock", g.get("stock").getAsInt(), "categoryId", StandIn.str(g, "cat_id"), "unit", "件", "status", 1));
        }
        return StandIn.ok(StandIn.obj("pageNo", page, "pageSize", size, "count", items.size(), "total", hits.size(),
                "totalPageNo", StandIn.pages(hits.size(), size), "items", items));
    }

    static BigDecimal fen(JsonObject g, String key) {
        return g.get(key).getAsBigDecimal().movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP);
    }

    Object cardApplication(StandIn.Req r, StandIn.User u) {
        String name = r.p("custName").trim(), idCard = r.p("idCard").trim(), mobile = r.p("custMobile").trim();
        if (name.isEmpty()) return StandIn.fail("姓名不能为空");
        if (!idCard.matches("\\d{17}[\\dXx]")) return StandIn.fail("请输入正确的身份证号码");
        if (!s.takeCode(mobile, r.p("code"))) return StandIn.fail("验证码错误或已过期");
        u.keep("creditCardApplications", ArrayList<JsonObject>::new).add(StandIn.obj("id", s.nextId++, "custName", name,
                "idCard", idCard, "custMobile", mobile, "time", StandIn.now()));
        return StandIn.ok(null);
    }

    /** A plain page with the seed's title for its path, naming the signed-in user when the Authorization cookie is one. */
    void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), title, who = "";
        synchronized (s) {
            JsonObject pages = s.seed.getAsJsonObject("webPages");
            title = pages != null && pages.has(path) ? pages.get(path).getAsString() : "页面";
            String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            for (String c : cookies.split(";\\s*")) {
                StandIn.User u = c.startsWith("Authorization=") ? s.usersByToken.get(c.substring("Authorization=".length())) : null;
                if (u != null) who = "<p>" + u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) + "</p>";
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + who + "</body></html>";
        StandIn.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
