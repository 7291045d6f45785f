/*
 * Stand-in backend, fuel: gas stations, oil cards, oil orders, oil prices: the Api calls of this area of the app (see StandIn).
 * Oil prices by province and the region tree come from seed-fuel.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FuelArea {
    private final StandIn s;

    FuelArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        routes.put("/cxj-api/oilPrice/area", r -> StandIn.ok(oilPrices(r.p("area"))));
        // the region tree (its id in the path) is shared with the address and car screens: an area registered
        // earlier may answer it
        routes.putIfAbsent("/agent/personProxy/getContryList/0", this::regions);
        for (String id : ids(s.seed.getAsJsonArray("regions"), new ArrayList<>())) {
            routes.putIfAbsent("/agent/personProxy/getContryList/" + id, this::regions);
        }
    }

    static List<String> ids(JsonArray level, List<String> out) {
        for (JsonElement e : level) {
            out.add(StandIn.str(e.getAsJsonObject(), "id"));
            if (e.getAsJsonObject().has("children")) ids(e.getAsJsonObject().getAsJsonArray("children"), out);
        }
        return out;
    }

    /** The regions under the one whose id ends the path (0: the provinces). */
    Object regions(StandIn.Req r) {
        String id = r.path().substring(r.path().lastIndexOf('/') + 1);
        JsonArray level = "0".equals(id) ? s.seed.getAsJsonArray("regions") : children(s.seed.getAsJsonArray("regions"), id);
        if (level == null) return StandIn.fail("地区不存在");
        JsonArray out = new JsonArray();
        for (JsonElement e : level) {
            JsonObject o = StandIn.pick(e.getAsJsonObject(), "id", "name", "code", "orglevel");
            o.addProperty("parent", "0".equals(id) ? "" : id);
            o.addProperty("status", "1");
            o.addProperty("type", "1");
            out.add(o);
        }
        return StandIn.ok(out);
    }

    /** The children of the region with this id, anywhere in the tree; null when there is no such region. */
    static JsonArray children(JsonArray level, String id) {
        for (JsonElement e : level) {
            JsonObject o = e.getAsJsonObject();
            if (StandIn.str(o, "id").equals(id)) return o.has("children") ? o.getAsJsonArray("children") : new JsonArray();
            if (o.has("children")) {
                JsonArray found = children(o.getAsJsonArray("children"), id);
                if (found != null) return found;
            }
        }
        return null;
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
}
