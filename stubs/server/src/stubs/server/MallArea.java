/*
 * Stand-in backend, mall browsing: goods, group buys, cart, favourites: the Api calls of this area of the app (see StandIn).
 * Goods and categories are the core seed's; reviews, hot searches, group buys and the Pinduoduo catalogue come from
 * seed-mall.json. Favourites are kept per user ("favorites", goods ids).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StandIn.GSON;
import static stubs.server.StandIn.MALL_PAGE;
import static stubs.server.StandIn.mall;
import static stubs.server.StandIn.mallFail;
import static stubs.server.StandIn.obj;
import static stubs.server.StandIn.ok;
import static stubs.server.StandIn.fail;
import static stubs.server.StandIn.pages;
import static stubs.server.StandIn.parseOr;
import static stubs.server.StandIn.signedInMall;
import static stubs.server.StandIn.slice;
import static stubs.server.StandIn.str;

final class MallArea {
    private final StandIn s;

    MallArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        // The cart lines carry their unit price: the cart screen multiplies it by the count it shows.
        routes.put("/api/cart/list", r -> signedInMall(r, u -> {
            JsonObject answer = (JsonObject) s.cartList(u);
            for (JsonElement line : answer.getAsJsonObject("data").getAsJsonArray("list")) {
                JsonObject o = line.getAsJsonObject();
                o.add("price", o.get("unitPrice"));
            }
            return answer;
        }));
        routes.put("/api/default/goods", this::goodsDetail);
        routes.put("/api/default/comment-list", r -> comments(r.p("goods_id")));
        routes.put("/api/default/cats", r -> mall(obj("default_cat", null, "list", new JsonArray(), "hot_search", s.seed.get("hotSearch"))));
        routes.put("/api/default/search", this::search);
        routes.put("/api/default/return-group-list", r -> regroup(r.p("attr")));
        routes.put("/api/user/favorite-list", r -> signedInMall(r, u -> favorites(r, favs(u))));
        routes.put("/api/user/favorite-add", r -> signedInMall(r, u -> {
            if (s.goods(r.p("goods_id")) == null) return mallFail(1, "商品不存在");
            if (!favs(u).contains(r.p("goods_id"))) favs(u).add(0, r.p("goods_id"));
            return mall(null, "收藏成功");
        }));
        routes.put("/api/user/favorite-remove", r -> signedInMall(r, u ->
                favs(u).remove(r.p("goods_id")) ? mall(null, "已取消收藏") : mallFail(1, "未收藏该商品")));
        s.addPart("myInfo", (u, data) -> data.addProperty("collectionsNum", favs(u).size()));
        routes.put("/api/group/index/good-list", this::groupList);
        routes.put("/api/group/index/good-details", this::groupDetail);
        routes.put("/cxj-api/pdd/pddProductsByType", this::pddList);
        routes.put("/cxj-api/pdd/pddProductDetail", r -> {
            JsonObject g = pdd(r.p("goodId"));
            if (g == null) return fail("商品已下架");
            JsonObject d = pddItem(g);
            JsonArray gallery = new JsonArray();
            for (int i = 1; i <= 3; i++) gallery.add(s.url() + "img/pdd_" + str(g, "goodsId") + "_" + i + ".png");
            d.add("goodsGalleryUrls", gallery);
            JsonArray details = new JsonArray();
            details.add(d);
            return ok(GSON.toJson(obj("goodsDetailResponse", obj("goodsDetails", details))));
        });
        routes.put("/cxj-api/pdd/pddSame", r -> {
            JsonObject g = pdd(r.p("goodId"));
            if (g == null) return fail("商品已下架");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("pddGoods")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "goodsId").equals(str(g, "goodsId")) && str(o, "optId").equals(str(g, "optId"))) list.add(pddItem(o));
            }
            return ok(GSON.toJson(obj("goodsBasicDetailResponse", obj("list", list))));
        });
        // The share link: the goods' promotion page, which opens the Pinduoduo app where one is installed.
        routes.put("/cxj-api/pdd/getPddShare", r -> r.user() == null ? StandIn.relogin()
                : pdd(r.p("goodId")) == null ? fail("商品已下架")
                : ok(s.url() + "pdd/share?goodId=" + r.p("goodId") + "&uid=" + r.user().id));
    }

    @SuppressWarnings("unchecked")
    static List<String> favs(StandIn.User u) { return u.keep("favorites", ArrayList::new); }

    /** Every combination of one attribute per group of the goods, each at the goods' price and stock. */
    static List<JsonArray> combinations(JsonObject g) {
        List<JsonArray> out = new ArrayList<>();
        out.add(new JsonArray());
        for (JsonElement ge : g.getAsJsonArray("attr_groups")) {
            List<JsonArray> next = new ArrayList<>();
            for (JsonArray prefix : out) {
                for (JsonElement a : ge.getAsJsonObject().getAsJsonArray("attrs")) {
                    JsonArray c = prefix.deepCopy();
                    c.add(obj("attr_id", str(a.getAsJsonObject(), "id"), "attr_name", str(a.getAsJsonObject(), "name")));
                    next.add(c);
                }
            }
            out = next;
        }
        return out;
    }

    static JsonArray attrGroups(JsonObject g) {
        JsonArray groups = new JsonArray();
        for (JsonElement ge : g.getAsJsonArray("attr_groups")) {
            JsonObject group = ge.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement a : group.getAsJsonArray("attrs")) list.add(obj("attr_id", str(a.getAsJsonObject(), "id"), "attr_name", str(a.getAsJsonObject(), "name")));
            groups.add(obj("attr_group_id", str(group, "id"), "attr_group_name", str(group, "name"), "attr_list", list));
        }
        return groups;
    }

    JsonArray pics(JsonObject g) {
        JsonArray pics = new JsonArray();
        pics.add(obj("pic_url", s.goodsPic(g)));
        pics.add(obj("pic_url", s.url() + "img/goods_" + str(g, "id") + "_2.png"));
        return pics;
    }

    String detailHtml(JsonObject g) {
        return "<p>" + str(g, "name") + "：" + str(g, "subtitle") + "</p><img src=\"" + s.url() + "img/goods_" + str(g, "id") + "_detail.png\"/>";
    }

    Object goodsDetail(StandIn.Req r) {
        JsonObject g = s.goods(r.p("id"));
        if (g == null) return mallFail(1, "商品不存在或已下架");
        JsonArray attr = new JsonArray();
        for (JsonArray c : combinations(g)) {
            attr.add(obj("num", g.get("stock"), "price", g.get("price"), "no", str(g, "id"), "pic", "", "attr_list", c));
        }
        String video = s.seed.getAsJsonObject("goodsVideos").has(str(g, "id")) ? s.url() + str(s.seed.getAsJsonObject("goodsVideos"), str(g, "id")) : "";
        boolean fav = r.user() != null && favs(r.user()).contains(str(g, "id"));
        return mall(obj("id", str(g, "id"), "is_negotiable", 0, "max_price", str(g, "price"), "min_price", str(g, "price"),
                "name", str(g, "name"), "cat_id", g.get("cat_id").getAsInt(), "price", str(g, "price"), "detail", detailHtml(g),
                "sales", g.get("sales"), "num", g.get("stock"), "is_favorite", fav ? 1 : 0, "original_price", str(g, "original_price"),
                "video_url", video, "unit", "件", "use_attr", g.getAsJsonArray("attr_groups").isEmpty() ? 0 : 1, "mch", null,
                "subtitle", str(g, "subtitle"), "vr_type", 0, "good_rate", goodRate(str(g, "id")), "is_coupon", 0,
                "pic_list", pics(g), "attr", attr, "attr_group_list", attrGroups(g), "service_list", StandIn.services()));
    }

    List<JsonObject> commentsOf(String goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("goodsComments")) {
            if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparing((JsonObject c) -> str(c, "addtime")).reversed());
        return out;
    }

    /** Share of good reviews (score_star 4 or 5). */
    String goodRate(String goodsId) {
        List<JsonObject> all = commentsOf(goodsId);
        if (all.isEmpty()) return "100%";
        long good = all.stream().filter(c -> parseOr(str(c, "score_star"), 5) >= 4).count();
        return Math.round(100.0 * good / all.size()) + "%";
    }

    Object comments(String goodsId) {
        if (s.goods(goodsId) == null) return mallFail(1, "商品不存在或已下架");
        List<JsonObject> all = commentsOf(goodsId);
        int[] byScore = new int[4];   // 3 good (4-5 stars), 2 middling (3), 1 bad (1-2)
        JsonArray list = new JsonArray();
        for (JsonObject c : all) {
            double star = parseOr(str(c, "score_star"), 5);
            int score = star >= 4 ? 3 : star >= 3 ? 2 : 1;
            byScore[score]++;
            list.add(obj("nickname", str(c, "nickname"), "avatar_url", s.url() + "img/avatar.png", "score", String.valueOf(score),
                    "content", str(c, "content"), "addtime", str(c, "addtime"), "reply_content", null, "score_star", str(c, "score_star"),
                    "pic_list", c.has("pic_list") ? c.get("pic_list") : new JsonArray()));
        }
        return mall(obj("row_count", String.valueOf(all.size()), "page_count", 1,
                "comment_count", obj("score_all", String.valueOf(all.size()), "score_4", 0, "score_3", String.valueOf(byScore[3]),
                        "score_2", byScore[2], "score_1", byScore[1]),
                "list", list));
    }

    /** The names of a category and of those above it, by category id. */
    static void categoryNames(JsonArray cats, String above, Map<String, String> out) {
        for (JsonElement e : cats) {
            JsonObject c = e.getAsJsonObject();
            out.put(str(c, "id"), above + " " + str(c, "name"));
            if (c.has("children")) categoryNames(c.getAsJsonArray("children"), above + " " + str(c, "name"), out);
        }
    }

    /** Goods whose name, subtitle or categories hold every word of the keyword; sorted as catGoods sorts. */
    Object search(StandIn.Req r) {
        Map<String, String> catNames = new LinkedHashMap<>();
        categoryNames(s.seed.getAsJsonArray("categories"), "", catNames);
        String[] words = r.p("keyword").trim().split("\\s+");
        double min = parseOr(r.p("min_price"), 0), max = parseOr(r.p("max_price"), Double.MAX_VALUE);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String text = str(g, "name") + " " + str(g, "subtitle") + catNames.getOrDefault(str(g, "cat_id"), "");
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            double price = g.get("price").getAsDouble();
            if (all && price >= min && price <= max) hits.add(g);
        }
        if ("3".equals(r.p("sort"))) hits.sort(Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed());
        if ("2".equals(r.p("sort"))) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
            hits.sort("1".equals(r.p("sort_type")) ? byPrice.reversed() : byPrice);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : slice(hits, Math.max(1, r.i("page", 1)), MALL_PAGE)) {
            list.add(obj("id", str(g, "id"), "name", str(g, "name"), "sort", "100", "addtime", "", "price", str(g, "price"),
                    "pic_url", s.goodsPic(g), "store_id", "1", "status", "1", "is_delete", "0", "mch_id", "0",
                    "attr", GSON.toJson(g.get("attr_groups")), "num", str(g, "stock"), "virtual_sales", "0", "unit", "件",
                    "subtitle", str(g, "subtitle"), "brand_id", "0", "original_price", str(g, "original_price"), "is_hot", str(g, "is_hot"),
                    "img_url", s.goodsPic(g), "vr_type", "0", "url", "", "mch_name", "自营", "sales", str(g, "sales"),
                    "service", StandIn.services()));
        }
        JsonObject data = obj("row_count", String.valueOf(hits.size()), "page_count", pages(hits.size(), MALL_PAGE),
                "screen_list", obj("brand", new JsonArray(), "service", StandIn.services()), "list", list);
        return obj("code", 0, "msg", hits.isEmpty() ? "没有找到相关商品" : "success", "data", data);
    }

    /**
     * The attribute groups of a goods item, from its attr text: either the catalogue's groups
     * ([{"id","name","attrs":[{"id","name"}]}]) or chosen attributes ([{"attr_group_id","attr_group_name","attr_id","attr_name"}]).
     */
    static Object regroup(String attr) {
        JsonArray in;
        try { in = JsonParser.parseString(attr).getAsJsonArray(); } catch (RuntimeException e) { return mallFail(1, "商品规格有误"); }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : in) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("attrs")) {
                JsonObject group = obj("attr_group_id", str(o, "id"), "attr_group_name", str(o, "name"), "attr_list", new JsonArray());
                for (JsonElement a : o.getAsJsonArray("attrs")) group.getAsJsonArray("attr_list").add(obj("attr_id", str(a.getAsJsonObject(), "id"), "attr_name", str(a.getAsJsonObject(), "name")));
                groups.put(str(o, "id"), group);
            } else {
                groups.computeIfAbsent(str(o, "attr_group_id"), k -> obj("attr_group_id", k, "attr_group_name", str(o, "attr_group_name"), "attr_list", new JsonArray()))
                        .getAsJsonArray("attr_list").add(obj("attr_id", str(o, "attr_id"), "attr_name", str(o, "attr_name")));
            }
        }
        JsonArray out = new JsonArray();
        groups.values().forEach(out::add);
        return mall(out);
    }

    Object favorites(StandIn.Req r, List<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : slice(ids, Math.max(1, r.i("page", 1)), MALL_PAGE)) {
            JsonObject g = s.goods(id);
            if (g == null) continue;
            JsonArray groups = new JsonArray();
            for (JsonElement ge : g.getAsJsonArray("attr_groups")) {
                JsonObject group = ge.getAsJsonObject();
                JsonArray attrs = new JsonArray();
                for (JsonElement a : group.getAsJsonArray("attrs")) attrs.add(obj("attr_id", a.getAsJsonObject().get("id").getAsInt(), "attr_name", str(a.getAsJsonObject(), "name")));
                groups.add(obj("attr_group_id", group.get("id").getAsInt(), "attr_group_name", str(group, "name"), "attr_list", attrs));
            }
            list.add(obj("goods_id", id, "name", str(g, "name"), "price", str(g, "price"), "goods_pic", s.goodsPic(g), "is_negotiable", 0,
                    "original_price", str(g, "original_price"), "attr", GSON.toJson(g.get("attr_groups")), "attr_group_list", groups,
                    "service", StandIn.services()));
        }
        return mall(obj("row_count", String.valueOf(ids.size()), "page_count", pages(ids.size(), MALL_PAGE), "list", list),
                ids.isEmpty() ? "暂无收藏" : "success");
    }

    // ------------------------------------------------------------------ group buys

    JsonObject groupOf(String goodsId) {
        for (JsonElement e : s.seed.getAsJsonObject("groupWork").getAsJsonArray("goods")) {
            if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) return e.getAsJsonObject();
        }
        return null;
    }

    Object groupList(StandIn.Req r) {
        JsonObject gw = s.seed.getAsJsonObject("groupWork");
        String cid = r.p("cid");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : gw.getAsJsonArray("goods")) {
            if (cid.isEmpty() || cid.equals("0") || cid.equals(str(e.getAsJsonObject(), "cid"))) hits.add(e.getAsJsonObject());
        }
        int page = Math.max(1, r.i("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject grp : slice(hits, page, MALL_PAGE)) {
            JsonObject g = s.goods(str(grp, "goods_id"));
            list.add(obj("cover_pic", s.goodsPic(g), "groupCount", str(grp, "groupCount") + "人已拼", "group_num", str(grp, "group_num"),
                    "id", str(g, "id"), "name", str(g, "name"), "original_price", g.get("price"), "price", grp.get("group_price"),
                    "subtitle", str(g, "subtitle"), "virtual_sales", g.get("sales")));
        }
        return mall(obj("code", 0, "msg", "success", "page", page, "page_count", pages(hits.size(), MALL_PAGE), "row_count", hits.size(),
                "data", obj("cat", gw.get("cats"), "hot_goods", new JsonArray(), "list", list)));
    }

    Object groupDetail(StandIn.Req r) {
        JsonObject grp = groupOf(r.p("gid")), g = s.goods(r.p("gid"));
        if (grp == null || g == null) return mallFail(1, "拼团商品不存在或已结束");
        JsonArray attr = new JsonArray(), groups = new JsonArray();
        for (JsonArray c : combinations(g)) {
            JsonArray ids = new JsonArray();
            for (JsonElement a : c) ids.add(obj("attr_id", a.getAsJsonObject().get("attr_id").getAsInt(), "attr_name", str(a.getAsJsonObject(), "attr_name")));
            attr.add(obj("attr_list", ids, "no", str(g, "id"), "num", g.get("stock"), "pic", "", "price", grp.get("group_price"),
                    "share_commission_first", 0, "share_commission_second", 0, "share_commission_third", 0, "single", g.get("price")));
        }
        for (JsonElement ge : g.getAsJsonArray("attr_groups")) {
            JsonObject group = ge.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement a : group.getAsJsonArray("attrs")) list.add(obj("attr_id", a.getAsJsonObject().get("id").getAsInt(), "attr_name", str(a.getAsJsonObject(), "name")));
            groups.add(obj("attr_group_id", group.get("id").getAsInt(), "attr_group_name", str(group, "name"), "attr_list", list));
        }
        JsonArray picList = new JsonArray();
        for (JsonElement p : pics(g)) picList.add(str(p.getAsJsonObject(), "pic_url"));
        int hours = grp.get("hours").getAsInt();
        JsonObject info = obj("addtime", "", "attr", attr, "buy_limit", "0", "cat_id", str(grp, "cid"), "colonel", "0",
                "cover_pic", s.goodsPic(g), "detail", detailHtml(g), "freight", "0", "good_rate", goodRate(str(g, "id")),
                "groupCount", str(grp, "groupCount"), "groupName", str(grp, "group_num") + "人团", "group_num", str(grp, "group_num"),
                "group_price", str(grp, "group_price"), "grouptime", String.valueOf(hours), "id", str(g, "id"), "is_delete", "0",
                "is_hot", str(g, "is_hot"), "is_level", false, "is_member_price", false, "is_more", null, "is_only", "0", "is_share", false,
                "limit_time", String.valueOf(hours), "limit_time_ms", new JsonArray(), "max_price", str(grp, "group_price"),
                "max_share_price", "0", "min_member_price", str(grp, "group_price"), "min_price", str(grp, "group_price"),
                "name", str(g, "name"), "num", g.get("stock"), "one_buy_limit", "0", "original_price", str(g, "price"), "payment", "1",
                "pic_list", picList, "price", str(grp, "group_price"), "sales_volume", g.get("sales"), "service", StandIn.services(),
                "single_price", str(g, "price"), "sort", "100", "status", "1", "store_id", "1", "subtitle", str(g, "subtitle"),
                "type", "2", "unit", "件", "use_attr", g.getAsJsonArray("attr_groups").isEmpty() ? "0" : "1", "video_url", "",
                "virtual_sales", g.get("sales"), "weight", "0", "wx_qr", null);
        JsonObject first = groups.isEmpty() ? null : groups.get(0).getAsJsonObject();
        return mall(obj("attr_group_list", groups,
                "attr_group_num", first == null ? null : obj("attr_group_id", first.get("attr_group_id"), "attr_group_name", str(first, "attr_group_name")),
                "commentNum", String.valueOf(commentsOf(str(g, "id")).size()), "groupList", new JsonArray(), "groupRuleId", false,
                "info", info, "limit_time", obj("days", hours / 24, "hours", hours % 24, "mins", 0, "secs", 0)));
    }

    // ------------------------------------------------------------------ Pinduoduo

    JsonObject pdd(String id) {
        for (JsonElement e : s.seed.getAsJsonArray("pddGoods")) if (str(e.getAsJsonObject(), "goodsId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject pddItem(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("actTypes");
        o.addProperty("goodsImageUrl", s.url() + "img/pdd_" + str(g, "goodsId") + ".png");
        o.addProperty("goodsThumbnailUrl", s.url() + "img/pdd_" + str(g, "goodsId") + ".png");
        o.addProperty("hasCoupon", !str(g, "couponDiscount").equals("0"));
        return o;
    }

    Object pddList(StandIn.Req r) {
        String act = r.p("actType");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("pddGoods")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement t : g.getAsJsonArray("actTypes")) if (t.getAsString().equals(act)) hits.add(g);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : slice(hits, Math.max(1, r.i("curPage", 1)), Math.max(1, r.i("pageSize", 10)))) list.add(pddItem(g));
        return ok(GSON.toJson(obj("goodsSearchResponse", obj("goodsList", list, "listId", "act" + act, "searchId", "act" + act,
                "totalCount", hits.size()))));
    }
}
