/*
 * Stand-in backend, cars, car verification and insurance policies: the Api calls of this area of the app (see StandIn).
 * A user's cars are kept in u.keep("cars"): what the app adds (short form, owner verification), the default flag and
 * deletions. Brands, series and models, the insurers' policy records and the devices installed in cars sold with one
 * (both by plate number) come from seed-cars.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.StandIn.fail;
import static stubs.server.StandIn.obj;
import static stubs.server.StandIn.ok;
import static stubs.server.StandIn.signedIn;
import static stubs.server.StandIn.str;

final class CarArea {
    /** The provinces' short names that begin a plate (京A12345). */
    static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private final StandIn s;

    CarArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
        // my cars
        routes.put("/cxj-api/interstellar/myCarport", r -> signedIn(r, u -> ok(carport(u))));
        routes.put("/cxj-api/interstellar/cars", r -> signedIn(r, u -> ok(simpleCars(u))));
        routes.put("/cxj-api/interstellar/setDefault", r -> signedIn(r, u -> setDefault(u, r.p("id"), r.p("acquiesceIn"))));
        routes.put("/cxj-api/interstellar/delCar", r -> signedIn(r, u -> delCar(u, r.p("id"))));
        routes.put("/cxj-api/obdOldRenewInfo/judge/renewStatus/car", r -> signedIn(r, u ->
                car(u, r.p("carId")) == null ? fail("车辆不存在") : ok(null)));   // no device to trade in
        routes.put("/cxj-api/sys/deviceDict", r -> ok(s.seed.get("deviceDict")));
        routes.put("/cxj-api/interstellar/carDetail", r -> signedIn(r, u -> carDetail(u, r.p("id"))));
        // add a car (short form) and the car library
        routes.put("/cxj-api/insureCar/addLoveCar", r -> signedIn(r, u -> addLoveCar(r, u)));
        routes.put("/api/myc-support/car/brands", r -> ok(brands()));
        routes.put("/api/myc-car/carPriceInquiry/listPopularBrand", r -> ok(obj("carLibBrandList", popularBrands())));
        routes.put("/api/myc-support/car/seriesByBrandId", r -> ok(series(r.p("brandId"))));
        routes.put("/api/myc-support/car/modelBySeriesId", r -> ok(models(r.p("seriesId"), null)));
        routes.put("/api/myc-support/car/search", r -> ok(models(null, r.p("keyWord").trim())));
        routes.put("/cxj-api/intention/car/send/code", r -> r.p("token").isEmpty() ? fail("图形验证未通过") : s.sendCode(r.p("mobile")));
        routes.put("/cxj-api/intention/car/submit", this::carSubmit);
        // policies
        routes.put("/cxj-api/interstellar/carHistoryPolicy", r -> signedIn(r, u -> {
            JsonObject car = car(u, r.p("carId"));
            return car == null ? fail("车辆不存在") : ok(policies(str(car, "plateNo")));
        }));
        routes.put("/cxj-api/interstellar/getPolicyList", r -> signedIn(r, u -> ok(userPolicies(u))));
        routes.put("/cxj-api/interstellar/getPolicyPdf", r -> signedIn(r, u -> {
            JsonObject p = policy(r.p("insureId"));
            return p == null ? fail("保单不存在") : ok(p);
        }));
        routes.put("/cxj-api/insure/upInsure", r -> signedIn(r, u -> upInsure(r, u)));
        routes.put("/cxj-api/insure/info", r -> signedIn(r, u -> {
            JsonObject p = find(uploaded(u), "insureId", r.p("id"));
            if (p == null) return fail("保单不存在");
            JsonObject o = p.deepCopy();
            o.addProperty("plateArea", str(p, "plateNo").substring(0, 1));
            o.addProperty("plateNo", str(p, "plateNo").substring(1));
            return ok(o);
        }));
        // owner and car verification: OCR of the pictures the app uploaded, then the owner and the car
        routes.put("/cxj-api/common/ocr/orcIdcardFront", r -> signedIn(r, u -> ocr(r.p("url"), "idcard", "未识别到身份证信息，请重新上传")));
        routes.put("/cxj-api/customer/ocr/business/license", r -> signedIn(r, u -> ocr(r.p("url"), "business", "未识别到营业执照信息，请重新上传")));
        routes.put("/cxj-api/customer/ocr/drive/license", r -> signedIn(r, u -> ocr(r.p("url"), "license", "未识别到行驶证信息，请重新上传")));
        routes.put("/cxj-api/customer/ocr/drive/front", r -> signedIn(r, u -> ocr(r.p("url"), "carface", "未识别到车牌号，请重新上传")));
        routes.put("/cxj-api/customer/car/personOrFirmAuth", r -> signedIn(r, u -> personOrFirmAuth(r, u)));
        routes.put("/cxj-api/customer/car/carInfoAuth", r -> signedIn(r, u -> carAuth(r, u)));
        routes.put("/cxj-api/customer/car/getCarDetail", r -> signedIn(r, u -> {
            JsonObject c = car(u, r.p("carId"));
            return c == null ? fail("车辆不存在") : ok(authDetail(u, c));
        }));
        // agency (代办) policies waiting for the owner's and the car's information
        routes.put("/cxj-api/proxyPolicy/list", r -> signedIn(r, u -> {
            List<JsonObject> waiting = waiting(u);
            int page = Math.max(1, r.i("curPage", r.i("pageNum", 1))), size = Math.max(1, r.i("pageSize", 10));
            JsonArray rows = new JsonArray();
            for (JsonObject p : StandIn.slice(waiting, page, size)) rows.add(p.deepCopy());
            return ok(obj("page", page, "total", waiting.size(), "rows", rows));
        }));
        routes.put("/cxj-api/proxyPolicy/unfill", r -> r.user() == null ? StandIn.relogin()
                : obj("data", waiting(r.user()).size(), "errorCode", 0, "message", "成功", "status", 1));
        routes.put("/cxj-api/customer/car/getCompilePolicy", r -> signedIn(r, u -> {
            JsonObject p = find(proxyPolicies(u), "proxyPolicyId", r.p("policyId"));
            if (p == null) return fail("待办不存在");
            // filled in before (rejected since): the form comes back with what was sent; else only the policy's plate
            return ok(p.has("auth") ? p.get("auth") : obj("plateNo", str(p, "plateNo"), "carPlateNo", str(p, "plateNo"), "type", 1,
                    "drivingFront", null));
        }));
        // the user's cars on the Mine answers
        s.addPart("myInfo", (u, data) -> data.add("carList", mineCars(u)));
    }

    static List<JsonObject> cars(StandIn.User u) { return u.keep("cars", ArrayList<JsonObject>::new); }

    static JsonObject car(StandIn.User u, String id) {
        for (JsonObject c : cars(u)) if (str(c, "id").equals(id)) return c;
        return null;
    }

    /** The default car first, then the others in the order they were added. */
    static List<JsonObject> sorted(StandIn.User u) {
        List<JsonObject> out = new ArrayList<>(cars(u));
        out.sort(Comparator.comparing((JsonObject c) -> !"1".equals(str(c, "acquiesceIn"))));
        return out;
    }

    JsonArray carport(StandIn.User u) {
        JsonArray out = new JsonArray();
        for (JsonObject c : sorted(u)) {
            JsonObject o = c.deepCopy();
            o.add("policyListDTOS", policies(str(c, "plateNo")));
            out.add(o);
        }
        return out;
    }

    JsonArray simpleCars(StandIn.User u) {
        JsonArray out = new JsonArray();
        for (JsonObject c : sorted(u)) {
            out.add(StandIn.pick(c, "id", "acquiesceIn", "brand", "model", "plateNo", "series", "sn", "isPrivate", "canDel",
                    "isAuthentication", "isInstall", "deviceSn"));
        }
        return out;
    }

    JsonArray mineCars(StandIn.User u) {
        JsonArray out = new JsonArray();
        for (JsonObject c : sorted(u)) {
            JsonObject o = StandIn.pick(c, "id", "acquiesceIn", "brand", "model", "plateNo", "series", "sn", "isPrivate",
                    "isAuthentication", "isInstall", "deviceSn", "isBuy", "status");
            o.addProperty("carInfoId", str(c, "id"));
            out.add(o);
        }
        return out;
    }

    Object setDefault(StandIn.User u, String id, String flag) {
        if (car(u, id) == null) return fail("车辆不存在");
        for (JsonObject c : cars(u)) {
            boolean on = str(c, "id").equals(id) ? "1".equals(flag) : "1".equals(flag) ? false : "1".equals(str(c, "acquiesceIn"));
            c.addProperty("acquiesceIn", on ? "1" : "0");
            c.addProperty("isDefault", on ? 1 : 0);
        }
        return obj("data", null, "status", 1, "message", "设置成功", "errorCode", "", "code", 1);
    }

    Object delCar(StandIn.User u, String id) {
        JsonObject c = car(u, id);
        if (c == null) return fail("车辆不存在");
        if (!c.get("canDel").getAsBoolean()) return fail("该车辆已绑定设备，不能删除");
        cars(u).remove(c);
        // the default passes to the first car left
        if ("1".equals(str(c, "acquiesceIn")) && !cars(u).isEmpty()) setDefault(u, str(cars(u).get(0), "id"), "1");
        return obj("data", null, "status", 1, "message", "删除成功", "errorCode", "", "code", 1);
    }

    /** A new car of the user; the first one becomes the default. */
    JsonObject newCar(StandIn.User u, String plateNo) {
        boolean first = cars(u).isEmpty();
        JsonObject c = obj("id", String.valueOf(s.nextId++), "plateNo", plateNo, "acquiesceIn", first ? "1" : "0",
                "isDefault", first ? 1 : 0, "canDel", true, "isAuth", "0", "isAuthentication", "0", "isPrivate", "1",
                "brand", "", "brandId", "", "series", "", "seriesId", "", "model", "", "vin", "", "engineNo", "",
                "gmtRegisFirst", "", "km", "", "state", "", "status", "", "isBuy", "0", "sn", "", "drSn", "", "deviceId", 0,
                "deviceType", "", "drDeviceId", "", "drDeviceModel", "", "odbDeviceModel", "", "insureId", "",
                "isActivate", "0", "isDrActivate", "0", "isOdbActivate", "0", "isInstall", "0", "deviceSn", "",
                "isNew", "0", "gmtCreate", StandIn.now());
        // a car sold with a device installed carries it (seed installedDevices, by plate); it can't be deleted then
        JsonObject device = find(s.seed.getAsJsonArray("installedDevices"), "plateNo", plateNo);
        if (device != null) {
            for (Map.Entry<String, JsonElement> e : device.entrySet()) c.add(e.getKey(), e.getValue().deepCopy());
            c.addProperty("canDel", false);
        }
        cars(u).add(c);
        return c;
    }

    /** A plate of a province's short name and six or seven letters and digits, not already among the user's cars. */
    String plateProblem(StandIn.User u, String plate) {
        if (plate.isEmpty()) return "请输入车牌号";
        if (plate.length() < 7 || plate.length() > 8 || PROVINCES.indexOf(plate.charAt(0)) < 0
                || !plate.substring(1).matches("[A-Z][A-Z0-9]{5,6}")) return "车牌号格式不正确";
        for (JsonObject c : cars(u)) if (str(c, "plateNo").equals(plate)) return "该车辆已添加";
        return null;
    }

    Object addLoveCar(StandIn.Req r, StandIn.User u) {
        String plate = (r.p("plateArea") + r.p("plateNo")).trim().toUpperCase();
        String problem = plateProblem(u, plate);
        if (problem != null) return fail(problem);
        JsonObject brand = find(s.seed.getAsJsonArray("carBrands"), "carBrandId", r.p("brandId"));
        JsonObject series = brand == null ? null : find(brand.getAsJsonArray("series"), "carSeriesId", r.p("seriesId"));
        if (series == null) return fail("请选择车型");
        JsonObject c = newCar(u, plate);
        c.addProperty("brand", str(brand, "carBrandName"));
        c.addProperty("brandId", str(brand, "carBrandId"));
        c.addProperty("series", str(series, "carSeriesName"));
        c.addProperty("seriesId", str(series, "carSeriesId"));
        c.addProperty("model", str(series, "carSeriesName"));
        c.addProperty("km", r.p("km"));
        return obj("data", str(c, "id"), "status", 1, "message", "添加成功", "errorCode", "", "code", 1);
    }

    Object carDetail(StandIn.User u, String id) {
        JsonObject c = car(u, id);
        if (c == null) return fail("车辆不存在");
        JsonArray insurance = new JsonArray();
        for (JsonElement e : policies(str(c, "plateNo"))) {
            JsonObject p = e.getAsJsonObject();
            insurance.add(StandIn.pick(p, "gmtEffect", "gmtExpire", "idCard", "insureCom", "insureNo", "insureType", "name", "totalAmount"));
        }
        JsonObject d = StandIn.pick(c, "brand", "gmtCreate", "gmtRegisFirst", "isAuthentication", "isBuy", "isNew", "plateNo", "sn",
                "state", "status", "vin");
        d.addProperty("existsDetail", str(c, "sn").isEmpty() ? "0" : "1");
        d.addProperty("flow", "0");
        d.addProperty("isLicense", "1".equals(str(c, "isAuth")) ? "1" : "0");
        d.add("listCarInsurance", insurance);
        return ok(d);
    }

    // ------------------------------------------------------------------ verification

    /**
     * What the OCR service reads from an uploaded picture: the seed's ocrPictures name the stand-in's own pictures
     * (img/...) with the fields each one shows; a picture with other content is not recognised.
     */
    Object ocr(String url, String kind, String notRecognised) throws java.io.IOException {
        byte[] picture = s.uploads.get(url.substring(url.lastIndexOf('/') + 1));
        if (picture != null) {
            for (JsonElement e : s.seed.getAsJsonArray("ocrPictures")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "kind").equals(kind) && java.util.Arrays.equals(picture, StandIn.png("/img/" + str(o, "picture")))) {
                    return ok(o.getAsJsonObject("fields"));
                }
            }
        }
        return fail(notRecognised);
    }

    /** The owner as verified: a person (type 1: name and ID number, with the card's pictures the app sends) or a company (type 2). */
    Object personOrFirmAuth(StandIn.Req r, StandIn.User u) {
        if (r.body() == null) return fail("请填写完整的车主信息");
        boolean company = "2".equals(r.p("type"));
        if (company ? r.p("firmName").trim().isEmpty() || r.p("businessLicense").isEmpty()
                : r.p("name").trim().isEmpty() || !r.p("idCard").trim().matches("\\d{17}[\\dXx]")) return fail("请填写完整的车主信息");
        u.keep("owner", JsonObject::new).add("info", r.body().deepCopy());
        return obj("data", null, "status", 1, "message", "提交成功", "errorCode", "", "code", 1);
    }

    /**
     * The car as its licence shows it: a new car of the user (or the car carId when editing, verifying or filling a policy
     * in), marked verified, with the owner's identity or company.
     */
    Object carAuth(StandIn.Req r, StandIn.User u) {
        String plate = r.p("plateNo").trim().toUpperCase();
        if (r.body() == null || r.p("drivingFront").isEmpty() || r.p("carFront").isEmpty()) return fail("请上传行驶证和车辆照片");
        JsonObject c = r.p("carId").isEmpty() ? null : car(u, r.p("carId"));
        if (!r.p("carId").isEmpty() && c == null) return fail("车辆不存在");
        if (c == null) {
            for (JsonObject x : cars(u)) if (str(x, "plateNo").equals(plate)) c = x;
        }
        if (c == null) {
            String problem = plateProblem(u, plate);
            if (problem != null) return fail(problem);
            c = newCar(u, plate);
        }
        c.addProperty("plateNo", plate);
        for (String k : new String[]{"vin", "engineNo", "gmtRegisFirst"}) c.addProperty(k, r.p(k));
        if (!r.p("carBrand").isEmpty()) c.addProperty("brand", r.p("carBrand"));
        c.addProperty("isAuth", "1");
        c.addProperty("isAuthentication", "1");
        c.add("auth", r.body().deepCopy());
        JsonObject proxy = find(proxyPolicies(u), "proxyPolicyId", r.p("policyId"));
        if (proxy != null) {
            proxy.addProperty("status", "12");
            proxy.addProperty("statusName", "已提交");
            proxy.add("auth", authDetail(u, c));
        }
        return obj("data", null, "status", 1, "message", "认证成功", "errorCode", "", "code", 1);
    }

    /** What the verification form is filled with when a car is edited or verified again. */
    JsonObject authDetail(StandIn.User u, JsonObject c) {
        JsonObject a = c.has("auth") ? c.getAsJsonObject("auth") : new JsonObject();
        JsonObject owner = u.keep("owner", JsonObject::new);
        JsonObject info = owner.has("info") ? owner.getAsJsonObject("info") : new JsonObject();
        return obj("carId", str(c, "id"), "plateNo", str(c, "plateNo"), "carPlateNo", str(c, "plateNo"), "vin", str(c, "vin"),
                "engineNo", str(c, "engineNo"), "gmtRegisFirst", str(c, "gmtRegisFirst"), "carBrand", str(c, "brand"),
                "carFront", str(a, "carFront"), "drivingFront", str(a, "drivingFront"), "drivingCopy", str(a, "drivingCopy"),
                "username", str(a, "username"), "type", "2".equals(str(info, "type")) ? 2 : 1,
                "idCard", str(info, "idCard"), "idCardName", str(info, "name"), "idCardFront", str(info, "idCardFront"),
                "idCardBack", str(info, "idCardBack"), "firmName", str(info, "firmName"), "registerNo", str(info, "registerNumber"),
                "businessUrl", str(info, "businessLicense"), "remark", "");
    }

    /** The seed's agency policies for this user's mobile number, copied for the user on first use. */
    JsonArray proxyPolicies(StandIn.User u) {
        return u.keep("proxyPolicies", () -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("proxyPolicies")) {
                if (str(e.getAsJsonObject(), "mobile").equals(u.mobile)) mine.add(e.deepCopy());
            }
            return mine;
        });
    }

    /** The agency policies still waiting: to be filled in (10) or rejected (11). */
    List<JsonObject> waiting(StandIn.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : proxyPolicies(u)) {
            String status = str(e.getAsJsonObject(), "status");
            if ("10".equals(status) || "11".equals(status)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    // ------------------------------------------------------------------ car library

    static JsonObject find(JsonArray list, String key, String value) {
        if (list == null) return null;
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    JsonArray brands() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("carBrands")) {
            out.add(StandIn.pick(e.getAsJsonObject(), "carBrandFirstLetter", "carBrandId", "carBrandName", "carBrandSpell", "logo"));
        }
        return out;
    }

    JsonArray popularBrands() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("carBrands")) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("popular") && b.get("popular").getAsBoolean()) {
                out.add(StandIn.pick(b, "carBrandFirstLetter", "carBrandId", "carBrandName", "carBrandSpell", "logo"));
            }
        }
        return out;
    }

    JsonArray series(String brandId) {
        JsonArray out = new JsonArray();
        JsonObject b = find(s.seed.getAsJsonArray("carBrands"), "carBrandId", brandId);
        if (b == null) return out;
        for (JsonElement e : b.getAsJsonArray("series")) {
            JsonObject o = StandIn.pick(e.getAsJsonObject(), "carSeriesId", "carSeriesName", "carSeriesSpell", "factory");
            o.addProperty("carBrandId", brandId);
            out.add(o);
        }
        return out;
    }

    /** The models of one series, or every model whose brand, series or model name holds the key word. */
    JsonArray models(String seriesId, String keyWord) {
        JsonArray out = new JsonArray();
        for (JsonElement be : s.seed.getAsJsonArray("carBrands")) {
            JsonObject b = be.getAsJsonObject();
            for (JsonElement se : b.getAsJsonArray("series")) {
                JsonObject sr = se.getAsJsonObject();
                for (JsonElement me : sr.getAsJsonArray("models")) {
                    JsonObject m = me.getAsJsonObject();
                    String all = str(b, "carBrandName") + " " + str(sr, "carSeriesName") + " " + str(m, "carModelName");
                    if (seriesId != null ? !str(sr, "carSeriesId").equals(seriesId) : keyWord.isEmpty() || !all.contains(keyWord)) continue;
                    out.add(obj("carBrandId", str(b, "carBrandId"), "carBrandName", str(b, "carBrandName"),
                            "carModelId", str(m, "carModelId"), "carModelName", str(m, "carModelName"),
                            "carSeriesId", str(sr, "carSeriesId"), "carSeriesName", str(sr, "carSeriesName"),
                            "factoryPrice", str(m, "factoryPrice"), "status", "1", "year", str(m, "year")));
                }
            }
        }
        return out;
    }

    /** A price inquiry: a known series, a name, a mobile number and the code sent to it; it is kept for the user (or for no one). */
    Object carSubmit(StandIn.Req r) {
        if (r.p("name").trim().isEmpty()) return fail("请输入姓名");
        if (!r.p("phone").trim().matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (models(r.p("carType"), null).isEmpty()) return fail("请选择车型");
        if (!s.takeCode(r.p("phone").trim(), r.p("code"))) return fail("验证码错误或已过期");
        JsonObject inquiry = obj("id", s.nextId++, "areaCode", r.p("areaCode"), "carType", r.p("carType"),
                "carTypeName", r.p("carTypeName"), "name", r.p("name").trim(), "phone", r.p("phone").trim(), "gmtCreate", StandIn.now());
        List<JsonObject> kept = r.user() == null ? new ArrayList<>() : r.user().keep("carInquiries", ArrayList<JsonObject>::new);
        kept.add(inquiry);
        return obj("data", null, "status", 1, "message", "提交成功", "errorCode", "", "code", 1);
    }

    // ------------------------------------------------------------------ policies

    /** The insurers' policy records for this plate (seed), each with the address of its PDF here. */
    JsonArray policies(String plateNo) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("carPolicies")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "plateNo").equals(plateNo)) continue;
            out.add(withPdf(p));
        }
        return out;
    }

    /** The policy with the address of its PDF, a file served with the uploads (made on first use). */
    JsonObject withPdf(JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonArray pdf = new JsonArray();
        String file = "policy-" + str(p, "insureId") + ".pdf";
        s.uploads.computeIfAbsent(file, k -> pdfBytes("Policy " + str(p, "insureNo") + "  " + str(p, "gmtEffect") + " - " + str(p, "gmtExpire")));
        pdf.add(s.url() + "upload/" + file);
        o.add("policyPdf", pdf);
        return o;
    }

    JsonObject policy(String insureId) {
        JsonObject p = find(s.seed.getAsJsonArray("carPolicies"), "insureId", insureId);
        return p == null ? null : withPdf(p);
    }

    /** The policies of all the user's cars, then the ones the user uploaded (newest first). */
    JsonArray userPolicies(StandIn.User u) {
        JsonArray out = new JsonArray();
        for (JsonObject c : sorted(u)) out.addAll(policies(str(c, "plateNo")));
        for (int i = uploaded(u).size() - 1; i >= 0; i--) out.add(uploaded(u).get(i).deepCopy());
        return out;
    }

    static JsonArray uploaded(StandIn.User u) { return u.keep("uploadedPolicies", JsonArray::new); }

    /** A policy the user uploads (addType 1): plate, type, dates and its photo; with an insureId it replaces that one. */
    Object upInsure(StandIn.Req r, StandIn.User u) {
        String plate = (r.p("plateArea") + r.p("plateNo")).trim();
        String effect = r.p("gmtEffect"), expire = r.p("gmtExpire");
        if (plate.length() < 7 || PROVINCES.indexOf(plate.charAt(0)) < 0) return fail("车牌号格式不正确");
        if (!effect.matches("\\d{4}-\\d{2}-\\d{2}") || !expire.matches("\\d{4}-\\d{2}-\\d{2}")) return fail("请选择保险期间");
        if (expire.compareTo(effect) <= 0) return fail("到期日期需晚于生效日期");
        if (r.p("policyImg").isEmpty()) return fail("请上传保单照片");
        JsonObject p = r.p("insureId").isEmpty() ? null : find(uploaded(u), "insureId", r.p("insureId"));
        if (!r.p("insureId").isEmpty() && p == null) return fail("保单不存在");
        if (p == null) {
            p = obj("insureId", "U" + s.nextId++, "insureNo", "", "addType", "1", "financeAudit", "0", "gmtCreate", StandIn.now(),
                    "policyPdf", new JsonArray(), "insureCom", "", "name", "", "idCard", "");
            uploaded(u).add(p);
        }
        p.addProperty("plateNo", plate);
        p.addProperty("insureType", "2".equals(r.p("insureType")) ? "2" : "1");
        p.addProperty("gmtEffect", effect);
        p.addProperty("gmtExpire", expire);
        p.addProperty("policyImg", r.p("policyImg"));
        return obj("data", null, "status", 1, "message", "提交成功", "errorCode", "", "code", 1);
    }

    /** A one-page PDF that carries one line of text. */
    static byte[] pdfBytes(String line) {
        String text = "BT /F1 14 Tf 40 760 Td (" + line.replaceAll("[^ -~]", "?").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
                .getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
