/*
 * Stand-in backend, mall orders, after-sales, reviews, addresses: the Api calls of this area of the app (see StandIn).
 * Goods orders are kept per user as u.keep("mallOrders"): made from the cart or "buy now" lines at submit, listed,
 * cancelled, confirmed, deleted, refunded and reviewed from what the app sends. Seed (seed-mallorders.json): freight
 * rules, a signed-in user's past orders, the region tree of the area picker.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.StandIn.*;

final class MallOrderArea {
    private final StandIn s;
    /** Reviews written through orders, by goods id (all users see them in the goods' reviews). */
    private final Map<String, List<JsonObject>> reviews = new HashMap<>();

    MallOrderArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        // confirm and pay
        routes.put("/v1/order/new-submit-preview", r -> signedInMall(r, u -> preview(r, u)));
        routes.put("/v1/order/new-submit", r -> signedInMall(r, u -> submit(r, u)));
        routes.put("/cxj-ttshop/pay/start", r -> signedIn(r, u -> pay(u, r.p("orderId"), r.p("payType"))));
        routes.put("/cxj-api/mall/payment", r -> signedIn(r, u -> pay(u, r.p("orderNo"), r.p("payTypeEnum"))));
        // a web page's pay link (Router PAY, type 1): a goods order here, any other order goes on to the handler before
        StandIn.Handler stash = routes.get("/cxj-api/pay/start");
        routes.put("/cxj-api/pay/start", r -> r.user() != null && find(r.user(), r.p("orderId")) != null
                ? pay(r.user(), r.p("orderId"), r.p("payType")) : stash != null ? stash.handle(r) : signedIn(r, u -> fail("订单不存在")));
        // order lists
        routes.put("/orderCategory/getOrderCategory", r -> signedIn(r, u -> ok(s.seed.get("orderCategories"))));
        routes.put("/orderCategory/getOrderStatusDictionary", r -> signedIn(r, u -> ok(s.seed.get("mallOrderStatuses"))));
        routes.put("/cxj-api/allOrder/getAllOrder", r -> signedIn(r, u -> allOrders(r, u)));
        // Mine's order entries: the goods orders waiting to be paid, for their goods (paid or shipped) and for a review
        s.addPart("myInfo", (u, data) -> {
            int[] n = new int[3];
            for (JsonObject o : orders(u)) switch (str(o, "status")) {
                case "10" -> n[0]++;
                case "20", "30" -> n[1]++;
                case "40" -> n[2]++;
                default -> { }
            }
            data.addProperty("toPayNum", n[0]);
            data.addProperty("toGoods", n[1]);
            data.addProperty("toEvaluate", n[2]);
        });
        routes.put("/api/order/revoke", r -> signedInMall(r, u -> revoke(u, find(u, r.p("order_id")))));
        routes.put("/api/order/delete", r -> signedInMall(r, u -> delete(u, find(u, r.p("order_id")))));
        routes.put("/api/order/confirm", r -> signedInMall(r, u -> confirm(find(u, r.p("order_id")))));
        routes.put("/api/cart/again-add-card", r -> signedInMall(r, u -> buyAgain(r, u, find(u, r.p("order_id")))));
        // the same actions by order number (old order calls), in the BaseResponse envelope
        routes.put("/order/cancelOrder", r -> signedIn(r, u -> base(revoke(u, find(u, r.p("orderNo"))))));
        routes.put("/order/confirmOrder", r -> signedIn(r, u -> base(confirm(find(u, r.p("orderNo"))))));
        routes.put("/order/removeOrder", r -> signedIn(r, u -> base(delete(u, find(u, r.p("orderId"))))));
        routes.put("/order/queryIsCanBuy", r -> signedIn(r, u -> canBuy(find(u, r.p("orderId")))));
        // detail and logistics
        routes.put("/api/order/detail", r -> signedInMall(r, u -> detail(find(u, r.p("order_id")))));
        routes.put("/api/order/express-detail", r -> signedInMall(r, u -> express(find(u, r.p("order_id")))));
        // after-sales
        routes.put("/api/order/refund-preview", r -> signedInMall(r, u -> refundPreview(u, r.p("order_detail_id"))));
        routes.put("/api/order/refund", r -> signedInMall(r, u -> refund(r, u)));
        routes.put("/api/order/refund-detail", r -> signedInMall(r, u -> refundDetail(u, r.p("order_refund_id"))));
        routes.put("/api/order/refund-send", r -> signedInMall(r, u -> refundSend(r, u)));
        routes.put("/api/order/list", r -> signedInMall(r, u -> refundList(r, u)));
        // reviews
        routes.put("/api/order/comment", r -> signedInMall(r, u -> comment(r, u)));
        // the reviews users wrote here; goods without any keep the mall area's answer
        StandIn.Handler catalogueReviews = routes.get("/api/default/comment-list");
        routes.put("/api/default/comment-list", r -> reviews.containsKey(r.p("goods_id")) || catalogueReviews == null ? commentList(r) : catalogueReviews.handle(r));
        // addresses: the core keeps them; a number that is no mobile number is refused first
        routes.put("/cxj-api/customer/insertAddr", r -> signedIn(r, u -> badMobile(r) ? fail("请输入正确的手机号") : s.saveAddress(r, u, null)));
        routes.put("/cxj-api/customer/modifyAddr", r -> signedIn(r, u -> badMobile(r) ? fail("请输入正确的手机号") : s.saveAddress(r, u, r.p("id"))));
        // the area picker: one path per region id (the id is the last part of the path)
        routes.put("/agent/personProxy/getContryList/0", r -> ok(regions("0", 2)));
        for (JsonElement e : s.seed.getAsJsonArray("regions")) addRegionRoutes(routes, e.getAsJsonObject(), 2);
    }

    // ------------------------------------------------------------------ orders kept per user

    List<JsonObject> orders(User u) {
        return u.keep("mallOrders", () -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("pastMallOrders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "mobile").equals(u.mobile)) list.add(o.deepCopy());
            }
            return list;
        });
    }

    /** By id or order number. */
    JsonObject find(User u, String key) {
        for (JsonObject o : orders(u)) if (str(o, "id").equals(key) || str(o, "order_no").equals(key)) return o;
        return null;
    }

    static String statusDesc(String status) {
        return switch (status) {
            case "10" -> "待付款";
            case "20" -> "待发货";
            case "30" -> "待收货";
            case "40" -> "待评价";
            case "50" -> "已完成";
            case "80" -> "已取消";
            default -> "已关闭";
        };
    }

    static BigDecimal money(JsonObject o, String key) { return new BigDecimal(str(o, key).isEmpty() ? "0" : str(o, key)); }

    static String yuan(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static long cents(BigDecimal b) { return b.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue(); }

    // ------------------------------------------------------------------ confirm and pay

    /** The goods the lines name: cart lines by cart_id, else goods_id, num and the chosen attrs ("buy now"). */
    List<JsonObject> lines(User u, JsonArray goodsList) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : goodsList) {
            JsonObject in = e.getAsJsonObject();
            if (!str(in, "cart_id").isEmpty()) {
                JsonObject cart = null;
                for (JsonObject c : u.cart) if (str(c, "cart_id").equals(str(in, "cart_id"))) cart = c;
                if (cart == null) return null;
                JsonObject g = s.goods(str(cart, "goods_id"));
                out.add(line(g, cart.get("num").getAsInt(), cart.getAsJsonArray("attr_list"), str(cart, "cart_id"), chosenIds(cart)));
            } else {
                JsonObject g = s.goods(str(in, "goods_id"));
                if (g == null) return null;
                JsonArray attr = in.has("attr") && in.get("attr").isJsonArray() ? in.getAsJsonArray("attr") : new JsonArray();
                JsonArray named = new JsonArray();
                for (JsonElement a : attr) named.add(obj("attr_group_name", groupName(g, str(a.getAsJsonObject(), "attr_group_id")),
                        "attr_name", str(a.getAsJsonObject(), "attr_name")));
                out.add(line(g, (int) parseOr(str(in, "num"), 1), named, "", attr));
            }
        }
        return out;
    }

    static String groupName(JsonObject g, String groupId) {
        for (JsonElement ge : g.getAsJsonArray("attr_groups")) if (str(ge.getAsJsonObject(), "id").equals(groupId)) return str(ge.getAsJsonObject(), "name");
        return "";
    }

    /** The attr choices of a cart line as {"attr_group_id","attr_id","attr_name"} (for buying again). */
    JsonArray chosenIds(JsonObject cart) {
        JsonArray out = new JsonArray();
        JsonObject g = s.goods(str(cart, "goods_id"));
        for (JsonElement a : cart.getAsJsonArray("attr_list")) {
            for (JsonElement ge : g.getAsJsonArray("attr_groups")) {
                JsonObject group = ge.getAsJsonObject();
                if (!str(group, "name").equals(str(a.getAsJsonObject(), "attr_group_name"))) continue;
                for (JsonElement x : group.getAsJsonArray("attrs")) {
                    if (str(x.getAsJsonObject(), "name").equals(str(a.getAsJsonObject(), "attr_name"))) {
                        out.add(obj("attr_group_id", str(group, "id"), "attr_id", str(x.getAsJsonObject(), "id"), "attr_name", str(x.getAsJsonObject(), "name")));
                    }
                }
            }
        }
        return out;
    }

    JsonObject line(JsonObject g, int num, JsonArray attrNames, String cartId, JsonArray chosen) {
        BigDecimal unit = g.get("price").getAsBigDecimal();
        return obj("goods_id", g.get("id").getAsInt(), "goods_name", str(g, "name"), "goods_pic", s.goodsPic(g), "num", num,
                "single_price", yuan(unit), "price", unit.multiply(BigDecimal.valueOf(num)), "cart_id", cartId,
                "attr_list", attrNames, "attr", chosen, "mch_id", 0, "id", g.get("id").getAsInt(), "stock", g.get("stock").getAsInt());
    }

    BigDecimal freight(BigDecimal goodsTotal) {
        JsonObject f = s.seed.getAsJsonObject("mallFreight");
        return goodsTotal.compareTo(f.get("freeFrom").getAsBigDecimal()) >= 0 ? BigDecimal.ZERO : f.get("price").getAsBigDecimal();
    }

    List<JsonObject> coupons(User u) { return u.keep("coupons", ArrayList::new); }

    /** The user's usable mall coupons whose threshold the goods total reaches, as the preview's coupon list reads them. */
    JsonArray usableCoupons(User u, BigDecimal goodsTotal) {
        JsonArray out = new JsonArray();
        for (JsonObject c : coupons(u)) {
            if (c.get("state").getAsInt() != 1 || !str(c, "scope").equals("mall") || goodsTotal.compareTo(money(c, "limitAmount")) < 0) continue;
            out.add(obj("user_coupon_id", str(c, "id"), "sub_price", money(c, "amount"), "min_price", money(c, "limitAmount"),
                    "min_price_desc", "满" + str(c, "limitAmount") + "可用", "type", str(c, "type"), "status", 0, "event", 0,
                    "event_desc", "", "appoint_type", "3", "mch_id", "0", "cat_id_list", new JsonArray(),
                    "begin_time", str(c, "startDate"), "end_time", str(c, "expiryDate")));
        }
        return out;
    }

    JsonObject addressFor(User u, String id) {
        JsonObject found = null;
        for (JsonObject a : u.addresses) {
            if (id.isEmpty() ? a.get("isDefault").getAsInt() == 1 : str(a, "id").equals(id)) found = a;
        }
        return found;
    }

    Object preview(Req r, User u) {
        JsonArray mchList;
        try { mchList = JsonParser.parseString(r.p("mch_list")).getAsJsonArray(); } catch (RuntimeException e) { return mallFail(1, "参数错误"); }
        JsonArray outMch = new JsonArray();
        for (JsonElement m : mchList) {
            List<JsonObject> lines = lines(u, m.getAsJsonObject().getAsJsonArray("goods_list"));
            if (lines == null || lines.isEmpty()) return mallFail(1, "商品不存在或已从购物车移除");
            BigDecimal total = BigDecimal.ZERO;
            JsonArray goods = new JsonArray();
            for (JsonObject l : lines) {
                if (l.get("num").getAsInt() > l.get("stock").getAsInt()) return mallFail(1, l.get("goods_name").getAsString() + " 库存不足");
                total = total.add(l.get("price").getAsBigDecimal());
                goods.add(l);
            }
            BigDecimal express = freight(total);
            outMch.add(obj("mch_id", 0, "name", "自营", "logo", s.url() + "img/logo.png", "goods_list", goods, "express_price", express,
                    "total_price", total.add(express), "coupon_list", usableCoupons(u, total), "send_type", 1, "plugin_type", 0,
                    "is_area", "0", "is_invoice", "0", "is_shop", "0", "level_price", "0", "shop_list", new JsonArray()));
        }
        JsonObject a = addressFor(u, r.p("address_id"));
        JsonObject address = a == null ? null : obj("id", str(a, "id"), "name", str(a, "name"), "mobile", str(a, "mobile"),
                "province", str(a, "province"), "city", str(a, "city"), "district", str(a, "area"), "detail", str(a, "detailedAddress"),
                "is_default", str(a, "isDefault"), "province_id", "", "city_id", "", "district_id", "", "lat", "", "lng", "");
        JsonArray payTypes = new JsonArray();
        payTypes.add(obj("payment", "0", "name", "支付宝支付", "icon", ""));
        payTypes.add(obj("payment", "1", "name", "微信支付", "icon", ""));
        // the wallet area fills in the user's consumption fund and star beans
        return mall(obj("address", address, "mch_list", outMch, "pay_type_list", payTypes,
                "user_info", s.withParts("mallUserInfo", u, obj("current_consumption", 0, "current_cxb", 0, "total_consumption", 0, "total_cxb", 0))));
    }

    /** mch_list: the preview's merchant groups as the app holds them (picker_coupon on the first when one was picked). */
    Object submit(Req r, User u) {
        JsonObject a = addressFor(u, r.p("address_id"));
        if (r.p("address_id").isEmpty() || a == null) return mallFail(1, "请选择收货地址");
        JsonArray mchList;
        try { mchList = JsonParser.parseString(r.p("mch_list")).getAsJsonArray(); } catch (RuntimeException e) { return mallFail(1, "参数错误"); }
        List<JsonObject> all = new ArrayList<>();
        JsonObject coupon = null;
        for (JsonElement m : mchList) {
            JsonObject mo = m.getAsJsonObject();
            List<JsonObject> lines = lines(u, mo.getAsJsonArray("goods_list"));
            if (lines == null || lines.isEmpty()) return mallFail(1, "商品不存在或已从购物车移除");
            all.addAll(lines);
            if (mo.has("picker_coupon") && mo.get("picker_coupon").isJsonObject()) {
                String id = str(mo.getAsJsonObject("picker_coupon"), "user_coupon_id");
                for (JsonObject c : coupons(u)) if (str(c, "id").equals(id) && c.get("state").getAsInt() == 1) coupon = c;
                if (coupon == null) return mallFail(1, "优惠券不可用");
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject l : all) {
            if (l.get("num").getAsInt() > l.get("stock").getAsInt()) return mallFail(1, str(l, "goods_name") + " 库存不足");
            total = total.add(l.get("price").getAsBigDecimal());
        }
        BigDecimal sub = coupon == null ? BigDecimal.ZERO : money(coupon, "amount").min(total);
        if (coupon != null && total.compareTo(money(coupon, "limitAmount")) < 0) return mallFail(1, "未达到优惠券使用门槛");
        // the star beans (100 a yuan) and consumption fund (in fen) the confirm screen takes off, each no more than the user holds
        JsonObject w = StoreArea.wallet(u);
        BigDecimal beans = StoreArea.money(r.p("current_cxb")).movePointLeft(2), fund = StoreArea.money(r.p("current_consumption")).movePointLeft(2);
        if (beans.signum() < 0 || beans.compareTo(StoreArea.money(w, "currentCash")) > 0) return mallFail(1, "车星豆余额不足");
        if (fund.signum() < 0 || fund.compareTo(StoreArea.money(w, "currentConsumption")) > 0) return mallFail(1, "消费金余额不足");
        beans = beans.min(total.subtract(sub));
        fund = fund.min(total.subtract(sub).subtract(beans));
        BigDecimal express = freight(total), pay = total.subtract(sub).subtract(beans).subtract(fund).add(express);
        String id = String.valueOf(s.nextId++);
        String no = "M" + LocalDate.now().toString().replace("-", "") + String.format("%06d", Integer.parseInt(id));
        JsonArray goods = new JsonArray();
        for (JsonObject l : all) {
            goods.add(obj("order_detail_id", String.valueOf(s.nextId++), "goods_id", str(l, "goods_id"), "name", str(l, "goods_name"),
                    "goods_pic", str(l, "goods_pic"), "num", l.get("num").getAsInt(), "unit_price", str(l, "single_price"),
                    "total_price", yuan(l.get("price").getAsBigDecimal()), "attr_list", l.get("attr_list"), "attr", l.get("attr"),
                    "is_order_refund", "0"));
            if (!str(l, "cart_id").isEmpty()) u.cart.removeIf(c -> str(c, "cart_id").equals(str(l, "cart_id")));
        }
        if (coupon != null) coupon.addProperty("state", 2);
        w.addProperty("currentCash", StoreArea.money(w, "currentCash").subtract(beans));
        w.addProperty("currentConsumption", StoreArea.money(w, "currentConsumption").subtract(fund));
        orders(u).add(0, obj("id", id, "order_no", no, "status", "10", "addtime", now(), "paytime", "",
                "name", str(a, "name"), "mobile", str(a, "mobile"),
                "address", str(a, "province") + str(a, "city") + str(a, "area") + str(a, "detailedAddress"),
                "goods_total", yuan(total), "express_price", yuan(express), "coupon_sub_price", yuan(sub), "pay_price", yuan(pay),
                "consumption_gold", yuan(fund), "cxd", yuan(beans),
                "user_coupon_id", coupon == null ? "" : str(coupon, "id"), "pay_type", "0", "is_comment", "0", "goods", goods));
        return mall(obj("order_id", id, "order_no_id", no, "order_trade_no", no, "pay_type", "2".equals(r.p("payment").replaceAll("\\D", "")) ? "2" : "1"), "下单成功");
    }

    /** The payment gateway's answer for an unpaid order: a link the phone's Alipay or WeChat app would open. */
    Object pay(User u, String key, String payType) {
        JsonObject o = find(u, key);
        if (o == null) return fail("订单不存在");
        if (!"10".equals(str(o, "status"))) return fail("订单状态不是待付款");
        String back = URLEncoder.encode(s.url() + "pay/" + str(o, "order_no"), StandardCharsets.UTF_8);
        boolean ali = payType.startsWith("A");
        o.addProperty("pay_request", payType);   // the trade opened with the gateway; the order stays unpaid until it answers
        String info = ali ? "alipays://platformapi/startapp?saId=10000007&qrcode=" + back
                : s.url() + "pay/wx?orderNo=" + str(o, "order_no") + "&amount=" + str(o, "pay_price");
        return ok(obj("payinfo", info, "payType", payType, "success", true, "retcode", "SUCCESS", "trxstatus", "0000",
                "reqsn", str(o, "order_no"), "trxid", "T" + str(o, "id"), "errmsg", null, "appid", "", "cusid", "", "sign", Integer.toHexString((str(o, "order_no") + str(o, "pay_price")).hashCode()),
                "randomstr", "", "retMsg", "", "chnltrxid", "", "fintime", ""));
    }

    // ------------------------------------------------------------------ order lists and actions

    JsonObject listItem(JsonObject o) {
        JsonArray goods = new JsonArray();
        int count = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            count += g.get("num").getAsInt();
            goods.add(obj("img", str(g, "goods_pic"), "orderId", str(o, "id"), "price", cents(money(g, "unit_price")),
                    "skuId", str(g, "order_detail_id"), "specification", attrText(g), "spuId", str(g, "goods_id"),
                    "status", str(o, "status"), "sum", g.get("num").getAsInt(), "title", str(g, "name"), "gmtConfirm", null,
                    "giveawayDTOList", new JsonArray()));
        }
        BigDecimal total = money(o, "goods_total").add(money(o, "express_price"));
        return obj("id", str(o, "id"), "orderNo", str(o, "order_no"), "status", str(o, "status"), "statusDesc", statusDesc(str(o, "status")),
                "systemType", "ttshop", "type", "3", "typeDesc", "商城订单", "categoryId", "3", "logo", s.url() + "img/logo.png",
                "actualPrice", cents(money(o, "pay_price")), "totalPrice", cents(total), "gmtCreate", str(o, "addtime"),
                "gmtConfirm", null, "isCanBuy", 1, "reason", null, "total", count, "sum", count, "orderGoodsDTO", goods);
    }

    static String attrText(JsonObject g) {
        StringBuilder b = new StringBuilder();
        for (JsonElement a : g.getAsJsonArray("attr_list")) {
            if (b.length() > 0) b.append(' ');
            b.append(str(a.getAsJsonObject(), "attr_group_name")).append(':').append(str(a.getAsJsonObject(), "attr_name"));
        }
        return b.toString();
    }

    /**
     * The user's orders of the type asked, "0" (or none) all of them, newest first: the goods orders ("3") here, the
     * other areas' rows through their "orderRows" parts (each under its type). orderStatus narrows them; keyWord
     * searches the order number and the goods' names.
     */
    Object allOrders(Req r, User u) {
        String type = r.p("type"), status = r.p("orderStatus"), key = r.p("keyWord").trim();
        JsonArray goodsOrders = new JsonArray();
        for (JsonObject o : orders(u)) goodsOrders.add(listItem(o));
        JsonObject byType = s.withParts("orderRows", u, obj("3", goodsOrders));
        List<JsonObject> hits = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : byType.entrySet()) {
            if (!type.isEmpty() && !type.equals("0") && !type.equals(e.getKey())) continue;
            for (JsonElement x : e.getValue().getAsJsonArray()) {
                JsonObject o = x.getAsJsonObject();
                if (!status.isEmpty() && !status.equals(str(o, "status"))) continue;
                if (!key.isEmpty() && !str(o, "orderNo").contains(key) && !o.get("orderGoodsDTO").toString().contains(key)) continue;
                hits.add(o);
            }
        }
        hits.sort(Comparator.comparing((JsonObject o) -> str(o, "gmtCreate")).reversed());
        int page = Math.max(1, r.i("pageNum", 1));
        JsonArray rows = new JsonArray();
        for (JsonObject o : slice(hits, page, Math.max(1, r.i("pageSize", 10)))) rows.add(o);
        return ok(obj("rows", rows, "total", hits.size(), "page", page));
    }

    /** A MallResponse answer as a BaseResponse one (the old order calls). */
    static JsonObject base(JsonObject mall) {
        return mall.get("code").getAsInt() == 0 ? ok(str(mall, "msg")) : fail(str(mall, "msg"));
    }

    /** Unpaid: cancelled, its star beans and consumption fund given back. Paid, not shipped: refunded in full and closed. */
    JsonObject revoke(User u, JsonObject o) {
        if (o == null) return mallFail(1, "订单不存在");
        String st = str(o, "status");
        if (st.equals("10")) {
            JsonObject w = StoreArea.wallet(u);
            w.addProperty("currentCash", StoreArea.money(w, "currentCash").add(money(o, "cxd")));
            w.addProperty("currentConsumption", StoreArea.money(w, "currentConsumption").add(money(o, "consumption_gold")));
            o.addProperty("status", "80");
            o.addProperty("is_cancel", "1");
            if (!str(o, "user_coupon_id").isEmpty()) o.addProperty("coupon_back", "1");
            return mall(null, "订单已取消");
        }
        if (st.equals("20")) {
            o.addProperty("status", "80");
            o.addProperty("is_revoke", "1");
            return mall(null, "退款申请已提交，款项将原路退回");
        }
        return mallFail(1, "订单已发货，不能取消");
    }

    JsonObject delete(User u, JsonObject o) {
        if (o == null) return mallFail(1, "订单不存在");
        if (!str(o, "status").equals("80") && !str(o, "status").equals("50")) return mallFail(1, "订单未完成，不能删除");
        orders(u).remove(o);
        return mall(null, "删除成功");
    }

    JsonObject confirm(JsonObject o) {
        if (o == null) return mallFail(1, "订单不存在");
        if (!str(o, "status").equals("30")) return mallFail(1, "订单未发货，不能确认收货");
        o.addProperty("status", "40");
        o.addProperty("confirm_time", now());
        return mall(null, "已确认收货");
    }

    Object canBuy(JsonObject o) {
        if (o == null) return fail("订单不存在");
        if (!str(o, "status").equals("10")) return fail("订单不是待付款状态");
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = s.goods(str(e.getAsJsonObject(), "goods_id"));
            if (g == null || g.get("stock").getAsInt() < e.getAsJsonObject().get("num").getAsInt()) return fail("商品库存不足");
        }
        return ok(1);
    }

    /** Each line of the order goes back into the cart, through the cart's own add. */
    Object buyAgain(Req r, User u, JsonObject o) throws Exception {
        if (o == null) return mallFail(1, "订单不存在");
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            Req add = new Req("POST", r.path(), Map.of(), obj("goods_id", str(g, "goods_id"), "num", g.get("num").getAsInt(),
                    "attr", g.getAsJsonArray("attr").toString()), new byte[0], "application/json", u);
            JsonObject answer = (JsonObject) s.addToCart(add, u);
            if (answer.get("code").getAsInt() != 0) return answer;
        }
        return mall(null, "已加入购物车");
    }

    // ------------------------------------------------------------------ detail and logistics

    static String flag(boolean b) { return b ? "1" : "0"; }

    Object detail(JsonObject o) {
        if (o == null) return mallFail(1, "订单不存在");
        String st = str(o, "status");
        boolean paid = !st.equals("10") && !(st.equals("80") && str(o, "is_revoke").isEmpty()), sent = st.equals("30") || st.equals("40") || st.equals("50");
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.add(obj("order_detail_id", str(g, "order_detail_id"), "goods_id", str(g, "goods_id"), "name", str(g, "name"),
                    "goods_name", str(g, "name"), "goods_pic", str(g, "goods_pic"), "num", str(g, "num"), "goods_price", str(g, "unit_price"),
                    "price", money(g, "total_price"), "total_price", str(g, "total_price"), "attr", attrsOf(g), "vr_type", 0,
                    "is_order_refund", str(g, "is_order_refund"), "order_refund_enable", flag(sent), "order_refund_id", str(g, "order_refund_id"),
                    "goods_url", "", "uploaded_pic_list", new JsonArray(), "content", "", "score", 5, "score_star", 5));
        }
        return mall(obj("order_id", str(o, "id"), "order_no", str(o, "order_no"), "addtime", str(o, "addtime"), "paytime", str(o, "paytime"),
                "name", str(o, "name"), "mobile", str(o, "mobile"), "address", str(o, "address"), "goods_list", goods,
                "total_price", money(o, "goods_total"), "goods_total_price", money(o, "goods_total"), "express_price", money(o, "express_price"),
                "coupon_sub_price", str(o, "coupon_sub_price"), "consumption_gold", yuan(money(o, "consumption_gold")), "cxd", yuan(money(o, "cxd")), "pay_price", str(o, "pay_price"),
                "pay_type", str(o, "pay_type"), "status", st, "status_subtitle", statusDesc(st),
                "is_pay", flag(paid), "is_send", flag(sent), "is_confirm", flag(st.equals("40") || st.equals("50")),
                "is_comment", str(o, "is_comment"), "is_cancel", flag(!str(o, "is_cancel").isEmpty()), "is_revoke", flag(!str(o, "is_revoke").isEmpty()),
                "apply_delete", "0", "express", str(o, "express"), "express_no", str(o, "express_no"),
                "express_info", paid && !sent ? "商家正在备货，请耐心等待" : "", "integral", obj("forehead", 0, "forehead_integral", 0, "integration", "0"),
                "num", String.valueOf(goods.size()), "words", "", "content", "", "discount", null, "shop", null, "user_coupon_id", str(o, "user_coupon_id"),
                "is_balance", "0", "is_confirm_time", "", "is_offline", "0", "is_send_time", "", "before_update", "0", "consumer_id", "",
                "consumer_price", "0", "money", "0", "user_dedu_balance", "0"));
    }

    /** The chosen attrs with their names; a goods without attrs shows its one default spec. */
    static JsonArray attrsOf(JsonObject g) {
        JsonArray out = new JsonArray();
        JsonArray chosen = g.getAsJsonArray("attr"), names = g.getAsJsonArray("attr_list");
        for (int i = 0; i < names.size(); i++) {
            JsonObject n = names.get(i).getAsJsonObject(), c = i < chosen.size() ? chosen.get(i).getAsJsonObject() : new JsonObject();
            out.add(obj("attr_group_id", str(c, "attr_group_id"), "attr_id", str(c, "attr_id"), "attr_group_name", str(n, "attr_group_name"),
                    "attr_name", str(n, "attr_name"), "price", str(g, "unit_price")));
        }
        if (out.isEmpty()) out.add(obj("attr_group_id", "0", "attr_id", "0", "attr_group_name", "规格", "attr_name", "默认", "price", str(g, "unit_price")));
        return out;
    }

    Object express(JsonObject o) {
        if (o == null) return mallFail(1, "订单不存在");
        if (str(o, "express_no").isEmpty()) return mallFail(1, "订单还未发货");
        JsonArray steps = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("express_steps")) steps.add(obj("datetime", str(e.getAsJsonObject(), "datetime"),
                "detail", str(e.getAsJsonObject(), "detail"), "memo", null));
        boolean signed = !str(o, "status").equals("30");
        return mall(obj("express", str(o, "express"), "express_no", str(o, "express_no"), "name", str(o, "name"), "mobile", str(o, "mobile"),
                "address", str(o, "address"), "goods_pic", str(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "goods_pic"),
                "list", steps, "status", signed ? 3 : 2, "status_text", signed ? "已签收" : "运输中"));
    }

    // ------------------------------------------------------------------ after-sales

    /** The order line with this detail id and its order, or null. */
    JsonObject[] orderLine(User u, String detailId) {
        for (JsonObject o : orders(u)) {
            for (JsonElement e : o.getAsJsonArray("goods")) {
                if (str(e.getAsJsonObject(), "order_detail_id").equals(detailId)) return new JsonObject[]{o, e.getAsJsonObject()};
            }
        }
        return null;
    }

    /** What the line may get back: its share of what was paid for the goods (coupon spread by price). */
    static BigDecimal refundable(JsonObject o, JsonObject g) {
        BigDecimal total = money(o, "goods_total"), line = money(g, "total_price");
        if (total.signum() == 0) return BigDecimal.ZERO;
        BigDecimal share = money(o, "coupon_sub_price").multiply(line).divide(total, 2, RoundingMode.HALF_UP);
        return line.subtract(share);
    }

    Object refundPreview(User u, String detailId) {
        JsonObject[] ol = orderLine(u, detailId);
        if (ol == null) return mallFail(1, "订单商品不存在");
        JsonObject o = ol[0], g = ol[1];
        String back = yuan(refundable(o, g));
        return mall(obj("order_detail_id", detailId, "goods_id", str(g, "goods_id"), "name", str(g, "name"), "goods_pic", str(g, "goods_pic"),
                "num", str(g, "num"), "price", str(g, "unit_price"), "total_price", str(g, "total_price"), "attr", attrsOf(g),
                "reality_price", back, "max_refund_price", back, "pay_price", str(o, "pay_price"), "consumer_price", "0",
                "user_dedu_balance", "0", "mch_id", "0", "mch_logo", s.url() + "img/logo.png", "mch_name", "自营", "parts_id", "0", "parts_price", "0"));
    }

    List<JsonObject> refunds(User u) { return u.keep("mallRefunds", ArrayList::new); }

    Object refund(Req r, User u) {
        JsonObject[] ol = orderLine(u, r.p("order_detail_id"));
        if (ol == null) return mallFail(1, "订单商品不存在");
        JsonObject o = ol[0], g = ol[1];
        if (r.p("desc").trim().isEmpty()) return mallFail(1, "请填写申请说明");
        if (!r.p("type").equals("1") && !r.p("type").equals("2")) return mallFail(1, "请选择售后类型");
        String st = str(o, "status");
        if (!st.equals("30") && !st.equals("40") && !st.equals("50")) return mallFail(1, "订单还未发货，不能申请售后");
        if (!"0".equals(str(g, "is_order_refund"))) return mallFail(1, "该商品已申请售后");
        JsonArray pics = new JsonArray();
        String list = r.p("pic_list").replaceAll("^\\[|]$", "");
        for (String p : list.split(",\\s*")) if (!p.isBlank()) pics.add(p.trim());
        String id = String.valueOf(s.nextId++);
        refunds(u).add(0, obj("order_refund_id", id, "order_id", str(o, "id"), "order_no", str(o, "order_no"), "order_detail_id", str(g, "order_detail_id"),
                "refund_type", r.p("type"), "refund_desc", r.p("desc").trim(), "refund_pic_list", pics,
                "refund_price", r.p("type").equals("1") ? yuan(refundable(o, g)) : "0.00", "addtime", now(),
                "is_agree", "0", "is_user_send", "0", "refund_status", "0", "user_send_express", "", "user_send_express_no", ""));
        g.addProperty("is_order_refund", "1");
        g.addProperty("order_refund_id", id);
        return mall(null, "申请已提交，请等待审核");
    }

    JsonObject refundOf(User u, String id) {
        for (JsonObject x : refunds(u)) if (str(x, "order_refund_id").equals(id)) return x;
        return null;
    }

    Object refundDetail(User u, String id) {
        JsonObject x = refundOf(u, id);
        if (x == null) return mallFail(1, "售后单不存在");
        JsonObject g = orderLine(u, str(x, "order_detail_id"))[1];
        JsonObject shop = s.seed.getAsJsonObject("mallReturnAddress");
        JsonArray expressList = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("expressCompanies")) expressList.add(e);
        return mall(obj("order_refund_id", id, "goods_id", str(g, "goods_id"), "name", str(g, "name"), "goods_pic", str(g, "goods_pic"),
                "num", str(g, "num"), "price", str(g, "unit_price"), "total_price", str(g, "total_price"), "attr", attrsOf(g),
                "refund_type", str(x, "refund_type"), "refund_desc", str(x, "refund_desc"), "refund_pic_list", x.get("refund_pic_list"),
                "refund_price", str(x, "refund_price"), "refund_status", str(x, "refund_status"), "is_agree", str(x, "is_agree"),
                "is_user_send", str(x, "is_user_send"), "is_return", "0", "refuse_desc", "", "order_refund_status_bg", "",
                "re_name", str(shop, "name"), "re_mobile", str(shop, "mobile"), "re_address", str(shop, "address"),
                "user_send_express", str(x, "user_send_express"), "user_send_express_no", str(x, "user_send_express_no"),
                "return_express", "", "return_express_no", "", "express_list", expressList));
    }

    /** The buyer sends the goods back: only after the request was agreed to. */
    Object refundSend(Req r, User u) {
        JsonObject x = refundOf(u, r.p("order_refund_id"));
        if (x == null) return mallFail(1, "售后单不存在");
        if (!"1".equals(str(x, "is_agree"))) return mallFail(1, "售后申请还未通过审核");
        if (r.p("express").isEmpty() || r.p("express_no").trim().isEmpty()) return mallFail(1, "请填写快递公司和快递单号");
        x.addProperty("is_user_send", "1");
        x.addProperty("user_send_express", r.p("express"));
        x.addProperty("user_send_express_no", r.p("express_no").trim());
        return mall(null, "提交成功");
    }

    Object refundList(Req r, User u) {
        List<JsonObject> all = refunds(u);
        int page = Math.max(1, r.i("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject x : slice(all, page, MALL_PAGE)) {
            JsonObject g = orderLine(u, str(x, "order_detail_id"))[1];
            JsonArray attrs = new JsonArray();
            for (JsonElement a : attrsOf(g)) attrs.add(pick(a.getAsJsonObject(), "attr_group_name", "attr_name"));
            JsonArray goods = new JsonArray();
            goods.add(obj("goods_id", str(g, "goods_id"), "goods_name", str(g, "name"), "goods_pic", str(g, "goods_pic"),
                    "num", str(g, "num"), "price", money(g, "unit_price"), "attr_list", attrs));
            list.add(obj("order_refund_id", str(x, "order_refund_id"), "order_id", str(x, "order_id"), "order_no", str(x, "order_no"),
                    "addtime", str(x, "addtime"), "refund_type", str(x, "refund_type"), "refund_price", money(x, "refund_price"),
                    "refund_status", str(x, "refund_status"), "is_agree", str(x, "is_agree"), "is_user_send", str(x, "is_user_send"),
                    "or_type", "mall", "goods_list", goods, "mch", obj("id", "0", "name", "自营", "logo", s.url() + "img/logo.png")));
        }
        return mall(obj("list", list, "page_count", pages(all.size(), MALL_PAGE), "row_count", String.valueOf(all.size())));
    }

    // ------------------------------------------------------------------ reviews

    /** goods_list: the order's goods as the app shows them (JSON text), with score, content and uploaded pictures. */
    Object comment(Req r, User u) {
        JsonObject o = find(u, r.p("order_id"));
        if (o == null) return mallFail(1, "订单不存在");
        if (!str(o, "status").equals("40")) return mallFail(1, "订单不是待评价状态");
        JsonArray in;
        try { in = JsonParser.parseString(r.p("goods_list")).getAsJsonArray(); } catch (RuntimeException e) { return mallFail(1, "参数错误"); }
        List<JsonObject> written = new ArrayList<>();
        for (JsonElement e : in) {
            JsonObject c = e.getAsJsonObject();
            String content = str(c, "content").trim();
            int score = c.has("score") ? c.get("score").getAsInt() : 0;
            if (score < 1 || score > 5) return mallFail(1, "请给商品打分");
            JsonArray pics = c.has("uploaded_pic_list") && c.get("uploaded_pic_list").isJsonArray() ? c.getAsJsonArray("uploaded_pic_list") : new JsonArray();
            written.add(obj("goods_id", str(c, "goods_id"), "nickname", u.nicName == null ? "用户" + u.mobile.substring(7) : u.nicName,
                    "avatar_url", s.url() + "img/avatar.png", "score", String.valueOf(score), "score_star", String.valueOf(score),
                    "content", content.isEmpty() ? "此用户没有填写评价" : content, "addtime", now(), "reply_content", null, "pic_list", pics));
        }
        for (JsonObject w : written) reviews.computeIfAbsent(str(w, "goods_id"), k -> new ArrayList<>()).add(0, w);
        o.addProperty("status", "50");
        o.addProperty("is_comment", "1");
        return mall(null, "评价成功");
    }

    /** The goods' reviews (newest first), with the counts by score. */
    Object commentList(Req r) {
        List<JsonObject> all = reviews.getOrDefault(r.p("goods_id"), List.of());
        int[] by = new int[6];
        JsonArray list = new JsonArray();
        for (JsonObject w : all) {
            by[Integer.parseInt(str(w, "score"))]++;
            JsonObject o = w.deepCopy();
            o.remove("goods_id");
            list.add(o);
        }
        return mall(obj("row_count", String.valueOf(all.size()), "page_count", 1, "list", list,
                "comment_count", obj("score_all", String.valueOf(all.size()), "score_4", by[4] + by[5], "score_3", String.valueOf(by[3]),
                        "score_2", by[2], "score_1", by[1])));
    }

    // ------------------------------------------------------------------ addresses and regions

    static boolean badMobile(Req r) {
        String m = r.p("mobile").trim();
        return !m.isEmpty() && !m.matches("1\\d{10}");
    }

    /** The children of a region (or the provinces for "0"), as the area picker reads them; orglevel 2 province, 3 city, 4 district. */
    JsonArray regions(String parent, int level) {
        JsonArray src = s.seed.getAsJsonArray("regions");
        if (!parent.equals("0")) src = childrenOf(src, parent);
        JsonArray out = new JsonArray();
        if (src == null) return out;
        for (JsonElement e : src) {
            JsonObject x = e.getAsJsonObject();
            out.add(obj("id", str(x, "id"), "code", str(x, "id"), "name", str(x, "name"), "orglevel", level, "parent", parent,
                    "description", "", "createTime", "", "lastUpdate", ""));
        }
        return out;
    }

    static JsonArray childrenOf(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "id").equals(id)) return x.has("children") ? x.getAsJsonArray("children") : new JsonArray();
            if (x.has("children")) {
                JsonArray found = childrenOf(x.getAsJsonArray("children"), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    void addRegionRoutes(Map<String, StandIn.Handler> routes, JsonObject region, int level) {
        String id = str(region, "id");
        routes.put("/agent/personProxy/getContryList/" + id, r -> ok(regions(id, level + 1)));
        if (region.has("children")) for (JsonElement c : region.getAsJsonArray("children")) addRegionRoutes(routes, c.getAsJsonObject(), level + 1);
    }
}
