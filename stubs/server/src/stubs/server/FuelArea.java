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
        for (JsonElement e : s.seed.getAsJsonArray("gasStations")) {
            if (StandIn.str(e.getAsJsonObject(), "storeId").equals(id)) {
                return StandIn.ok(s.url() + "energy/station?storeId=" + id + "&itemName=" + java.net.URLEncoder.encode(r.p("itemName"), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return StandIn.fail("油站不存在");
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
