/*
 * Stand-in backend, fuel: gas stations, oil cards, oil orders, oil prices: the Api calls of this area of the app (see StandIn).
 * Oil prices by province, the gas stations and their brands (dictionary 20034) come from seed-fuel.json; the region
 * tree of the province picker is MallOrderArea's.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class FuelArea {
    private final StandIn s;

    FuelArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        routes.put("/cxj-api/oilPrice/area", r -> StandIn.ok(oilPrices(r.p("area"))));
        routes.put("/cxj-api/xjOilJoin/queryStoreList", this::stations);
        routes.put("/cxj-api/xjOilJoin/queryEnergyUrl", this::energyUrl);
        routes.put("/cxj-api/ghOil/queryOilDetail", this::stationDetail);
        routes.put("/cxj-api/ghOil/queryUserInfo", r -> StandIn.signedIn(r, u -> member(u)));
        routes.put("/cxj-api/ghOil/createPayQrcode", r -> StandIn.signedIn(r, u -> payCode(u, r.p("memberId"))));
        routes.put("/cxj-api/ghOil/queryRefuelList", r -> StandIn.signedIn(r, u -> refuels(u, r)));
        routes.put("/cxj-api/ghOil/memberAccountApplay", r -> StandIn.signedIn(r, u -> applyAccount(u, r)));
        routes.put("/cxj-api/ghOil/memberAccountInfo", r -> StandIn.signedIn(r, u -> openAccount(u, r)));
        routes.put("/cxj-api/ghOil/queryProductInfo", r -> {
            JsonObject products = s.seed.getAsJsonObject("oilCardProducts");
            return products.has(r.p("productId")) ? StandIn.ok(products.get(r.p("productId"))) : StandIn.fail("产品不存在");
        });
        routes.put("/cxj-api/ghOil/queryMemberAccount", r -> StandIn.signedIn(r, u -> balance(u, r.p("memberId"))));
        routes.put("/cxj-api/ghOil/getCardOrder", r -> StandIn.signedIn(r, u -> cardOrder(u, r)));
        routes.put("/cxj-api/ghOil/queryOrderCardInfo", r -> StandIn.signedIn(r, u -> cardOrderResult(u, r.p("orderId"), r.p("memberId"))));
        routes.put("/cxj-api/ghOil/updatePayWay", r -> StandIn.signedIn(r, u -> bindPayWay(u, r.p("userId"), r.p("state"))));
        routes.put("/cxj-api/ghOil/queryCardOrderInfo", r -> StandIn.signedIn(r, u -> cardOrderDetail(u, r.p("id"))));
        routes.put("/cxj-api/ghOil/queryRefuelDetail", r -> StandIn.signedIn(r, u -> refuelDetail(u, r.p("id"))));
        // the order lists' 加油 type ("2"): the user's card orders and refuels
        s.addPart("orderRows", (u, rows) -> rows.add("2", oilOrders(u)));
    }

    /** The prices of a province ("四川"), newest adjustment; none for an unknown or empty one. */
    JsonArray oilPrices(String area) {
        JsonArray out = new JsonArray();
        JsonObject all = s.seed.getAsJsonObject("oilPrices");
        if (!all.has(area)) return out;
        JsonObject p = all.getAsJsonObject(area);
        int n = 0;
        for (JsonElement e : p.getAsJsonArray("prices")) {
            JsonArray row = e.getAsJsonArray();
            out.add(StandIn.obj("id", area + "-" + ++n, "area", area, "model", row.get(0).getAsString(), "price", row.get(1).getAsBigDecimal(),
                    "trend", row.get(2).getAsString(), "status", "1", "adjustDate", StandIn.str(p, "adjustDate"),
                    "gmtCreate", StandIn.str(p, "adjustDate"), "gmtModify", StandIn.str(p, "adjustDate")));
        }
        return out;
    }

    // ------------------------------------------------------------------ gas stations

    /**
     * The stations that sell the oil number asked (itemName) of the brand asked (all for ""), with their prices of that
     * number in cents and their distance in km from the given point; orderType 1 recommended (the seed's order),
     * 2 nearest first, 3 biggest discount first; one page of them.
     */
    Object stations(StandIn.Req r) {
        String item = r.p("itemName"), brand = r.p("brandName");
        double lat = parse(r.p("latitude")), lon = parse(r.p("longitude"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("gasStations")) {
            JsonObject st = e.getAsJsonObject();
            JsonObject prices = st.getAsJsonObject("prices");
            if (!prices.has(item) || !brand.isEmpty() && !brand.equals(StandIn.str(st, "brandName"))) continue;
            JsonArray p = prices.getAsJsonArray(item);
            JsonObject row = StandIn.pick(st, "storeId", "storeName", "brandName", "address", "provinceName", "cityName", "lat", "lon", "storeLogo", "huiLabels");
            row.addProperty("itemName", item);
            row.addProperty("cityPrice", p.get(0).getAsInt());
            row.addProperty("storePrice", p.get(1).getAsInt());
            row.addProperty("vipPrice", p.get(2).getAsInt());
            row.addProperty("distance", Math.round(km(lat, lon, st.get("lat").getAsDouble(), st.get("lon").getAsDouble())));
            found.add(row);
        }
        int order = r.i("orderType", 1);
        if (order == 2) found.sort(Comparator.comparingInt(o -> o.get("distance").getAsInt()));
        if (order == 3) found.sort(Comparator.comparingInt(o -> o.get("vipPrice").getAsInt() - o.get("storePrice").getAsInt()));
        int page = Math.max(1, r.i("pageNum", 1)), size = Math.max(1, r.i("pageSize", 30));
        JsonArray rows = new JsonArray();
        found.stream().skip((long) (page - 1) * size).limit(size).forEach(rows::add);
        return StandIn.ok(StandIn.obj("page", page, "rows", rows, "total", found.size()));
    }

    /** The partner's refuelling page of a station for an oil number (a page on the stand-in); an unknown station fails. */
    Object energyUrl(StandIn.Req r) {
        String id = r.p("storeId");
        if (station(id) != null) {
            return StandIn.ok(s.url() + "energy/station?storeId=" + id + "&itemName=" + java.net.URLEncoder.encode(r.p("itemName"), java.nio.charset.StandardCharsets.UTF_8));
        }
        return StandIn.fail("油站不存在");
    }

    /** A station with the prices of each oil number it sells (yuan), for pay at the pump; an unknown one fails. */
    Object stationDetail(StandIn.Req r) {
        JsonObject st = station(r.p("stationId"));
        if (st == null) return StandIn.fail("油站不存在");
        JsonArray prices = new JsonArray();
        int n = 0;
        for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("prices").entrySet()) {
            JsonArray p = e.getValue().getAsJsonArray();
            String code = e.getKey(), id = StandIn.str(st, "storeId") + "-" + ++n;
            prices.add(StandIn.obj("id", id, "oilId", id, "oilCode", code, "oilName", code + (code.equals("0#") ? "柴油" : "汽油"),
                    "oilType", code.equals("0#") ? 2 : 1, "oilgunCode", String.valueOf(n), "oilgunId", id, "stationId", StandIn.str(st, "storeId"),
                    "officialPrice", yuan(p.get(0)), "stationPrice", yuan(p.get(1)), "discountPrice", yuan(p.get(2))));
        }
        return StandIn.ok(StandIn.obj("id", StandIn.str(st, "storeId"), "stationId", StandIn.str(st, "storeId"), "stationName", StandIn.str(st, "storeName"),
                "addr", StandIn.str(st, "address"), "latitude", st.get("lat"), "longitude", st.get("lon"), "status", true, "type", 1, "oilPriceList", prices));
    }

    JsonObject station(String id) {
        for (JsonElement e : s.seed.getAsJsonArray("gasStations")) {
            if (StandIn.str(e.getAsJsonObject(), "storeId").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static java.math.BigDecimal yuan(JsonElement cents) { return cents.getAsBigDecimal().movePointLeft(2); }

    /**
     * The user's member of the oil platform (memberId "GH" and the mobile), made on its first query (newMember true then);
     * payWay "0": no pay way bound yet; elecAcctNo: the e-account, once an account is opened.
     */
    JsonObject memberOf(StandIn.User u) {
        return u.keep("oilMember", () -> StandIn.obj("id", "m" + u.id, "memberId", "GH" + u.mobile, "mobile", u.mobile, "userId", String.valueOf(u.id),
                "nickName", u.nicName, "email", null, "openId", null, "payWay", "0", "elecAcctNo", null, "newerRefuelSubsidy", "1", "newMember", true));
    }

    /** The member as queryUserInfo answers it; after the first query it is no longer new. */
    Object member(StandIn.User u) {
        JsonObject m = memberOf(u);
        JsonObject out = StandIn.pick(m, "id", "memberId", "mobile", "userId", "nickName", "email", "openId", "payWay", "elecAcctNo", "newerRefuelSubsidy", "newMember");
        m.addProperty("newMember", false);
        return StandIn.ok(out);
    }

    /**
     * Opening the member's e-account, first step: the holder's name, ID number, bank card and mobile are kept with a
     * signing number, and a code is "sent" to the mobile (the server log; kept as pendingAccount.code, what the phone shows).
     */
    Object applyAccount(StandIn.User u, StandIn.Req r) {
        JsonObject m = memberOf(u);
        if (!r.p("memberId").equals(StandIn.str(m, "memberId"))) return StandIn.fail("会员不存在");
        if (r.p("name").isBlank() || r.p("idenCode").isBlank()) return StandIn.fail("请填写姓名和身份证号");
        if (!r.p("bankNo").matches("\\d{16,19}")) return StandIn.fail("请输入正确的银行卡号");
        if (!r.p("mobile").matches("1\\d{10}")) return StandIn.fail("请输入正确的手机号");
        String seq = "S" + System.currentTimeMillis(), code = String.format("%06d", StandIn.RANDOM.nextInt(1_000_000));
        m.add("pendingAccount", StandIn.obj("signSeqNo", seq, "code", code, "name", r.p("name"), "idenCode", r.p("idenCode"),
                "bankNo", r.p("bankNo"), "mobile", r.p("mobile")));
        System.err.println("stand-in SMS to " + r.p("mobile") + ": 开户验证码 " + code);
        return StandIn.ok(StandIn.obj("memberId", StandIn.str(m, "memberId"), "result", true, "signSeqNo", seq, "smsCode", ""));
    }

    /** Second step: the code of that signing opens the e-account (a 19-digit account number); a wrong code fails. */
    Object openAccount(StandIn.User u, StandIn.Req r) {
        JsonObject m = memberOf(u);
        JsonObject p = m.has("pendingAccount") ? m.getAsJsonObject("pendingAccount") : null;
        if (p == null || !r.p("memberId").equals(StandIn.str(m, "memberId")) || !r.p("signSeqNo").equals(StandIn.str(p, "signSeqNo"))) {
            return StandIn.fail("请先获取验证码");
        }
        if (!r.p("smsCode").equals(StandIn.str(p, "code"))) return StandIn.fail("验证码错误，请重新输入");
        String account = "6236" + String.format("%015d", Math.abs(StandIn.RANDOM.nextLong()) % 1_000_000_000_000_000L);
        m.remove("pendingAccount");
        m.addProperty("elecAcctNo", account);
        m.addProperty("established", true);
        m.add("holder", StandIn.pick(p, "name", "idenCode", "bankNo", "mobile"));
        return StandIn.ok(StandIn.obj("memberId", StandIn.str(m, "memberId"), "elecAcctNo", account));
    }

    /** The member's e-account balance: what paid card orders put in (their bonus waits to be returned). */
    Object balance(StandIn.User u, String memberId) {
        JsonObject m = memberOf(u);
        if (!memberId.equals(StandIn.str(m, "memberId"))) return StandIn.fail("会员不存在");
        java.math.BigDecimal bought = java.math.BigDecimal.ZERO, bonus = java.math.BigDecimal.ZERO;
        for (JsonObject o : u.<List<JsonObject>>keep("oilCardOrders", ArrayList::new)) {
            if (!"20".equals(StandIn.str(o, "orderStatus"))) continue;
            bought = bought.add(o.get("totalAmount").getAsBigDecimal());
            bonus = bonus.add(o.get("bonus").getAsBigDecimal());
        }
        return StandIn.ok(StandIn.obj("memberId", memberId, "elecAcctNo", m.get("elecAcctNo"), "established", m.has("established"), "offered", false,
                "isLow", bought.signum() == 0, "availableAmount", bought.setScale(2).toPlainString(), "toBeReturnedAmount", bonus.setScale(2).toPlainString(),
                "totalAmount", bought.add(bonus).setScale(2).toPlainString(), "totalBuyAmount", bought));
    }

    /**
     * A card order of the product for an amount in its steps (the bonus: the product's discount per step), kept unpaid
     * until the pay page reports it paid.
     */
    Object cardOrder(StandIn.User u, StandIn.Req r) {
        JsonObject product = s.seed.getAsJsonObject("oilCardProducts").getAsJsonObject(r.p("productId"));
        if (product == null) return StandIn.fail("产品不存在");
        if (!r.p("memberId").equals(StandIn.str(memberOf(u), "memberId"))) return StandIn.fail("会员不存在");
        java.math.BigDecimal amount, step = product.get("incrementAmount").getAsBigDecimal();
        try { amount = new java.math.BigDecimal(r.p("totalAmount")); } catch (NumberFormatException e) { return StandIn.fail("请选择面额"); }
        if (amount.compareTo(product.get("minBuyAmount").getAsBigDecimal()) < 0 || amount.remainder(step).signum() != 0) return StandIn.fail("充值金额不正确");
        List<JsonObject> orders = u.keep("oilCardOrders", ArrayList::new);
        String id = "GHC" + System.currentTimeMillis() + orders.size();
        JsonObject o = StandIn.obj("orderId", id, "productId", StandIn.str(product, "productId"), "productName", StandIn.str(product, "name"),
                "totalAmount", amount, "bonus", amount.divide(step).multiply(product.get("discount").getAsBigDecimal()), "orderStatus", "10",
                "memberId", r.p("memberId"), "buyerPhone", r.p("buyerPhone"), "createTime", StandIn.now());
        orders.add(o);
        return StandIn.ok(StandIn.obj("orderId", id, "productName", StandIn.str(o, "productName"), "orderStatus", "10", "createTime", StandIn.str(o, "createTime"),
                "totalAmount", amount.toPlainString(), "discountMoney", amount.toPlainString(), "accountPayAmount", "0", "realPayAmount", "0",
                "thirdPartyPayAmount", amount.toPlainString()));
    }

    /** One of the user's card orders, as the order detail reads it (payStatus 10 waiting, 20 paid). */
    Object cardOrderDetail(StandIn.User u, String id) {
        for (JsonObject o : u.<List<JsonObject>>keep("oilCardOrders", ArrayList::new)) {
            if (!StandIn.str(o, "orderId").equals(id)) continue;
            return StandIn.ok(StandIn.obj("orderId", id, "memberId", StandIn.str(o, "memberId"), "orderName", StandIn.str(o, "productName"), "type", "1",
                    "payStatus", StandIn.str(o, "orderStatus"), "payWay", o.has("payChannel") ? StandIn.str(o, "payChannel") : "待支付",
                    "createTime", StandIn.str(o, "createTime"), "amount", o.get("totalAmount"), "realPayAmount", o.get("totalAmount"), "channelDiscountAmount", 0));
        }
        return StandIn.fail("订单不存在");
    }

    /** The payment state of a card order: SUCCESS once paid, else WAIT_BUYER_PAY. */
    Object cardOrderResult(StandIn.User u, String orderId, String memberId) {
        for (JsonObject o : u.<List<JsonObject>>keep("oilCardOrders", ArrayList::new)) {
            if (!StandIn.str(o, "orderId").equals(orderId) || !StandIn.str(o, "memberId").equals(memberId)) continue;
            boolean paid = "20".equals(StandIn.str(o, "orderStatus"));
            return StandIn.ok(StandIn.obj("orderId", orderId, "subject", StandIn.str(o, "productName"), "createTime", StandIn.str(o, "createTime"),
                    "tradeStatus", paid ? "SUCCESS" : "WAIT_BUYER_PAY", "payChannel", paid ? StandIn.str(o, "payChannel") : null,
                    "payTime", paid ? StandIn.str(o, "payTime") : null, "tradeNo", paid ? StandIn.str(o, "tradeNo") : null));
        }
        return StandIn.fail("订单不存在");
    }

    /**
     * The user has bound the e-account's card in Alipay (state 1) or WeChat (state 2): payWay "0" none bound, "1" Alipay,
     * "2" WeChat, "3" both.
     */
    Object bindPayWay(StandIn.User u, String userId, String state) {
        JsonObject m = memberOf(u);
        if (!userId.equals(StandIn.str(m, "userId"))) return StandIn.fail("会员不存在");
        if (!m.has("established")) return StandIn.fail("请先开通电子账户");
        if (!state.equals("1") && !state.equals("2")) return StandIn.fail("支付方式不正确");
        int bound = Integer.parseInt(StandIn.str(m, "payWay")) | Integer.parseInt(state);
        m.addProperty("payWay", String.valueOf(bound));
        return StandIn.ok(null);
    }

    /** A UnionPay pay code (19 digits) for the pump, kept as the member's refuel waiting for the station to charge it. */
    Object payCode(StandIn.User u, String memberId) {
        if (!memberId.equals(StandIn.str(memberOf(u), "memberId"))) return StandIn.fail("会员不存在");
        List<JsonObject> refuels = u.keep("oilRefuels", ArrayList::new);
        String code = "62" + String.format("%017d", Math.abs(StandIn.RANDOM.nextLong()) % 100_000_000_000_000_000L);
        String orderId = "GHR" + System.currentTimeMillis() + refuels.size();
        JsonObject refuel = StandIn.obj("id", orderId, "orderId", orderId, "memberId", memberId, "qrcode", code, "status", "10", "payWay", "tonglian_pay",
                "price", 0, "consumption", 0, "freight", 0, "totalConsumption", 0, "businessClass", "refuel", "createTime", StandIn.now());
        refuels.add(refuel);
        return StandIn.ok(StandIn.pick(refuel, "memberId", "qrcode", "freight", "consumption", "status", "totalConsumption", "price", "orderId", "businessClass"));
    }

    static final Map<String, String> PAY_WAYS = Map.of("ali_pay", "支付宝", "wechat_pay", "微信", "tonglian_pay", "银联");

    /** One of the user's refuels, as the order detail reads it (amounts in yuan; payStatus 10 waiting, 20 paid, 15 failed). */
    Object refuelDetail(StandIn.User u, String id) {
        for (JsonObject x : u.<List<JsonObject>>keep("oilRefuels", ArrayList::new)) {
            if (!StandIn.str(x, "orderId").equals(id)) continue;
            java.math.BigDecimal amount = x.get("totalConsumption").getAsBigDecimal(), paid = x.get("consumption").getAsBigDecimal();
            return StandIn.ok(StandIn.obj("orderId", id, "memberId", StandIn.str(x, "memberId"), "orderName", "付款码加油", "type", "2",
                    "payStatus", StandIn.str(x, "status"), "payWay", PAY_WAYS.get(StandIn.str(x, "payWay")), "createTime", StandIn.str(x, "createTime"),
                    "amount", amount, "realPayAmount", paid, "channelDiscountAmount", amount.subtract(paid)));
        }
        return StandIn.fail("订单不存在");
    }

    /**
     * The user's card orders (category "1") and refuels (category "2") as rows of the order lists, newest first (status
     * 10 waiting for payment, 20 paid). Amounts in cents, as the lists read them.
     */
    JsonArray oilOrders(StandIn.User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : u.<List<JsonObject>>keep("oilCardOrders", ArrayList::new))
            rows.add(0, oilRow(StandIn.str(o, "orderId"), "1", StandIn.str(o, "productName"), StandIn.str(o, "orderStatus"), o.get("totalAmount"), StandIn.str(o, "createTime")));
        for (JsonObject x : u.<List<JsonObject>>keep("oilRefuels", ArrayList::new))
            rows.add(0, oilRow(StandIn.str(x, "orderId"), "2", "付款码加油", StandIn.str(x, "status"), x.get("totalConsumption"), StandIn.str(x, "createTime")));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    JsonObject oilRow(String id, String category, String name, String status, JsonElement yuan, String created) {
        long cents = yuan.getAsBigDecimal().movePointRight(2).longValue();
        JsonArray goods = new JsonArray();
        goods.add(StandIn.obj("img", s.url() + "img/logo.png", "orderId", id, "price", cents, "title", name, "sum", 1, "status", status,
                "specification", "", "giveawayDTOList", new JsonArray()));
        return StandIn.obj("id", id, "orderNo", id, "status", status, "statusDesc", Map.of("10", "待付款", "15", "支付失败", "20", "已完成").getOrDefault(status, ""), "type", "2",
                "typeDesc", "加油订单", "categoryId", category, "logo", s.url() + "img/logo.png", "actualPrice", cents, "totalPrice", cents,
                "gmtCreate", created, "total", 1, "sum", 1, "orderGoodsDTO", goods);
    }

    /** The member's refuels made between startDate and endDate (days) with one of the pay ways asked, newest first, one page. */
    Object refuels(StandIn.User u, StandIn.Req r) {
        String from = r.p("startDate"), to = r.p("endDate") + "~";
        List<String> ways = List.of(r.p("payWay").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject x : u.<List<JsonObject>>keep("oilRefuels", ArrayList::new)) {
            String day = StandIn.str(x, "createTime");
            if (StandIn.str(x, "memberId").equals(r.p("memberId")) && ways.contains(StandIn.str(x, "payWay")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) found.add(0, x);
        }
        int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("pageSize", 100));
        JsonArray rows = new JsonArray();
        found.stream().skip((long) (page - 1) * size).limit(size).forEach(rows::add);
        return StandIn.ok(StandIn.obj("page", page, "rows", rows, "total", found.size()));
    }

    static double parse(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
