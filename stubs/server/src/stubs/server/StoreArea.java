/*
 * Stand-in backend, stores and store-service orders: the Api calls of this area of the app (see StandIn).
 * Store details and service details come from the seed (stores, seed-stores.json); service orders are kept per user
 * (serviceOrders), paid in part with the user's star beans and consumption credit (wallet: currentCash and
 * currentConsumption, in yuan) and with a coupon the user holds (coupons). The old order call getOrderDetail answers a
 * goods order of the user (mallOrders, the mall-order area's list) in the order-detail model's shape.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class StoreArea {
    static final String UNPAID = "10", PAID = "20", USED = "50", CANCELLED = "80";
    static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private final StandIn s;

    StoreArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        s.seed.getAsJsonArray("stores").addAll(s.seed.getAsJsonArray("moreStores"));
        routes.put("/cxj-api/sys/dict", r -> StandIn.ok(dict(r.p("keyNo"))));
        routes.put("/mhl-customer/store/getStoreInfo", this::storeInfo);
        routes.put("/mhl-customer/store/itemDetail", this::serviceDetail);
        routes.put("/cxj-api/storeOrder/getCoupons", r -> StandIn.signedIn(r, u -> StandIn.ok(usableCoupons(u, r.p("price")))));
        routes.put("/cxj-api/carWash/getConsumption", r -> StandIn.signedIn(r, u -> consumption(r, u)));
        routes.put("/cxj-api/storeOrder/submitOrder", r -> StandIn.signedIn(r, u -> submit(r, u)));
        routes.put("/cxj-api/storeOrder/payment", r -> StandIn.signedIn(r, u -> payment(r, u)));
        routes.put("/cxj-api/storeOrder/orderList", r -> StandIn.signedIn(r, u -> orderList(r, u)));
        routes.put("/cxj-api/storeOrder/orderDetail", r -> StandIn.signedIn(r, u -> {
            JsonObject o = find(u, "id", r.p("id"));
            return o == null ? StandIn.fail("订单不存在") : StandIn.ok(o);
        }));
        routes.put("/cxj-api/storeOrder/cancelOrder", r -> StandIn.signedIn(r, u -> cancel(u, r.p("orderNo"), r.p("cancelReason"))));
        routes.put("/order/getOrderDetail", r -> StandIn.signedIn(r, u -> goodsOrderDetail(u, r.p("orderId"))));
        // the order lists' 服务 type ("1"): the user's service orders, newest first
        s.addPart("orderRows", (u, rows) -> {
            JsonArray out = new JsonArray();
            for (int i = orders(u).size() - 1; i >= 0; i--) out.add(listRow(orders(u).get(i)));
            rows.add("1", out);
        });
        // the star beans and consumption credit a user holds, from the wallet
        s.addPart("myInfo", (u, data) -> {
            JsonObject w = wallet(u);
            if (w.has("currentCash")) data.add("currentCash", w.get("currentCash"));
            if (w.has("currentConsumption")) data.add("currentConsumption", w.get("currentConsumption"));
        });
    }

    static JsonObject wallet(StandIn.User u) { return u.keep("wallet", JsonObject::new); }

    static List<JsonObject> orders(StandIn.User u) { return u.keep("serviceOrders", ArrayList<JsonObject>::new); }

    static List<JsonObject> coupons(StandIn.User u) { return u.keep("coupons", ArrayList<JsonObject>::new); }

    /** For tests: the signed-in user's wallet (currentCash, currentConsumption in yuan) and held coupons. */
    public static JsonObject walletOf(StandIn s, String mobile) { synchronized (s) { return wallet(s.usersByMobile.get(mobile)); } }

    public static List<JsonObject> couponsOf(StandIn s, String mobile) { synchronized (s) { return coupons(s.usersByMobile.get(mobile)); } }

    /** The user's goods orders: the mall-order area's list. */
    static List<JsonObject> mallOrders(StandIn s, StandIn.User u) { return new MallOrderArea(s).orders(u); }

    public static List<JsonObject> mallOrdersOf(StandIn s, String mobile) { synchronized (s) { return mallOrders(s, s.usersByMobile.get(mobile)); } }

    public static List<JsonObject> ordersOf(StandIn s, String mobile) { synchronized (s) { return orders(s.usersByMobile.get(mobile)); } }

    JsonArray dict(String keyNo) {
        JsonObject dicts = s.seed.getAsJsonObject("dicts");
        return dicts.has(keyNo) ? dicts.getAsJsonArray(keyNo).deepCopy() : new JsonArray();
    }

    /** Yuan per star bean (dictionary 10026). */
    BigDecimal beanRate() { return dict("10026").get(0).getAsJsonObject().get("keyValue").getAsBigDecimal(); }

    static BigDecimal money(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }

    static BigDecimal money(String s) {
        try { return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    // ------------------------------------------------------------------ stores and services

    JsonObject store(String id) {
        for (JsonElement e : s.seed.getAsJsonArray("stores")) if (StandIn.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The store holding the service item, and the item. */
    JsonObject[] item(String itemId) {
        for (JsonElement e : s.seed.getAsJsonArray("stores")) {
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items")) {
                if (StandIn.str(i.getAsJsonObject(), "itemId").equals(itemId)) return new JsonObject[]{e.getAsJsonObject(), i.getAsJsonObject()};
            }
        }
        return null;
    }

    JsonArray levels(String itemId) {
        JsonObject all = s.seed.getAsJsonObject("serviceItems");
        return all.has(itemId) ? all.getAsJsonObject(itemId).getAsJsonArray("levels") : new JsonArray();
    }

    static boolean open(JsonObject store) {
        LocalTime now = LocalTime.now();
        return !now.isBefore(LocalTime.parse(StandIn.str(store, "openHours")))
                && ("24:00".equals(StandIn.str(store, "closeHours")) || now.isBefore(LocalTime.parse(StandIn.str(store, "closeHours"))));
    }

    String distance(StandIn.Req r, JsonObject store) {
        double[] at = StandIn.latLon(r.p("lat"), r.p("lon"));
        return at == null ? "--" : StandIn.distanceText(StandIn.km(at, store));
    }

    JsonObject goodsInfo(JsonObject store, JsonObject item) {
        JsonObject g = StandIn.pick(item, "itemId", "goodsName", "salePrice", "platPrice", "promPrice");
        g.addProperty("coverPath", StandIn.str(store, "titlePic"));
        g.addProperty("num", "1");
        g.addProperty("storeName", StandIn.str(store, "storeName"));
        g.addProperty("storeId", StandIn.str(store, "id"));
        return g;
    }

    /** A store with its services of the asked category (the first level of each service), hours, pictures and reviews. */
    Object storeInfo(StandIn.Req r) {
        JsonObject store = store(r.p("id"));
        if (store == null) return StandIn.fail("门店不存在");
        String cat = r.p("categoryId");
        JsonArray goods = new JsonArray();
        for (JsonElement i : store.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            JsonArray lv = levels(StandIn.str(item, "itemId"));
            if (cat.isEmpty() || (!lv.isEmpty() && lv.get(0).getAsString().equals(cat))) goods.add(goodsInfo(store, item));
        }
        JsonObject o = StandIn.pick(store, "id", "storeName", "storeAddress", "lat", "lon", "openHours", "closeHours", "score", "images");
        JsonObject extra = s.seed.getAsJsonObject("storeExtras").getAsJsonObject(r.p("id"));
        o.addProperty("runTel", StandIn.str(extra, "runTel"));
        o.addProperty("storeMemo", StandIn.str(extra, "storeMemo"));
        o.addProperty("businessState", open(store) ? "1" : "0");
        o.addProperty("businessStatus", open(store) ? "营业中" : "已打烊");
        o.addProperty("distance", distance(r, store));
        o.add("goodsInfos", goods);
        o.add("appraises", StandIn.listOf(s.seed.getAsJsonObject("storeAppraises"), r.p("id")));
        return StandIn.ok(o);
    }

    Object serviceDetail(StandIn.Req r) {
        JsonObject[] found = item(r.p("itemId"));
        if (found == null) return StandIn.fail("服务不存在");
        JsonObject store = found[0], item = found[1];
        JsonObject o = StandIn.pick(item, "itemId", "salePrice", "platPrice", "promPrice");
        o.addProperty("itemName", StandIn.str(item, "goodsName"));
        for (String k : new String[]{"storeName", "storeAddress", "lat", "lon"}) o.add(k, store.get(k));
        o.add("pictures", store.get("images"));
        JsonArray lv = levels(StandIn.str(item, "itemId"));
        o.addProperty("oneLevelId", lv.isEmpty() ? "" : lv.get(0).getAsString());
        o.addProperty("twoLevelId", lv.size() < 2 ? "" : lv.get(1).getAsString());
        o.addProperty("distance", distance(r, store));
        o.addProperty("businessState", open(store) ? "1" : "0");
        o.addProperty("onlineStatus", "1");
        JsonArray contains = new JsonArray();
        JsonObject all = s.seed.getAsJsonObject("serviceItems");
        if (all.has(StandIn.str(item, "itemId"))) {
            int n = 0;
            for (JsonElement c : all.getAsJsonObject(StandIn.str(item, "itemId")).getAsJsonArray("contains")) {
                JsonObject g = c.getAsJsonObject().deepCopy();
                g.addProperty("itemId", StandIn.str(item, "itemId") + "-" + ++n);
                g.addProperty("num", "1");
                contains.add(g);
            }
        }
        o.add("goodsInfos", contains);
        return StandIn.ok(o);
    }

    // ------------------------------------------------------------------ price of a service order

    /** The user's coupons that can be used now on a price: usable (state 1) and the price reaches their threshold. */
    JsonArray usableCoupons(StandIn.User u, String price) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons(u)) {
            if (!"1".equals(StandIn.str(c, "state")) || money(price).compareTo(money(c, "limitAmount")) < 0) continue;
            out.add(StandIn.obj("couponId", StandIn.str(c, "id"), "name", StandIn.str(c, "name"), "type", StandIn.str(c, "type"),
                    "deductionAmount", money(c, "amount"), "couponMark", StandIn.str(c, "couponMark"),
                    "couponExplain", StandIn.str(c, "couponExplain"), "effectiveTime", StandIn.str(c, "effectiveTime")));
        }
        return out;
    }

    JsonObject coupon(StandIn.User u, String id) {
        for (JsonObject c : coupons(u)) if (StandIn.str(c, "id").equals(id)) return c;
        return null;
    }

    /** What a coupon takes off this price: all of it for type 7 (a free service), else its amount, at most the price. */
    static BigDecimal couponOff(JsonObject c, BigDecimal price) {
        if (c == null) return BigDecimal.ZERO;
        return "7".equals(StandIn.str(c, "type")) ? price : money(c, "amount").min(price);
    }

    /** The consumption credit (in fen) that can go to this service, or car-wash spree, after the coupon and the star beans (cxb, in yuan). */
    Object consumption(StandIn.Req r, StandIn.User u) {
        JsonObject[] found = item(r.p("spreeId"));
        JsonObject spree = found == null ? new CouponArea(s).spree(r.p("spreeId")) : null;
        if (found == null && spree == null) return StandIn.fail("服务不存在");
        BigDecimal price = spree != null ? BigDecimal.valueOf(CouponArea.spreePrice(spree)).movePointLeft(2) : money(found[1], "platPrice");
        BigDecimal rest = price.subtract(couponOff(coupon(u, r.p("couponId")), price)).subtract(money(r.p("cxb"))).max(BigDecimal.ZERO);
        BigDecimal balance = money(wallet(u), "currentConsumption");
        return StandIn.ok(StandIn.obj("memberId", String.valueOf(u.id), "qrcode", "", "freight", 0, "status", "1",
                "consumption", balance.min(rest).multiply(HUNDRED), "totalConsumption", balance.multiply(HUNDRED),
                "price", price, "orderId", "", "businessClass", spree != null ? "carWashSpreeService" : "STORE_SERVICE"));
    }

    /**
     * Places the order at the service's own price less the coupon, the star beans (deductions of type 1) and the
     * consumption credit, each checked against what the user holds; the total the app sends must agree. An order
     * left with nothing to pay is paid at once (payType 1), else it waits unpaid for the payment.
     */
    Object submit(StandIn.Req r, StandIn.User u) {
        JsonObject[] found = item(r.p("serviceId"));
        if (found == null) return StandIn.fail("服务不存在");
        JsonObject store = found[0], item = found[1];
        if (!open(store)) return StandIn.fail("门店休息中，暂不能下单");
        BigDecimal price = money(item, "platPrice");
        JsonObject c = null;
        if (!r.p("couponId").isEmpty()) {
            c = coupon(u, r.p("couponId"));
            if (c == null || !"1".equals(StandIn.str(c, "state"))) return StandIn.fail("优惠券不可用");
            if (price.compareTo(money(c, "limitAmount")) < 0) return StandIn.fail("未达到优惠券使用门槛");
        }
        BigDecimal couponOff = couponOff(c, price);
        int beans = 0;
        if (r.body() != null && r.body().has("deductions") && r.body().get("deductions").isJsonArray()) {
            for (JsonElement d : r.body().getAsJsonArray("deductions")) {
                if ("1".equals(StandIn.str(d.getAsJsonObject(), "type"))) beans += d.getAsJsonObject().get("amount").getAsInt();
            }
        }
        JsonObject w = wallet(u);
        BigDecimal cash = money(w, "currentCash"), credit = money(w, "currentConsumption");
        BigDecimal beanOff = beanRate().multiply(BigDecimal.valueOf(beans));
        if (beans < 0 || beanOff.compareTo(cash) > 0) return StandIn.fail("车星豆余额不足");
        beanOff = beanOff.min(price.subtract(couponOff));
        BigDecimal creditOff = money(r.p("consumptionPrice"));
        if (creditOff.signum() < 0 || creditOff.compareTo(credit) > 0) return StandIn.fail("消费金余额不足");
        creditOff = creditOff.min(price.subtract(couponOff).subtract(beanOff));
        BigDecimal pay = price.subtract(couponOff).subtract(beanOff).subtract(creditOff);
        if (pay.compareTo(money(r.p("totalPrice"))) != 0) return StandIn.fail("订单金额有误，请重新下单");

        w.addProperty("currentCash", cash.subtract(beanOff));
        w.addProperty("currentConsumption", credit.subtract(creditOff));
        if (c != null) c.addProperty("state", 2);
        boolean paid = pay.signum() == 0;
        String no = "SO" + LocalDate.now().toString().replace("-", "") + String.format("%06d", s.nextId++);
        String code = String.format("%012d", Math.floorMod(StandIn.RANDOM.nextLong(), 1_000_000_000_000L));
        JsonObject o = StandIn.obj("id", String.valueOf(s.nextId++), "orderNo", no, "storeId", StandIn.str(store, "id"),
                "storeName", StandIn.str(store, "storeName"), "serviceId", StandIn.str(item, "itemId"),
                "serviceItems", StandIn.str(item, "goodsName"), "img", StandIn.str(store, "titlePic"), "sum", 1,
                "originalPrice", fen(price), "couponPrice", fen(couponOff), "couponId", r.p("couponId"),
                "beans", beans, "price", beanOff.setScale(2, RoundingMode.HALF_UP), "consumptionPrice", fen(creditOff).toPlainString(),
                "actualPrice", fen(pay), "amount", pay, "status", paid ? PAID : UNPAID,
                "gmtCreate", StandIn.now(), "gmtPay", paid ? StandIn.now() : "", "gmtConfirm", "", "cancelReason", "",
                "orderCouponCode", code, "useUrl", s.url() + "store/verify?code=" + code,
                "expireDate", LocalDate.now().plusDays(30) + " 23:59:59");
        orders(u).add(o);
        return StandIn.ok(StandIn.obj("orderNo", no, "payType", paid ? "1" : "2", "businessClass", "STORE_SERVICE"));
    }

    static BigDecimal fen(BigDecimal yuan) { return yuan.multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP); }

    // ------------------------------------------------------------------ service orders

    JsonObject find(StandIn.User u, String key, String value) {
        for (JsonObject o : orders(u)) if (StandIn.str(o, key).equals(value)) return o;
        return null;
    }

    String statusDesc(String status) {
        for (JsonElement e : dict("10052")) {
            if (StandIn.str(e.getAsJsonObject(), "keyValue").equals(status)) return StandIn.str(e.getAsJsonObject(), "caption");
        }
        return "";
    }

    Object orderList(StandIn.Req r, StandIn.User u) {
        String status = r.p("status"), name = r.p("name").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : orders(u)) {
            if (!status.isEmpty() && !status.equals(StandIn.str(o, "status"))) continue;
            if (!name.isEmpty() && !StandIn.str(o, "serviceItems").contains(name) && !StandIn.str(o, "storeName").contains(name)) continue;
            hits.add(o);
        }
        hits.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(StandIn.str(o, "id"))).reversed());
        int page = Math.max(1, r.i("pageNum", 1));
        JsonArray rows = new JsonArray();
        for (JsonObject o : StandIn.slice(hits, page, Math.max(1, r.i("pageSize", 10)))) {
            JsonObject row = StandIn.pick(o, "id", "orderNo", "img", "serviceId", "serviceItems", "status", "storeId", "gmtCreate");
            row.addProperty("originalPrice", StandIn.str(o, "originalPrice"));
            row.addProperty("statusDesc", statusDesc(StandIn.str(o, "status")));
            rows.add(row);
        }
        return StandIn.ok(StandIn.obj("page", page, "rows", rows, "total", hits.size()));
    }

    /** A service order as a row of the order lists (amounts in fen): the service at its store is the row's one line. */
    JsonObject listRow(JsonObject o) {
        String id = StandIn.str(o, "id"), status = StandIn.str(o, "status");
        JsonArray line = new JsonArray();
        line.add(StandIn.obj("img", StandIn.str(o, "img"), "orderId", id, "price", o.get("originalPrice"), "title", StandIn.str(o, "serviceItems"),
                "specification", StandIn.str(o, "storeName"), "sum", 1, "status", status, "giveawayDTOList", new JsonArray()));
        return StandIn.obj("id", id, "orderNo", StandIn.str(o, "orderNo"), "status", status, "statusDesc", statusDesc(status),
                "type", "1", "typeDesc", "服务订单", "categoryId", "1", "logo", s.url() + "img/logo.png", "actualPrice", o.get("actualPrice"),
                "totalPrice", o.get("originalPrice"), "gmtCreate", StandIn.str(o, "gmtCreate"), "total", 1, "sum", 1, "orderGoodsDTO", line);
    }

    /** Only an unpaid order can be cancelled; the star beans, credit and coupon it used go back to the user. */
    Object cancel(StandIn.User u, String orderNo, String reason) {
        JsonObject o = find(u, "orderNo", orderNo);
        if (o == null) return StandIn.fail("订单不存在");
        if (!UNPAID.equals(StandIn.str(o, "status"))) return StandIn.fail("该订单当前状态不能取消");
        JsonObject w = wallet(u);
        w.addProperty("currentCash", money(w, "currentCash").add(money(o, "price")));
        w.addProperty("currentConsumption", money(w, "currentConsumption").add(money(o, "consumptionPrice").divide(HUNDRED)));
        JsonObject c = coupon(u, StandIn.str(o, "couponId"));
        if (c != null) c.addProperty("state", 1);
        o.addProperty("status", CANCELLED);
        o.addProperty("cancelReason", reason.isEmpty() ? "用户取消" : reason);
        return StandIn.obj("data", null, "status", 1, "message", "订单已取消", "errorCode", "", "code", 1);
    }

    /**
     * Starts the payment of an unpaid order: Alipay (A01) answers the payinfo link that opens the Alipay app, WeChat
     * (W01) the H5 pay page. No pay app answers here, so the order stays unpaid.
     */
    Object payment(StandIn.Req r, StandIn.User u) {
        JsonObject o = find(u, "orderNo", r.p("orderNo"));
        if (o == null) return StandIn.fail("订单不存在");
        if (!UNPAID.equals(StandIn.str(o, "status"))) return StandIn.fail("订单状态已变更，无需支付");
        String amount = money(o, "amount").setScale(2, RoundingMode.HALF_UP).toPlainString();
        String way = r.p("payTypeEnum"), reqsn = "P" + s.nextId++;
        String payinfo = "A01".equals(way)
                ? "alipays://platformapi/startapp?appId=20000067&orderNo=" + StandIn.str(o, "orderNo") + "&amount=" + amount
                : s.url() + "pay/h5?orderNo=" + StandIn.str(o, "orderNo") + "&amount=" + amount;
        return StandIn.ok(StandIn.obj("success", true, "payinfo", payinfo, "payType", way, "reqsn", reqsn, "trxstatus", "0000",
                "retcode", "SUCCESS", "retMsg", "", "errmsg", null, "appid", "", "cusid", "", "chnltrxid", "", "fintime", "",
                "randomstr", "", "sign", "", "trxid", reqsn));
    }

    // ------------------------------------------------------------------ goods order detail (the old order call)

    static BigDecimal fen(String yuan) { return fen(money(yuan)); }

    /** A goods order in the shape of the order-detail model: amounts in fen, the coupon in yuan, its goods as skus. */
    Object goodsOrderDetail(StandIn.User u, String id) {
        JsonObject o = null;
        for (JsonObject m : mallOrders(s, u)) if (StandIn.str(m, "id").equals(id) || StandIn.str(m, "order_no").equals(id)) o = m;
        if (o == null) return StandIn.fail("订单不存在");
        JsonArray skus = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            StringBuilder attrs = new StringBuilder();
            if (g.has("attr_list")) for (JsonElement a : g.getAsJsonArray("attr_list")) attrs.append(attrs.length() == 0 ? "" : " ").append(StandIn.str(a.getAsJsonObject(), "attr_name"));
            skus.add(StandIn.obj("id", StandIn.str(g, "order_detail_id"), "skuId", StandIn.str(g, "goods_id"), "spuId", StandIn.str(g, "goods_id"),
                    "orderId", StandIn.str(o, "id"), "orderNo", StandIn.str(o, "order_no"), "spuTitle", StandIn.str(g, "name"),
                    "title", attrs.toString(), "img", StandIn.str(g, "goods_pic"), "num", g.get("num").getAsInt(),
                    "price", fen(StandIn.str(g, "unit_price")), "originalPrice", fen(StandIn.str(g, "unit_price"))));
        }
        String status = StandIn.str(o, "status");
        return StandIn.ok(StandIn.obj("id", StandIn.str(o, "id"), "orderNo", StandIn.str(o, "order_no"), "status", Integer.parseInt(status),
                "statusDesc", MallOrderArea.statusDesc(status), "consignee", StandIn.str(o, "name"), "phone", u.mobile,
                "province", "", "city", "", "county", "", "address", StandIn.str(o, "address"), "channel", "app",
                "skuList", skus, "skuTotal", String.valueOf(skus.size()), "skuTotalPrice", fen(StandIn.str(o, "goods_total")),
                "freightPrice", fen(StandIn.str(o, "express_price")), "couponPrice", money(StandIn.str(o, "coupon_sub_price")),
                "couponId", StandIn.str(o, "user_coupon_id"), "actualPrice", fen(StandIn.str(o, "pay_price")),
                "gmtCreate", StandIn.str(o, "addtime"), "gmtPay", StandIn.str(o, "paytime"), "gmtConfirm", "", "gmtUpdate", "",
                "shipNo", StandIn.str(o, "express_no"), "shipCode", StandIn.str(o, "express"), "isDq", "0",
                "deductionList", new JsonArray(), "userId", String.valueOf(u.id), "mono", "", "payId", ""));
    }
}
