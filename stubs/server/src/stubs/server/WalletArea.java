/*
 * Stand-in backend, wallet, tasks and rewards, the community feed: the Api calls of this area of the app (see StandIn).
 * A user's wallet (StandIn.newUser) starts from the seed's "walletStart" (currentCash: star beans in yuan) and "walletBills"/"rewardRecords"/"consumptionRecords"
 * (dated so many days back); it then moves only as the app's calls move it (withdrawals, star-bean exchanges,
 * sign-in and quiz rewards). The community's posts and replies are shared by all users: the seed's "topics", then
 * what users post and reply; likes, reports and blocks are kept per user.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import static stubs.server.StandIn.*;

final class WalletArea {
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    private final StandIn s;
    private final List<JsonObject> topics = new ArrayList<>(), replies = new ArrayList<>();

    WalletArea(StandIn s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("gmtCreate", LocalDateTime.now().minusHours(t.remove("hoursAgo").getAsInt()).format(TIME));
            topics.add(t);
        }
    }

    void register(Map<String, StandIn.Handler> routes) {
        // wallet: balance, star beans (kept in yuan, 100 beans a yuan), consumption fund
        routes.put("/cxj-api/myWallet/current", r -> signedIn(r, u -> ok(current(u))));
        routes.put("/cxj-api/myWallet/bill", r -> signedIn(r, u -> page(r, bills(u), b ->
                str(b, "gmtCreate").startsWith(r.p("gmtCreate")) && (r.p("recordType").isEmpty() || r.p("recordType").equals(str(b, "recordType"))))));
        routes.put("/cxj-api/myWallet/bill/detail", r -> signedIn(r, u -> {
            JsonObject b = byId(bills(u), r.p("id"));
            return b == null ? fail("账单不存在") : ok(pick(b, "account", "amount", "couponName", "gmtArrive", "gmtCreate", "payType",
                    "recordType", "remark", "serviceCharge", "status"));
        }));
        routes.put("/cxj-api/reward/acountNew", r -> signedIn(r, u -> {
            JsonObject w = wallet(u);
            return ok(obj("amount", w.get("totalCxb"), "amountD", w.get("currentAmount"), "currentCash", w.get("currentCash"), "waitCxb", w.get("waitCxb")));
        }));
        routes.put("/cxj-api/reward/recordNew", r -> signedIn(r, u -> page(r, rewards(u), x ->
                str(x, "gmtCreate").startsWith(r.p("gmtOperate")) && (r.p("type").isEmpty() || r.p("type").equals(str(x, "type"))))));
        routes.put("/cxj-api/reward/rewardDetail", r -> signedIn(r, u ->
                ok(obj("rewordType", r.p("insureType"), "amount", r.p("amount"), "gmtCreate", r.p("gmtCreate")))));
        routes.put("/cxj-api/reward/consumptionBalance", r -> signedIn(r, u -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonObject("dicts").getAsJsonArray("20021")) {
                String type = str(e.getAsJsonObject(), "keyValue");
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonObject c : consumption(u)) if (type.equals(str(c, "type"))) sum = sum.add(signed(c));
                // the dictionary's memo ("50%") as the number the screen formats and adds "%" to
                out.add(obj("consumption", sum, "proportion", new BigDecimal(str(e.getAsJsonObject(), "memo").replace("%", "")), "type", Integer.parseInt(type),
                        "typeDesc", str(e.getAsJsonObject(), "caption"), "waitConsumption", BigDecimal.ZERO));
            }
            return ok(out);
        }));
        routes.put("/cxj-api/reward/consumptionRecord", r -> signedIn(r, u -> {
            // the app sends the picked kind's caption (dictionary 20021), 全部类型 for all
            String type = "全部类型".equals(r.p("type")) ? "" : r.p("type");
            for (JsonElement e : s.seed.getAsJsonObject("dicts").getAsJsonArray("20021")) {
                if (type.equals(str(e.getAsJsonObject(), "caption"))) type = str(e.getAsJsonObject(), "keyValue");
            }
            String kind = type;
            return page(r, consumption(u), c -> str(c, "gmtCreate").startsWith(r.p("gmtOperate")) && (kind.isEmpty() || kind.equals(str(c, "type"))));
        }));
        // withdrawals and the accounts they go to
        routes.put("/cxj-api/myWallet/save/CashRecord", r -> signedIn(r, u -> withdraw(r, u)));
        routes.put("/cxj-api/cashAccount/List", r -> signedIn(r, u -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : accounts(u)) if (r.p("custType").isEmpty() || r.p("custType").equals(str(a, "custType"))) out.add(a);
            return ok(out);
        }));
        routes.put("/cxj-api/cashAccount/add", r -> signedIn(r, u -> {
            String no = r.p("alipayNo").trim(), name = r.p("realName").trim();
            if (no.isEmpty() || name.isEmpty()) return fail("请填写完整的账户信息");
            if (accounts(u).stream().anyMatch(a -> no.equals(str(a, "alipayNo")))) return fail("该账户已添加");
            JsonObject a = obj("alipayNo", no, "custType", r.p("custType").isEmpty() ? "1" : r.p("custType"), "flag", "1",
                    "gmtCreate", now(), "gmtModify", now(), "id", s.nextId++, "isDefault", "0", "realName", name);
            accounts(u).add(a);
            if (accounts(u).size() == 1 || "1".equals(r.p("isDefault"))) makeDefault(u, str(a, "id"));
            return ok(null);
        }));
        routes.put("/cxj-api/cashAccount/default", r -> signedIn(r, u -> makeDefault(u, r.p("id")) ? ok(null) : fail("账户不存在")));
        routes.put("/cxj-api/cashAccount/del", r -> signedIn(r, u ->
                accounts(u).removeIf(a -> str(a, "id").equals(r.p("id"))) ? ok(null) : fail("账户不存在")));
        // star beans to balance, at the seed's rate
        routes.put("/cxj-api/myWallet/cxb/change", r -> signedIn(r, u -> exchange(r, u)));
        // the newcomer task: the user's cars not verified yet
        routes.put("/cxj-api/audit/getNoAuthenCar", r -> signedIn(r, u -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : u.<List<JsonObject>>keep("cars", ArrayList::new)) {
                if ("1".equals(str(c, "isAuth"))) continue;
                JsonObject o = pick(c, "acquiesceIn", "brand", "canDel", "deviceId", "deviceSn", "id", "insureId", "isAuth", "isAuthentication",
                        "isBuy", "isInstall", "isPrivate", "model", "plateNo", "series", "sn", "status");
                out.add(o);
            }
            return ok(out);
        }));
        community(routes);
        // task centre, daily sign-in, quiz
        // the task centre reads this answer's code 0 as success
        routes.put("/cxj-api/job/overview", r -> signedIn(r, u -> obj("data", overview(u), "status", 1, "message", "成功", "code", 0)));
        routes.put("/cxj-api/job/reword", r -> signedIn(r, u -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject x : rewards(u)) {
                if ("1".equals(str(x, "isIncome"))) all.add(obj("rewordType", str(x, "type"), "amount", str(x, "rewardAmount"), "gmtCreate", str(x, "gmtCreate")));
            }
            int page = Math.max(1, r.i("pageNum", 1));
            JsonArray rows = new JsonArray();
            for (JsonObject x : slice(all, page, Math.max(1, r.i("pageSize", 10)))) rows.add(x);
            return ok(obj("page", page, "total", all.size(), "rows", rows));
        }));
        routes.put("/cxj-api/job/sign/record", r -> signedIn(r, u -> {
            TreeSet<LocalDate> days = signDays(u);
            JsonArray week = new JsonArray();
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            for (LocalDate d : days) if (!d.isBefore(monday)) week.add(d.toString());
            return ok(obj("continuedDays", streak(days), "signDay", week, "status", days.contains(LocalDate.now()) ? "1" : "0"));
        }));
        routes.put("/cxj-api/job/sign", r -> signedIn(r, u -> {
            if (!signDays(u).add(LocalDate.now())) return fail("今天已经签到过了，明天再来吧");
            BigDecimal beans = new BigDecimal(str(s.seed.getAsJsonObject("walletStart"), "signReward"));
            reward(u, beans, "1", "签到奖励");
            return ok(beans.doubleValue());
        }));
        routes.put("/cxj-api/job/getRandomQuestions", r -> signedIn(r, u -> {
            if (answersToday(u).size() >= 3) return fail("今日答题次数已用完");
            JsonArray questions = s.seed.getAsJsonArray("questions");
            JsonObject q = questions.get(answersToday(u).size() % questions.size()).getAsJsonObject().deepCopy();
            q.addProperty("answerRecordId", s.nextId++);
            q.remove("correctAnswer");
            return ok(q);
        }));
        routes.put("/cxj-api/job/answer", r -> signedIn(r, u -> {
            JsonObject q = null;
            for (JsonElement e : s.seed.getAsJsonArray("questions")) if (str(e.getAsJsonObject(), "id").equals(r.p("taskSubjectId"))) q = e.getAsJsonObject();
            if (q == null) return fail("题目不存在");
            if (answersToday(u).size() >= 3) return fail("今日答题次数已用完");
            answersToday(u).add(r.p("recordId"));
            boolean right = str(q, "correctAnswer").equals(r.p("myAnswer"));
            int amount = right ? q.get("rewardBeans").getAsInt() : 0;
            if (right) reward(u, new BigDecimal(amount).divide(HUNDRED), "2", "答题奖励");
            return ok(obj("amount", amount, "correctAnswer", str(q, "correctAnswer"), "isRight", right ? "1" : "0",
                    "message", right ? "回答正确" : "回答错误"));
        }));
    }

    private void community(Map<String, StandIn.Handler> routes) {
        // type "3" hot articles, "1" picture posts, "2" questions, "" posts and questions
        routes.put("/cxj-api/bbs/topicList", r -> {
            String type = r.p("type");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject t : topics) {
                boolean kind = type.isEmpty() ? !"3".equals(str(t, "type")) : type.equals(str(t, "type"));
                if (kind && visible(r.user(), t)) hits.add(feedItem(t));
            }
            hits.sort(Comparator.comparing((JsonObject t) -> str(t, "isTop")).thenComparing(t -> str(t, "gmtCreate")).reversed());
            return page(r, hits, t -> true);
        });
        routes.put("/cxj-api/cHomePage/getOneById", r -> {
            JsonObject t = topic(r.p("id"));
            if (t == null) return fail("文章不存在");
            t.addProperty("viewNum", t.get("viewNum").getAsInt() + 1);
            return ok(obj("content", str(t, "content"), "description", str(t, "topic"), "dispatcherUrl", null, "excerpt", str(t, "tag"),
                    "gmtCreate", str(t, "gmtCreate"), "id", str(t, "id"), "isTop", str(t, "isTop"), "onlineTime", str(t, "gmtCreate"),
                    "picUrls", t.get("imageUrl"), "readCount", str(t, "viewNum"), "subtitle", str(t, "topic"), "url", null));
        });
        routes.put("/cxj-api/bbs/topic/detail", r -> {
            JsonObject t = topic(r.p("id"));
            if (t == null || !visible(r.user(), t)) return fail("内容不存在或已删除");
            t.addProperty("viewNum", t.get("viewNum").getAsInt() + 1);
            JsonObject o = pick(t, "caiNum", "collectNum", "commentNum", "content", "custId", "gmtCreate", "headImg", "id", "isTop",
                    "nicName", "tag", "topic", "type", "viewNum", "zanNum");
            o.add("picFiles", t.get("imageUrl").deepCopy());
            o.addProperty("gmtModify", str(t, "gmtCreate"));
            o.addProperty("flag", "1");
            o.addProperty("topicAuth", r.user() != null && str(t, "custId").equals(String.valueOf(r.user().id)) ? "1" : "0");
            o.addProperty("isClickZan", liked(r.user(), "1", str(t, "id")) ? "1" : "0");
            o.addProperty("isClickCai", "0");
            return ok(o);
        });
        routes.put("/cxj-api/bbs/reply/list", r -> page(r, repliesTo(r.user(), r.p("id"), true), x -> true));
        routes.put("/cxj-api/bbs/children/list", r -> page(r, repliesTo(r.user(), r.p("id"), false), x -> true));
        routes.put("/cxj-api/bbs/reply/detail", r -> {
            for (JsonObject x : replies) if (str(x, "id").equals(r.p("id"))) return ok(reply(r.user(), x));
            return fail("评论不存在");
        });
        routes.put("/cxj-api/bbs/reply/save", r -> signedIn(r, u -> {
            String text = r.p("replyContent").trim();
            if (text.isEmpty()) return fail("请输入评论内容");
            JsonObject t = topic(r.p("topicId"));
            // a reply on a comment's detail page (source 2) names the comment as its topicId
            if ("2".equals(r.p("source"))) for (JsonObject x : replies) if (str(x, "id").equals(r.p("topicId"))) t = topic(str(x, "topicId"));
            if (t == null) return fail("内容不存在或已删除");
            JsonObject to = null;
            for (JsonObject x : replies) if (str(x, "id").equals(r.p("replyId"))) to = x;
            replies.add(obj("id", "r" + s.nextId++, "topicId", str(t, "id"), "replyId", to == null ? str(t, "id") : str(to, "id"),
                    "parentId", to == null ? null : str(to, "parentId").isEmpty() ? str(to, "id") : str(to, "parentId"),
                    "custId", String.valueOf(u.id), "nicName", nick(u), "headImg", null, "replyContent", text, "gmtCreate", now(),
                    "replyToNicName", to == null ? null : str(to, "nicName"), "replyToContent", to == null ? null : str(to, "replyContent"),
                    "replyToCustId", to == null ? null : str(to, "custId"), "zanNum", "0", "caiNum", "0"));
            t.addProperty("commentNum", t.get("commentNum").getAsInt() + 1);
            return obj("data", null, "status", 1, "message", "评论成功", "code", 1);
        }));
        routes.put("/cxj-api/bbs/save/zan", r -> signedIn(r, u -> {
            String source = r.p("source").isEmpty() ? "1" : r.p("source"), id = r.p("sourceId");
            JsonObject target = "1".equals(source) ? topic(id) : replies.stream().filter(x -> str(x, "id").equals(id)).findFirst().orElse(null);
            if (target == null) return fail("内容不存在或已删除");
            boolean like = !"2".equals(r.p("operateType"));
            java.util.Set<String> likes = u.keep("likes", java.util.HashSet::new);
            if (like == likes.contains(source + ":" + id)) return fail(like ? "您已经点过赞了" : "您还没有点赞");
            if (like) likes.add(source + ":" + id);
            else likes.remove(source + ":" + id);
            target.addProperty("zanNum", Integer.parseInt(str(target, "zanNum")) + (like ? 1 : -1));
            return obj("data", null, "status", 1, "message", like ? "点赞成功" : "已取消点赞", "code", 1);
        }));
        routes.put("/cxj-api/bbs/save/tipOff", r -> signedIn(r, u -> {
            u.<java.util.Set<String>>keep("reported", java.util.HashSet::new).add(r.p("source") + ":" + r.p("sourceId"));
            return obj("data", null, "status", 1, "message", "举报成功，我们会尽快处理", "code", 1);
        }));
        routes.put("/cxj-api/bbs/save/pullBlack", r -> signedIn(r, u -> {
            u.<java.util.Set<String>>keep("blocked", java.util.HashSet::new).add(r.p("source") + ":" + r.p("sourceId"));
            return obj("data", null, "status", 1, "message", "屏蔽成功，将不再为您展示该内容", "code", 1);
        }));
        routes.put("/cxj-api/bbs/myBbsInfo", r -> {
            String cust = r.p("custId").isEmpty() && r.user() != null ? String.valueOf(r.user().id) : r.p("custId");
            List<JsonObject> own = topics.stream().filter(t -> str(t, "custId").equals(cust)).toList();
            JsonObject any = own.isEmpty() ? null : own.get(0);
            String name = r.user() != null && cust.equals(String.valueOf(r.user().id)) ? nick(r.user()) : str(any, "nicName");
            return ok(obj("headImg", any == null ? null : str(any, "headImg"), "nicName", name, "releaseNum", String.valueOf(own.size())));
        });
        routes.put("/cxj-api/bbs/myTopicList", r -> {
            String cust = r.p("custId").isEmpty() && r.user() != null ? String.valueOf(r.user().id) : r.p("custId");
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject t : topics) if (str(t, "custId").equals(cust) && visible(r.user(), t)) own.add(feedItem(t));
            own.sort(Comparator.comparing((JsonObject t) -> str(t, "gmtCreate")).reversed());
            return page(r, own, t -> true);
        });
        routes.put("/cxj-api/bbs/askQuestion", r -> signedIn(r, u -> {
            String text = r.p("content").trim();
            if (text.isEmpty()) return fail("请输入内容");
            JsonArray pics = r.body() != null && r.body().has("imageUrl") && r.body().get("imageUrl").isJsonArray()
                    ? r.body().getAsJsonArray("imageUrl") : new JsonArray();
            String type = "2".equals(r.p("type")) ? "2" : "1";
            if ("1".equals(type) && pics.isEmpty()) return fail("请至少上传一张图片");
            topics.add(obj("id", "t" + s.nextId++, "custId", String.valueOf(u.id), "custTel", u.mobile, "nicName", nick(u), "headImg", null,
                    "content", text, "imageUrl", pics, "type", type, "tag", null, "topic", null, "isTop", "0", "gmtCreate", now(),
                    "zanNum", "0", "caiNum", "0", "collectNum", "0", "commentNum", "0", "viewNum", "0"));
            return obj("data", null, "status", 1, "message", "发布成功", "code", 1);
        }));
        // the mall's order preview: the consumption fund in fen, the star beans in yuan (the confirm screen shows them times 100)
        s.addPart("mallUserInfo", (u, data) -> {
            data.addProperty("current_consumption", dec(wallet(u), "currentConsumption").multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP));
            data.addProperty("current_cxb", new BigDecimal(dec(wallet(u), "currentCash").stripTrailingZeros().toPlainString()));
        });
        // Mine: the user's posts (我的动态) and consumption fund (消费金)
        s.addPart("myInfo", (u, data) -> {
            data.addProperty("topicNum", topics.stream().filter(t -> str(t, "custId").equals(String.valueOf(u.id))).count());
            data.add("totalMoney", wallet(u).get("currentConsumption"));
        });
    }

    private JsonObject topic(String id) {
        for (JsonObject t : topics) if (str(t, "id").equals(id)) return t;
        return null;
    }

    private static String nick(StandIn.User u) {
        return u.nicName != null && !u.nicName.isEmpty() ? u.nicName : "用户" + u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
    }

    /** Not blocked or reported by this user. */
    private static boolean visible(StandIn.User u, JsonObject t) {
        if (u == null) return true;
        String key = "1:" + str(t, "id");
        return !u.<java.util.Set<String>>keep("blocked", java.util.HashSet::new).contains(key)
                && !u.<java.util.Set<String>>keep("reported", java.util.HashSet::new).contains(key);
    }

    private static boolean liked(StandIn.User u, String source, String id) {
        return u != null && u.<java.util.Set<String>>keep("likes", java.util.HashSet::new).contains(source + ":" + id);
    }

    /** A post as the feed lists it, with its newest reply. */
    private JsonObject feedItem(JsonObject t) {
        JsonObject o = t.deepCopy();
        JsonObject last = null;
        for (JsonObject x : replies) if (str(x, "topicId").equals(str(t, "id"))) last = x;
        o.addProperty("replyContent", last == null ? null : str(last, "replyContent"));
        o.addProperty("replyNicName", last == null ? null : str(last, "nicName"));
        o.add("replyHeadImg", com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    /** Replies to a post (top level, with their children), or the children of a reply. */
    private List<JsonObject> repliesTo(StandIn.User u, String id, boolean ofTopic) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : replies) {
            boolean hit = ofTopic ? str(x, "topicId").equals(id) && str(x, "parentId").isEmpty() : str(x, "parentId").equals(id);
            if (hit && !replyBlocked(u, x)) out.add(reply(u, x));
        }
        out.sort(Comparator.comparing((JsonObject x) -> str(x, "gmtCreate")).reversed());
        return out;
    }

    private static boolean replyBlocked(StandIn.User u, JsonObject reply) {
        return u != null && u.<java.util.Set<String>>keep("blocked", java.util.HashSet::new).contains("2:" + str(reply, "id"));
    }

    private JsonObject reply(StandIn.User u, JsonObject x) {
        JsonObject o = x.deepCopy();
        JsonArray children = new JsonArray();
        int n = 0;
        for (JsonObject c : replies) {
            if (!str(c, "parentId").equals(str(x, "id"))) continue;
            n++;
            if (children.size() < 2) { JsonObject co = c.deepCopy(); co.add("childComments", new JsonArray()); children.add(co); }
        }
        o.add("childComments", children);
        o.addProperty("commentNum", String.valueOf(n));
        o.addProperty("gmtModify", str(x, "gmtCreate"));
        o.addProperty("author", str(x, "custId").equals(str(topic(str(x, "topicId")), "custId")) ? "1" : "0");
        o.addProperty("isClickZan", liked(u, "2", str(x, "id")) ? "1" : "0");
        o.addProperty("isClickCai", "0");
        return o;
    }

    // ------------------------------------------------------------------ state

    JsonObject wallet(StandIn.User u) { return u.keep("wallet", () -> s.seed.getAsJsonObject("walletStart").deepCopy()); }

    private List<JsonObject> bills(StandIn.User u) { return u.keep("bills", () -> dated(s.seed.getAsJsonArray("walletBills"))); }

    private List<JsonObject> rewards(StandIn.User u) { return u.keep("rewards", () -> dated(s.seed.getAsJsonArray("rewardRecords"))); }

    private List<JsonObject> consumption(StandIn.User u) { return u.keep("consumptionRecords", () -> dated(s.seed.getAsJsonArray("consumptionRecords"))); }

    private List<JsonObject> accounts(StandIn.User u) { return u.keep("cashAccounts", ArrayList::new); }

    private TreeSet<LocalDate> signDays(StandIn.User u) { return u.keep("signDays", TreeSet::new); }

    /** The quiz answers given today (their record ids); a new day starts a new list. */
    private List<String> answersToday(StandIn.User u) {
        List<String> list = u.keep("answers" + LocalDate.now(), ArrayList::new);
        return list;
    }

    /** Seed records carry "daysAgo": each gets a date that many days back and an id, newest first. */
    private List<JsonObject> dated(JsonArray seedRecords) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seedRecords) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("gmtCreate", LocalDateTime.now().minusDays(o.remove("daysAgo").getAsInt()).format(TIME));
            o.addProperty("gmtOperate", str(o, "gmtCreate"));
            o.addProperty("id", s.nextId++);
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "gmtCreate")).reversed());
        return out;
    }

    private JsonObject current(StandIn.User u) {
        JsonObject w = wallet(u);
        return obj("currentAmount", w.get("currentAmount"), "currentCxb", w.get("currentCash"), "currentConsumption", w.get("currentConsumption"),
                "custId", u.id, "gmtCreate", u.created, "gmtModify", now(), "gmtWait", null, "id", u.id, "waitCxb", w.get("waitCxb"));
    }

    private static BigDecimal dec(JsonObject o, String key) { return o.get(key).getAsBigDecimal(); }

    /** A consumption record's amount, less for money out: its isIncome is "1" for money out, as the fund's list reads it. */
    private static BigDecimal signed(JsonObject record) {
        BigDecimal a = dec(record, "rewardAmount");
        return "1".equals(str(record, "isIncome")) ? a.negate() : a;
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private static Object page(StandIn.Req r, List<JsonObject> all, Predicate<JsonObject> keep) {
        List<JsonObject> hits = all.stream().filter(keep).toList();
        int page = Math.max(1, r.i("pageNum", 1));
        JsonArray rows = new JsonArray();
        for (JsonObject o : slice(hits, page, Math.max(1, r.i("pageSize", 10)))) rows.add(o);
        return ok(obj("page", page, "rows", rows, "total", hits.size()));
    }

    /** Star beans earned: the bean balance grows and a reward record ("type" 1 sign-in, 2 quiz) is listed. */
    private void reward(StandIn.User u, BigDecimal yuan, String type, String title) {
        JsonObject w = wallet(u);
        w.addProperty("currentCash", dec(w, "currentCash").add(yuan));
        w.addProperty("totalCxb", dec(w, "totalCxb").add(yuan));
        rewards(u).add(0, obj("id", s.nextId++, "rewardAmount", yuan, "amount", yuan, "isIncome", "1", "type", type, "insureType", title,
                "gmtCreate", now(), "gmtOperate", now()));
    }

    // ------------------------------------------------------------------ rules

    private Object withdraw(StandIn.Req r, StandIn.User u) {
        JsonObject w = wallet(u), rules = s.seed.getAsJsonObject("walletStart");
        JsonObject account = byId(accounts(u), r.p("accountId"));
        if (account == null) return fail("请选择提现账户");
        BigDecimal amount;
        try { amount = new BigDecimal(r.p("amount")).setScale(2, RoundingMode.HALF_UP); } catch (NumberFormatException e) { return fail("请输入提现金额"); }
        BigDecimal min = dec(rules, "withdrawMin");
        if (amount.compareTo(min) < 0) return fail("单笔提现金额不能低于" + min.stripTrailingZeros().toPlainString() + "元");
        if (amount.compareTo(dec(w, "currentAmount")) > 0) return fail("可提现余额不足");
        BigDecimal charge = new BigDecimal(r.p("serviceCharge").isEmpty() ? "0" : r.p("serviceCharge"));
        String couponName = null;
        if (!r.p("couponCustId").isEmpty()) {
            // the app sends the picked coupon's couponId (its kind) here: a usable coupon of the user's of that kind, or that id
            JsonObject c = null;
            for (JsonObject x : u.<List<JsonObject>>keep("coupons", ArrayList::new)) {
                if (c == null && "1".equals(str(x, "state")) && (r.p("couponCustId").equals(str(x, "id")) || r.p("couponCustId").equals(str(x, "couponId")))) c = x;
            }
            if (c == null) return fail("优惠券不可用");
            c.addProperty("state", "2");
            couponName = str(c, "name");
            charge = charge.subtract(new BigDecimal(str(c, "amount"))).max(BigDecimal.ZERO);
        }
        w.addProperty("currentAmount", dec(w, "currentAmount").subtract(amount));
        bills(u).add(0, obj("id", s.nextId++, "amount", amount, "cashSum", amount.subtract(charge), "gmtCreate", now(), "recordType", "1",
                "status", "1", "account", str(account, "alipayNo"), "couponName", couponName, "gmtArrive", null, "payType", "支付宝",
                "remark", "提现至支付宝 " + str(account, "realName"), "serviceCharge", charge));
        return obj("data", null, "status", 1, "message", "提现申请已提交", "code", 1);
    }

    private boolean makeDefault(StandIn.User u, String id) {
        if (byId(accounts(u), id) == null) return false;
        for (JsonObject a : accounts(u)) a.addProperty("isDefault", str(a, "id").equals(id) ? "1" : "0");
        return true;
    }

    private Object exchange(StandIn.Req r, StandIn.User u) {
        JsonObject w = wallet(u);
        BigDecimal beans;
        try { beans = new BigDecimal(r.p("amount")); } catch (NumberFormatException e) { return fail("请先输入兑换数额"); }
        if (beans.signum() <= 0) return fail("请先输入兑换数额");
        BigDecimal yuan = beans.divide(HUNDRED);
        if (yuan.compareTo(dec(w, "currentCash")) > 0) return fail("可用星豆数不足");
        BigDecimal money = beans.multiply(new BigDecimal(str(s.seed.getAsJsonObject("walletStart"), "cxbRate"))).setScale(2, RoundingMode.DOWN);
        w.addProperty("currentCash", dec(w, "currentCash").subtract(yuan));
        w.addProperty("currentAmount", dec(w, "currentAmount").add(money));
        bills(u).add(0, obj("id", s.nextId++, "amount", money, "cashSum", money, "gmtCreate", now(), "recordType", "2", "status", "2",
                "account", null, "couponName", null, "gmtArrive", now(), "payType", "星豆兑换", "remark", beans.toPlainString() + "星豆兑换余额",
                "serviceCharge", 0));
        rewards(u).add(0, obj("id", s.nextId++, "rewardAmount", yuan, "amount", yuan, "cashAmount", money, "isIncome", "0", "type", "4",
                "insureType", "星豆兑换", "gmtCreate", now(), "gmtOperate", now()));
        return ok(current(u));
    }

    private JsonObject overview(StandIn.User u) {
        JsonArray week = new JsonArray();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            LocalDate d = monday.plusDays(i);
            week.add(obj("date", d.toString(), "isCheckIn", signDays(u).contains(d) ? 1 : 0));
        }
        // the newcomer task is done once a car of the user is verified
        boolean verified = u.<List<JsonObject>>keep("cars", ArrayList::new).stream().anyMatch(c -> "1".equals(str(c, "isAuth")));
        return obj("cxbNum", wallet(u).get("currentCash"), "checkInVOList", week, "haveNewcomerTask", verified ? "0" : "1",
                "isCheckInToday", signDays(u).contains(LocalDate.now()) ? "1" : "0", "answerTimesToday", answersToday(u).size());
    }

    /** Days signed in a row, up to today (or up to yesterday when today is not signed yet). */
    private static int streak(TreeSet<LocalDate> days) {
        LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (days.contains(d)) { n++; d = d.minusDays(1); }
        return n;
    }
}
