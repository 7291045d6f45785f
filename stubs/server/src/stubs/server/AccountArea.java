/*
 * Stand-in backend, account, profile and settings: the Api calls of this area of the app (see StandIn).
 * The profile a user edits (sex, birthday, avatar, GPS switch) is kept per user and read back by getUserInfo and
 * MyInfo; feedback is kept per user; the "new version" APK that the update dialog downloads is a small file.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountArea {
    private final StandIn s;

    AccountArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        routes.put("/cxj-api/customer/modifyUser", r -> StandIn.signedIn(r, u -> modifyUser(r, u)));
        routes.put("/cxj-api/cHomePage/changeGpsStatus", r -> StandIn.signedIn(r, u -> {
            JsonObject p = profile(u);
            p.addProperty("gpsStatus", p.get("gpsStatus").getAsInt() == 1 ? 0 : 1);
            p.addProperty("gpsOptDate", StandIn.now());
            return StandIn.ok(null);
        }));
        routes.put("/cxj-api/cHomePage/saveUserFeedBack", r -> StandIn.signedIn(r, u -> feedback(r, u)));
        // the new version's package, as the update dialog downloads it (appLink of the seed's "app")
        routes.put("/download/app-release.apk", r -> ("stand-in package of version " + StandIn.str(s.seed.getAsJsonObject("app"), "latestVersion"))
                .getBytes(StandardCharsets.UTF_8));
        s.addPart("userInfo", (u, data) -> {
            JsonObject p = profile(u);
            for (String k : new String[]{"sex", "birthday", "headImg", "gpsStatus", "gpsOptDate"}) data.add(k, p.get(k));
        });
        s.addPart("myInfo", (u, data) -> data.add("headImg", profile(u).get("headImg")));
    }

    static JsonObject profile(StandIn.User u) {
        return u.keep("profile", () -> StandIn.obj("sex", null, "birthday", null, "headImg", null, "gpsStatus", 0, "gpsOptDate", null));
    }

    /** Changes the fields sent (nicName, sex 0/1, birthday yyyy-MM-dd, headImg); id must be the signed-in user's. */
    Object modifyUser(StandIn.Req r, StandIn.User u) {
        if (!r.p("id").equals(String.valueOf(u.id))) return StandIn.fail("用户信息不匹配");
        JsonObject p = profile(u);
        if (r.body() != null && r.body().has("nicName")) {
            String name = r.p("nicName").trim();
            if (name.isEmpty()) return StandIn.fail("请输入昵称");
            if (name.length() > 20) return StandIn.fail("昵称不能超过20个字");
            u.nicName = name;
        }
        if (!r.p("sex").isEmpty()) {
            if (!r.p("sex").matches("[01]")) return StandIn.fail("性别不正确");
            p.addProperty("sex", r.p("sex"));
        }
        if (!r.p("birthday").isEmpty()) {
            if (!r.p("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) return StandIn.fail("生日格式不正确");
            p.addProperty("birthday", r.p("birthday"));
        }
        if (!r.p("headImg").isEmpty()) p.addProperty("headImg", r.p("headImg"));
        return StandIn.ok(null);
    }

    Object feedback(StandIn.Req r, StandIn.User u) {
        String content = r.p("content");
        if (content.isEmpty()) return StandIn.fail("请输入要反馈的内容");
        JsonArray images = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(r.p("images").isEmpty() ? "[]" : r.p("images")).getAsJsonArray()) images.add(e);
        } catch (RuntimeException notAList) {
            return StandIn.fail("图片参数错误");
        }
        List<JsonObject> kept = u.keep("feedback", ArrayList<JsonObject>::new);
        kept.add(StandIn.obj("id", s.nextId++, "content", content, "images", images, "gmtCreate", StandIn.now()));
        return StandIn.ok(null);
    }
}
