/*
 * Stand-in backend, coupons, gift pack and audio/video membership: the Api calls of this area of the app (see StandIn).
 * The coupons a user holds are kept per user in u.keep("coupons") (other areas read them): each has "id", "state"
 * (1 usable, 2 used, 3 expired), "amount", "limitAmount", "type", "scope" (service or mall) and what the coupon
 * screens show. They come from redeemed codes and the new-user gift pack (seed-coupons.json). Audio/video
 * membership orders are kept unpaid in u.keep("cardOrders") until paid or cancelled; so are the orders of a car-wash
 * spree (seed "washSprees", which a web page's MALL_ORDER link names).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CouponArea {
    private final StandIn s;
    /** Redeem codes already used, by anyone. */
    private final Set<String> usedCodes = new HashSet<>();

    CouponArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        routes.put("/cxj-api/coupon/cust/query", r -> StandIn.signedIn(r, u -> serviceCoupons(r, u)));
        routes.put("/api/coupon/index", r -> StandIn.signedInMall(r, u -> mallCoupons(r, u)));
        routes.put("/cxj-api/freeWashCar/active", r -> StandIn.signedIn(r, this::activate));
        routes.put("/cxj-api/redee-code/verify", r -> StandIn.signedIn(r, u -> redeem(r.p("codeId").trim(), u)));
        routes.put("/cxj-api/coupon-use/getInfo", r -> StandIn.signedIn(r, u -> couponInfo(r.p("id"), u)));
        // new-user gift pack
        routes.put("/cxj-api/interstellar/GiftQualifications", r -> StandIn.signedIn(r, u ->
                StandIn.ok(StandIn.obj("giveAmount", giftAllowance(u), "isGift", giftAllowance(u) > 0 ? "1" : "0"))));
        routes.put("/cxj-api/coupon/queryGiveAmount", r -> StandIn.signedIn(r, u -> giftAllowance(u) > 0
                ? StandIn.ok(String.valueOf(giftAllowance(u))) : StandIn.fail("当前账户未获取礼包资格")));
        routes.put("/cxj-api/coupon/list", r -> StandIn.signedIn(r, u -> giftCoupons()));
        routes.put("/cxj-api/coupon/deduction/save", r -> StandIn.signedIn(r, u -> claimGift(r, u)));
        // audio/video membership
        routes.put("/cxj-api/equity/products", r -> StandIn.signedIn(r, u -> products(r.p("type"))));
        routes.put("/cxj-api/equity/getOrderNo", r -> StandIn.signedIn(r, u -> order(r, u)));
        routes.put("/cxj-api/equity/getEquityOrderDetail", r -> StandIn.signedIn(r, u -> {
            JsonObject o = cardOrder(u, r.p("id"));
            return o == null ? StandIn.fail("订单不存在") : StandIn.ok(equityDetail(o));
        }));
        routes.put("/cxj-api/userOrder/getOrderDetail", r -> StandIn.signedIn(r, u -> {
            JsonObject o = cardOrder(u, r.p("orderId"));
            return o == null ? StandIn.fail("订单不存在") : StandIn.ok(cardDetail(o));
        }));
        routes.put("/cxj-api/userOrder/unsubscribeOrder", r -> StandIn.signedIn(r, u -> cancel(u, r.p("orderId"))));
        // a car-wash spree: its goods and gift, the user's coupons that fit its price, its order
        routes.put("/cxj-api/carWash/getGoodsInfo", r -> StandIn.signedIn(r, u -> {
            JsonObject w = spree(r.p("spreeId"));
            if (w == null) return StandIn.fail("礼包不存在");
            JsonArray out = new JsonArray();
            out.add(StandIn.obj("carWashInfoDTO", StandIn.pick(w, "title", "img", "price", "sum"), "giveawayDTO", w.get("gift")));
            return StandIn.ok(out);
        }));
        routes.put("/cxj-api/carWash/getCoupons", r -> StandIn.signedIn(r, u -> {
            JsonObject w = spree(r.p("spreeId"));
            return w == null ? StandIn.fail("礼包不存在")
                    : StandIn.ok(new StoreArea(s).usableCoupons(u, BigDecimal.valueOf(spreePrice(w)).movePointLeft(2).toPlainString()));
        }));
        routes.put("/cxj-api/carWash/getOrderInfo", r -> StandIn.signedIn(r, u -> spreeOrder(r, u)));
        routes.put("/cxj-api/pay/payType", r -> StandIn.signedIn(r, u -> StandIn.ok(s.seed.getAsJsonArray("payTypes"))));
        // payment of a membership order; any other order goes on to the handler that was there before
        StandIn.Handler before = routes.get("/cxj-api/pay/start");
        routes.put("/cxj-api/pay/start", r -> {
            if (r.user() != null && cardOrder(r.user(), r.p("orderId")) != null) return pay(r, r.user());
            return before != null ? before.handle(r) : StandIn.signedIn(r, u -> StandIn.fail("订单不存在"));
        });
        // WeChat's OAuth: turns the code of an authorisation into the user's openid
        routes.put("/sns/oauth2/access_token", r -> r.p("code").isEmpty()
                ? StandIn.obj("errcode", 40029, "errmsg", "invalid code")
                : StandIn.obj("openid", "o" + Integer.toHexString(r.p("code").hashCode()), "access_token", "t" + s.nextId++, "expires_in", 7200));
        // the order lists' 卡券 type ("4"): the user's membership orders, newest first
        s.addPart("orderRows", (u, rows) -> {
            JsonArray out = new JsonArray();
            for (int i = cardOrders(u).size() - 1; i >= 0; i--) out.add(cardRow(cardOrders(u).get(i)));
            rows.add("4", out);
        });
        s.addPart("myInfo", (u, data) -> data.addProperty("cardNum", (int) coupons(u).stream().filter(c -> state(c) == 1).count()));
    }

    // ------------------------------------------------------------------ held coupons

    static List<JsonObject> coupons(StandIn.User u) { return u.keep("coupons", ArrayList<JsonObject>::new); }

    /** 1 usable, 2 used, 3 expired (a usable coupon past its expiry date counts as expired). */
    static int state(JsonObject c) {
        int st = c.get("state").getAsInt();
        return st == 1 && LocalDate.parse(StandIn.str(c, "expiryDate")).isBefore(LocalDate.now()) ? 3 : st;
    }

    JsonObject kind(String id) {
        for (JsonElement e : s.seed.getAsJsonArray("couponKinds")) if (StandIn.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A coupon of this kind for the user, usable from today for its valid days. */
    JsonObject give(StandIn.User u, JsonObject kind, BigDecimal amount) {
        LocalDate today = LocalDate.now();
        JsonObject c = StandIn.obj("id", String.valueOf(s.nextId++), "couponId", StandIn.str(kind, "id"), "state", 1,
                "amount", amount, "limitAmount", kind.get("limitAmount"), "type", StandIn.str(kind, "type"),
                "scope", StandIn.str(kind, "scope"), "name", StandIn.str(kind, "name"), "categoryTag", StandIn.str(kind, "categoryTag"),
                "couponExplain", StandIn.str(kind, "couponExplain"), "startDate", today.toString(),
                "expiryDate", today.plusDays(kind.get("validDays").getAsInt()).toString(), "validDay", kind.get("validDays").getAsString(),
                "isFreeCarWashActivity", kind.get("isFreeCarWashActivity"), "fwIsActive", 0, "activeStatus", "0",
                "couponNo", String.format("CXJ%08d", s.nextId++), "gmtModify", StandIn.now());
        coupons(u).add(c);
        return c;
    }

    /** couponList of the service coupons: useStatus 1/2/3, optionally one type. */
    Object serviceCoupons(StandIn.Req r, StandIn.User u) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons(u)) {
            if ("mall".equals(StandIn.str(c, "scope")) || !String.valueOf(state(c)).equals(r.p("useStatus"))) continue;
            if (!r.p("type").isEmpty() && !r.p("type").equals(StandIn.str(c, "type"))) continue;
            out.add(StandIn.obj("custCouponId", StandIn.str(c, "id"), "couponId", StandIn.str(c, "couponId"), "custId", String.valueOf(u.id),
                    "name", StandIn.str(c, "name"), "type", StandIn.str(c, "type"), "useStatus", String.valueOf(state(c)),
                    "deductionAmount", c.get("amount").getAsBigDecimal().toPlainString(), "startDate", StandIn.str(c, "startDate"),
                    "expiryDate", StandIn.str(c, "expiryDate"), "validDay", StandIn.str(c, "validDay"), "gmtModify", StandIn.str(c, "gmtModify"),
                    "categoryTag", StandIn.str(c, "categoryTag"), "couponExplain", StandIn.str(c, "couponExplain"), "couponMark", null,
                    "remark", limitText(c), "isAuth", hasCar(u) ? "1" : "0", "activeStatus", StandIn.str(c, "activeStatus"),
                    "fwIsActive", c.get("fwIsActive"), "isFreeCarWashActivity", c.get("isFreeCarWashActivity"), "useUrl", useUrl(c)));
        }
        return StandIn.ok(out);
    }

    /** The mall's coupon list: status 0 usable, 1 used, 2 expired. */
    Object mallCoupons(StandIn.Req r, StandIn.User u) {
        JsonArray list = new JsonArray();
        int want = r.i("status", 0) + 1;
        for (JsonObject c : coupons(u)) {
            if (!"mall".equals(StandIn.str(c, "scope")) || state(c) != want) continue;
            String min = c.get("limitAmount").getAsBigDecimal().toPlainString(), sub = c.get("amount").getAsBigDecimal().toPlainString();
            list.add(StandIn.obj("user_coupon_id", StandIn.str(c, "id"), "title", StandIn.str(c, "name"), "desc", StandIn.str(c, "couponExplain"),
                    "sub_price", sub, "min_price", min, "min_price_desc", "满" + min + "元可用", "begin_time", StandIn.str(c, "startDate"),
                    "end_time", StandIn.str(c, "expiryDate"), "appoint_type", "3", "cat_id_list", new JsonArray(), "goods_id_list", "",
                    "event", 0, "event_desc", "", "is_expire", state(c) == 3 ? "1" : "0", "is_use", state(c) == 2 ? "1" : "0",
                    "mch_id", "0", "mch_name", false, "redirect_url", "", "status", state(c), "type", "2"));
        }
        return StandIn.mall(StandIn.obj("list", list), list.isEmpty() ? "暂无优惠券" : "success");
    }

    static String limitText(JsonObject c) {
        BigDecimal limit = c.get("limitAmount").getAsBigDecimal();
        return limit.signum() > 0 ? "满" + limit.toPlainString() + "元可用" : "无门槛";
    }

    String useUrl(JsonObject c) { return s.url() + "coupon/use?no=" + StandIn.str(c, "couponNo"); }

    static boolean hasCar(StandIn.User u) {
        Object cars = u.kept.get("cars");
        return cars instanceof List<?> l && !l.isEmpty();
    }

    /** Activates the user's free car-wash coupon: a user with a car gets it (status 1), else is sent to add one (status 2). */
    Object activate(StandIn.User u) {
        JsonObject free = null;
        for (JsonObject c : coupons(u)) {
            if (state(c) == 1 && c.get("isFreeCarWashActivity").getAsInt() == 1 && c.get("fwIsActive").getAsInt() == 0) free = c;
        }
        if (free == null) return StandIn.obj("status", 0, "message", "没有待激活的卡券", "data", null, "errorCode", "");
        if (!hasCar(u)) return StandIn.obj("status", 2, "message", "请先认证车辆", "data", null, "errorCode", "");
        free.addProperty("fwIsActive", 1);
        free.addProperty("activeStatus", "1");
        free.addProperty("startDate", LocalDate.now().toString());
        return StandIn.obj("status", 1, "message", "激活成功", "data", StandIn.str(free, "id"), "errorCode", "");
    }

    Object redeem(String code, StandIn.User u) {
        if (code.isEmpty()) return StandIn.fail("请填入兑换码！");
        JsonObject entry = null;
        for (JsonElement e : s.seed.getAsJsonArray("exchangeCodes")) {
            if (StandIn.str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) entry = e.getAsJsonObject();
        }
        if (entry == null) return StandIn.fail("兑换码不存在");
        if (!usedCodes.add(StandIn.str(entry, "code"))) return StandIn.fail("兑换码已被使用");
        JsonObject kind = kind(StandIn.str(entry, "kind"));
        JsonObject c = give(u, kind, kind.get("amount").getAsBigDecimal());
        return StandIn.ok(StandIn.obj("couponName", StandIn.str(c, "name"), "custCouponId", StandIn.str(c, "id")));
    }

    Object couponInfo(String id, StandIn.User u) {
        for (JsonObject c : coupons(u)) {
            if (StandIn.str(c, "id").equals(id)) {
                return StandIn.ok(StandIn.obj("categoryTag", StandIn.str(c, "categoryTag"), "couponName", StandIn.str(c, "name"),
                        "couponNo", StandIn.str(c, "couponNo"), "couponPrice", c.get("amount").getAsBigDecimal().toPlainString(),
                        "expiryDate", StandIn.str(c, "expiryDate"), "useUrl", useUrl(c)));
            }
        }
        return StandIn.fail("优惠券不存在");
    }

    // ------------------------------------------------------------------ gift pack

    /** What a user who has not claimed the pack may take (the seed's allowance), else 0. */
    int giftAllowance(StandIn.User u) {
        return Boolean.TRUE.equals(u.kept.get("giftClaimed")) ? 0 : s.seed.getAsJsonObject("giftPack").get("giveAmount").getAsInt();
    }

    JsonObject packEntry(String id) {
        for (JsonElement e : s.seed.getAsJsonObject("giftPack").getAsJsonArray("coupons")) {
            if (StandIn.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    Object giftCoupons() {
        JsonArray out = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonElement e : s.seed.getAsJsonObject("giftPack").getAsJsonArray("coupons")) {
            JsonObject p = e.getAsJsonObject(), k = kind(StandIn.str(p, "id"));
            out.add(StandIn.obj("id", StandIn.str(k, "id"), "name", StandIn.str(k, "name"), "type", StandIn.str(k, "type"),
                    "fullFee", StandIn.str(p, "fullFee"), "cutFee", k.get("amount").getAsBigDecimal().toPlainString(),
                    "eachNum", StandIn.str(p, "eachNum"), "num", StandIn.str(p, "eachNum"), "remainNum", StandIn.str(p, "eachNum"),
                    "day", k.get("validDays").getAsString(), "startDate", today.toString(),
                    "expiryDate", today.plusDays(k.get("validDays").getAsInt()).toString(), "categoryTag", StandIn.str(k, "categoryTag"),
                    "couponExplain", StandIn.str(k, "couponExplain"), "remark", limitText(k),
                    "status", "1", "billUrl", null, "creator", null, "creatorId", null, "gmtCreate", null, "gmtModify", null,
                    "operator", null, "operatorId", null));
        }
        return StandIn.ok(out);
    }

    /** couponList [{counponId, num}] within the allowance; flag "1" adds the rest of the allowance as a cash coupon. */
    Object claimGift(StandIn.Req r, StandIn.User u) {
        int allowance = giftAllowance(u);
        if (allowance == 0) return StandIn.fail("当前账户未获取礼包资格");
        JsonArray wanted = r.body() != null && r.body().has("couponList") && r.body().get("couponList").isJsonArray()
                ? r.body().getAsJsonArray("couponList") : new JsonArray();
        if (wanted.isEmpty()) return StandIn.fail("请您先选择兑换券");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : wanted) {
            JsonObject w = e.getAsJsonObject(), p = packEntry(StandIn.str(w, "counponId"));
            if (p == null) return StandIn.fail("优惠券不在礼包中");
            int num = (int) StandIn.parseOr(StandIn.str(w, "num"), 0);
            if (num < 1 || num > p.get("eachNum").getAsInt()) return StandIn.fail(StandIn.str(kind(StandIn.str(p, "id")), "name") + "数量不正确");
            total = total.add(new BigDecimal(StandIn.str(p, "fullFee")).multiply(BigDecimal.valueOf(num)));
        }
        BigDecimal rest = BigDecimal.valueOf(allowance).subtract(total);
        if (rest.signum() < 0) return StandIn.fail("当前额度已超过可兑换额度！");
        for (JsonElement e : wanted) {
            JsonObject w = e.getAsJsonObject(), k = kind(StandIn.str(w, "counponId"));
            for (int i = 0; i < (int) StandIn.parseOr(StandIn.str(w, "num"), 0); i++) give(u, k, k.get("amount").getAsBigDecimal());
        }
        if ("1".equals(r.p("flag")) && rest.signum() > 0) give(u, kind("k_cash"), rest);
        u.kept.put("giftClaimed", true);
        return StandIn.ok(null);
    }

    // ------------------------------------------------------------------ audio/video membership

    Object products(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("avProducts")) {
            JsonObject g = e.getAsJsonObject();
            if (!StandIn.str(g, "type").equals(type)) continue;
            JsonArray list = new JsonArray();
            for (JsonElement pe : g.getAsJsonArray("products")) list.add(product(g, pe.getAsJsonObject()));
            out.add(StandIn.obj("type", type, "productList", list));
        }
        return StandIn.ok(out);
    }

    JsonObject product(JsonObject group, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("id", StandIn.str(p, "productCode"));
        o.addProperty("productType", StandIn.str(group, "productType"));
        o.addProperty("type", StandIn.str(group, "type"));
        o.addProperty("state", "1");
        o.addProperty("purchasePrice", StandIn.str(p, "sellPrice"));
        o.addProperty("logoUrl", s.url() + "img/av_" + StandIn.str(p, "productCode") + ".png");
        return o;
    }

    JsonObject findProduct(String code) {
        for (JsonElement e : s.seed.getAsJsonArray("avProducts")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("products")) {
                if (StandIn.str(p.getAsJsonObject(), "productCode").equals(code)) return product(e.getAsJsonObject(), p.getAsJsonObject());
            }
        }
        return null;
    }

    static List<JsonObject> cardOrders(StandIn.User u) { return u.keep("cardOrders", ArrayList<JsonObject>::new); }

    static JsonObject cardOrder(StandIn.User u, String id) {
        for (JsonObject o : cardOrders(u)) if (StandIn.str(o, "orderId").equals(id)) return o;
        return null;
    }

    /** Makes an unpaid order: the price from the product, less the 车星豆 used (in cents), no more than the user holds. */
    Object order(StandIn.Req r, StandIn.User u) {
        JsonObject p = findProduct(r.p("productType"));
        if (p == null) return StandIn.fail("商品不存在");
        String account = r.p("mobile").trim();
        if (account.isEmpty()) return StandIn.fail("请输入充值账号!");
        long price = new BigDecimal(StandIn.str(p, "sellPrice")).movePointRight(2).longValueExact();
        long beans = (long) StandIn.parseOr(r.p("carStartBean"), 0);
        JsonObject wallet = StoreArea.wallet(u);
        long held = heldCents(wallet, "currentCash");
        if (beans < 0 || beans > held) return StandIn.fail("车星豆余额不足");
        beans = Math.min(beans, price);
        String id = String.valueOf(s.nextId++);
        JsonObject o = StandIn.obj("orderId", id, "orderNo", "AV" + System.currentTimeMillis() % 100000000 + id, "status", beans == price ? 20 : 10,
                "product", p, "account", account, "totalPrice", price, "carStartBean", beans, "actualPrice", price - beans,
                "gmtCreate", StandIn.now(), "paymentMethod", beans == price ? "车星豆" : "", "cancelReason", null);
        cardOrders(u).add(o);
        return StandIn.ok(StandIn.obj("businessClass", "equityService", "orderId", id, "payType", "",
                "price", price - beans, "isZero", beans == price ? 0 : 1));
    }

    static JsonObject equityDetail(JsonObject o) {
        JsonObject p = o.getAsJsonObject("product");
        return StandIn.obj("orderNo", StandIn.str(o, "orderNo"), "orderStatus", o.get("status"), "orderTime", StandIn.str(o, "gmtCreate"),
                "productName", StandIn.str(p, "productName"), "productCode", StandIn.str(p, "productCode"), "logoUrl", StandIn.str(p, "logoUrl"),
                "mobile", StandIn.str(o, "account"), "num", 1, "totalPrice", o.get("totalPrice"), "realityPrice", o.get("actualPrice"),
                "carStartBean", o.get("carStartBean"), "paymentType", StandIn.str(o, "paymentMethod"), "backPrice", 0, "backTime", "");
    }

    static JsonObject cardDetail(JsonObject o) {
        JsonObject p = o.getAsJsonObject("product");
        return StandIn.obj("orderId", StandIn.str(o, "orderId"), "orderNo", StandIn.str(o, "orderNo"), "status", o.get("status"),
                "statusDesc", switch (o.get("status").getAsInt()) { case 10 -> "待付款"; case 20 -> "已付款"; default -> "已取消"; },
                "totalPrice", o.get("totalPrice"), "actualPrice", o.get("actualPrice"), "discountedPrice", o.get("carStartBean"),
                "paymentMethod", StandIn.str(o, "paymentMethod"), "gmtCreate", StandIn.str(o, "gmtCreate"), "type", 7,
                "cancelReason", o.get("cancelReason"), "orderGoodsDTO", StandIn.obj("img", StandIn.str(p, "logoUrl"),
                        "price", o.get("totalPrice"), "sum", 1, "title", StandIn.str(p, "productName"), "giveawayDTOList", new JsonArray()));
    }

    /** A membership order as a row of the order lists (amounts in cents): its product is the row's one line. */
    static JsonObject cardRow(JsonObject o) {
        JsonObject d = cardDetail(o);
        JsonArray line = new JsonArray();
        line.add(d.get("orderGoodsDTO"));
        return StandIn.obj("id", StandIn.str(o, "orderId"), "orderNo", StandIn.str(o, "orderNo"), "status", StandIn.str(o, "status"),
                "statusDesc", StandIn.str(d, "statusDesc"), "type", "4", "typeDesc", "卡券订单", "categoryId", "4",
                "logo", StandIn.str(o.getAsJsonObject("product"), "logoUrl"), "actualPrice", o.get("actualPrice"), "totalPrice", o.get("totalPrice"),
                "gmtCreate", StandIn.str(o, "gmtCreate"), "total", 1, "sum", 1, "orderGoodsDTO", line);
    }

    Object cancel(StandIn.User u, String id) {
        JsonObject o = cardOrder(u, id);
        if (o == null) return StandIn.fail("订单不存在");
        if (o.get("status").getAsInt() != 10) return StandIn.fail("订单当前状态不可取消");
        o.addProperty("status", 80);
        o.addProperty("cancelReason", "用户取消订单");
        return StandIn.ok(null);
    }

    // ------------------------------------------------------------------ car-wash sprees

    JsonObject spree(String id) {
        for (JsonElement e : s.seed.getAsJsonArray("washSprees")) if (StandIn.str(e.getAsJsonObject(), "spreeId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The spree's goods at their price, in cents. */
    static long spreePrice(JsonObject w) { return w.get("price").getAsLong() * w.get("sum").getAsLong(); }

    /** What the wallet holds of this (yuan), in cents. */
    static long heldCents(JsonObject wallet, String key) {
        return StoreArea.money(wallet, key).movePointRight(2).longValue();
    }

    /**
     * A spree's order at its price less the coupon, the star beans (cxd, a cent each) and the consumption fund (in cents),
     * each checked against what the user holds; the total the app sends must agree. With nothing left to pay it is paid
     * at once (status 3), else it waits unpaid and is paid as a membership order is.
     */
    Object spreeOrder(StandIn.Req r, StandIn.User u) {
        JsonObject w = spree(r.p("spreeId"));
        if (w == null) return StandIn.fail("礼包不存在");
        long price = spreePrice(w);
        JsonObject c = null;
        if (!r.p("couponId").isEmpty()) {
            for (JsonObject x : coupons(u)) if (StandIn.str(x, "id").equals(r.p("couponId"))) c = x;
            if (c == null || state(c) != 1) return StandIn.fail("优惠券不可用");
            if (price < c.get("limitAmount").getAsBigDecimal().movePointRight(2).longValue()) return StandIn.fail("未达到优惠券使用门槛");
        }
        long off = c == null ? 0 : "7".equals(StandIn.str(c, "type")) ? price : Math.min(price, c.get("amount").getAsBigDecimal().movePointRight(2).longValue());
        JsonObject wallet = StoreArea.wallet(u);
        long beans = (long) StandIn.parseOr(r.p("cxd"), 0), fund = (long) StandIn.parseOr(r.p("consumption"), 0);
        if (beans < 0 || beans > heldCents(wallet, "currentCash")) return StandIn.fail("车星豆余额不足");
        if (fund < 0 || fund > heldCents(wallet, "currentConsumption")) return StandIn.fail("消费金余额不足");
        long pay = price - off - beans - fund;
        if (pay < 0 || pay != (long) StandIn.parseOr(r.p("actualPrice"), -1)) return StandIn.fail("订单金额有误，请重新下单");
        wallet.addProperty("currentCash", BigDecimal.valueOf(heldCents(wallet, "currentCash") - beans).movePointLeft(2));
        wallet.addProperty("currentConsumption", BigDecimal.valueOf(heldCents(wallet, "currentConsumption") - fund).movePointLeft(2));
        if (c != null) c.addProperty("state", 2);
        String id = String.valueOf(s.nextId++);
        cardOrders(u).add(StandIn.obj("orderId", id, "orderNo", "CW" + System.currentTimeMillis() % 100000000 + id, "status", pay == 0 ? 20 : 10,
                "product", StandIn.obj("productName", StandIn.str(w, "title"), "logoUrl", StandIn.str(w, "img")), "account", u.mobile,
                "totalPrice", price, "carStartBean", beans, "actualPrice", pay, "gmtCreate", StandIn.now(),
                "paymentMethod", pay == 0 ? "抵扣" : "", "cancelReason", null));
        if (pay == 0) return StandIn.obj("status", 3, "message", "支付成功", "data", null, "errorCode", "");
        return StandIn.ok(StandIn.obj("memberId", String.valueOf(u.id), "qrcode", "", "freight", 0, "consumption", fund, "status", "1",
                "totalConsumption", heldCents(wallet, "currentConsumption"), "price", pay, "orderId", id, "businessClass", "carWashSpreeService"));
    }

    /** Starts paying an unpaid membership order: the Allinpay SDK's order for "allinpay", the mini-program's for "wx_lite". */
    Object pay(StandIn.Req r, StandIn.User u) {
        JsonObject o = cardOrder(u, r.p("orderId"));
        if (o.get("status").getAsInt() != 10) return StandIn.fail("订单当前状态不可支付");
        String amount = String.valueOf(o.get("actualPrice").getAsLong()), reqsn = StandIn.str(o, "orderNo");
        switch (r.p("payType")) {
            case "allinpay" -> {
                // Here the sign is only a hex hash of reqsn and amount, and appid and cusid are
                // fixed, although signtype names RSA. A real Allinpay payment request carries an
                // RSA signature over its parameters, made with the merchant's key.
                JsonObject info = StandIn.obj("trxamt", amount, "reqsn", reqsn, "subject", StandIn.str(o.getAsJsonObject("product"), "productName"),
                        "notifyurl", s.url() + "cxj-api/pay/phoneSdk/notify", "appid", "stand-in", "cusid", "stand-in", "sign", Integer.toHexString((reqsn + amount).hashCode()),
                        "paytype", "A01", "signtype", "RSA", "schemeurl", "com.obnevan");
                return StandIn.ok(StandIn.obj("payType", "PhoneSdk", "payinfo", StandIn.GSON.toJson(info), "reqsn", reqsn, "success", true));
            }
            case "wx_lite" -> {
                if (r.p("code").isEmpty()) return StandIn.fail("微信授权失败");
                return StandIn.ok(StandIn.obj("payType", "wx_lite", "payinfo", reqsn + "_" + r.p("code"), "reqsn", reqsn, "success", true));
            }
            default -> { return StandIn.fail("不支持的支付方式"); }
        }
    }
}
