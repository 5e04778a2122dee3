/*
 * The endpoints of the app's JSON backend (see Backend), which can't be had here.
 * Everything is computed from the in-memory state (seeded from data.json) and the request; the
 * state changes as the real service's would.
 */
package com.ixvorio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The endpoints and the state. Calls are serialised by Backend (synchronized on this object).
 * <p>
 * Conventions of the app (read from its code): every scalar is sent as a string; success is result "1"
 * and msg is shown to the user; lists page by position (rows the client holds) and maxid (the newest
 * id of the first page, bounding the later pages), 10 rows a page, and every row carries that maxid; "uid" is
 * trusted as the caller's identity (the app sends no session).
 */
class Api {

    /** A file part of a multipart request. */
    static class Upload {
        final String field;
        final String filename;
        final String type;
        final byte[] data;

        Upload(String field, String filename, String type, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    private static final int PAGE = 10;

    /** 1-based indexes of the house form's amenities (pz) and tags (tag), as the app numbers them. */
    private final List<String> amenities = new ArrayList<String>();
    private final List<String> tags = new ArrayList<String>();

    private final JsonObject settings;
    private final String defaultCity;
    private final JsonArray cities;
    private final JsonObject filters;
    private final List<JsonObject> users, houses, orders, coupons, collects, history, messages, finance,
            withdrawals, repairs, feedbacks, articles, categories, banners, payments;

    /** road id -> {city, town, road}; town id -> {city, town}; station id -> {city, metro, station}. */
    private final Map<String, JsonObject[]> roads = new HashMap<String, JsonObject[]>();
    private final Map<String, JsonObject[]> towns = new HashMap<String, JsonObject[]>();
    private final Map<String, JsonObject[]> stations = new HashMap<String, JsonObject[]>();
    private final Map<String, JsonObject> cityById = new HashMap<String, JsonObject>();

    /** SMS codes by mobile + "|" + key. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** Uploaded files by the relative path they are served at. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Paths of the pictures named by the seed data, drawn on request. */
    private final Set<String> drawn = new HashSet<String>();
    /** Paths removed from the served pictures; never given out again. */
    private final Set<String> gone = new HashSet<String>();

    private final SecureRandom random = new SecureRandom();
    private int uploadSeq = 0;

    Api(InputStream data) {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
        settings = root.getAsJsonObject("settings");
        defaultCity = s(settings, "defaultCity");
        for (JsonElement e : root.getAsJsonArray("amenities")) {
            amenities.add(e.getAsString());
        }
        for (JsonElement e : root.getAsJsonArray("tags")) {
            tags.add(e.getAsString());
        }
        cities = root.getAsJsonArray("cities");
        filters = root.getAsJsonObject("filters");
        users = list(root, "users");
        houses = list(root, "houses");
        orders = list(root, "orders");
        coupons = list(root, "coupons");
        collects = list(root, "collects");
        history = list(root, "history");
        messages = list(root, "messages");
        finance = list(root, "finance");
        withdrawals = list(root, "withdrawals");
        repairs = list(root, "repairs");
        feedbacks = list(root, "feedbacks");
        articles = list(root, "articles");
        categories = list(root, "categories");
        banners = list(root, "banners");
        payments = list(root, "payments");
        for (JsonElement ce : cities) {
            JsonObject city = ce.getAsJsonObject();
            cityById.put(s(city, "id"), city);
            for (JsonElement te : city.getAsJsonArray("towns")) {
                JsonObject town = te.getAsJsonObject();
                towns.put(s(town, "id"), new JsonObject[]{city, town});
                for (JsonElement re : town.getAsJsonArray("roads")) {
                    roads.put(s(re.getAsJsonObject(), "id"), new JsonObject[]{city, town, re.getAsJsonObject()});
                }
            }
            for (JsonElement me : city.getAsJsonArray("metros")) {
                JsonObject metro = me.getAsJsonObject();
                for (JsonElement se : metro.getAsJsonArray("stations")) {
                    stations.put(s(se.getAsJsonObject(), "id"), new JsonObject[]{city, metro, se.getAsJsonObject()});
                }
            }
        }
        for (JsonObject o : orders) {
            seedDates(o);
        }
        for (JsonObject h : houses) {
            for (JsonElement e : h.getAsJsonArray("images")) {
                drawn.add(e.getAsString());
            }
        }
        for (List<JsonObject> l : Arrays.asList(users, articles, banners)) {
            for (JsonObject o : l) {
                if (s(o, "img").length() > 0) {
                    drawn.add(s(o, "img"));
                }
            }
        }
        for (JsonElement e : root.getAsJsonArray("images")) {
            drawn.add(e.getAsString());
        }
    }

    /**
     * Seed orders name their dates relative to the start day, so that the data stays current: "from"
     * (days from today) and "units" (nights, or months for type 2) give nights, sdate and edate.
     */
    private static void seedDates(JsonObject o) {
        if (!o.has("from")) {
            return;
        }
        long start = addDays(parseDay(day(System.currentTimeMillis())), (int) num(s(o, "from"), 0));
        int units = (int) num(s(o, "units"), 1);
        List<String> nights = new ArrayList<String>();
        long end;
        if (s(o, "type").equals("1")) {
            for (int i = 0; i < units; i++) {
                nights.add(day(addDays(start, i)));
            }
            end = addDays(start, units);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            c.add(Calendar.MONTH, units);
            end = c.getTimeInMillis();
        }
        o.add("nights", strings(nights));
        o.addProperty("sdate", day(start) + " 14:00");
        o.addProperty("edate", day(end) + " 12:00");
        o.addProperty("regdate", day(addDays(start, -3)) + " 10:00");
        o.remove("from");
    }

    private static List<JsonObject> list(JsonObject root, String key) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        JsonArray a = root.getAsJsonArray(key);
        if (a != null) {
            for (JsonElement e : a) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ dispatch

    JsonObject call(String name, Map<String, String> p, List<Upload> files) {
        switch (name) {
            // account
            case "login": return login(p);
            case "send_mobile_code": return sendCode(p);
            case "reg": return register(p);
            case "user_bind_mobile": return bindMobile(p);
            case "mobile_find_pass": return findPassword(p);
            case "user_edit_pass": return editPassword(p);
            // profile
            case "user_edit_info": return editInfo(p);
            case "user_img_upload": return uploadAvatar(p, files);
            case "user_detail": return userDetail(p);
            case "user_idcard": return idCard(p, files);
            // catalog
            case "citys": return cityList();
            case "citys_town": return townList(p);
            case "citys_metro": return metroList(p);
            case "filter": return filter(p);
            case "index": return home(p);
            case "find_house": return searchHouses(p);
            case "search_house": return searchHouses(p);
            case "nearby": return nearby(p);
            case "house_detail": return houseDetail(p);
            case "article_category": return articleCategories();
            case "article_list": return articleList(p);
            case "article_detail": return articleDetail(p);
            // collects and history
            case "is_collect": return isCollect(p);
            case "house_collect": return houseCollect(p);
            case "user_collect": return collectList(p, collects, "collectList", "收藏");
            case "user_browse_history": return collectList(p, history, "browseList", "浏览记录");
            // booking and orders
            case "house_place_order": return placeOrder(p);
            case "house_order": return createOrder(p);
            case "user_order_pay": return payOrder(p);
            case "user_order": return userOrders(p);
            case "user_order_refund": return refundOrder(p);
            case "user_house_refund": return requestCheckOut(p);
            case "usable_coupon": return coupons(p, true);
            case "user_coupon": return coupons(p, false);
            // wallet
            case "user_account": return account(p);
            case "user_finance": return financeList(p);
            case "user_paypwd": return payPassword(p);
            case "user_bank": return bindBank(p);
            case "user_alipay": return bindAlipay(p);
            case "user_withdraw": return withdraw(p);
            case "alipay_unifieorder": return topUp(p, "alipay");
            case "wxpay_unifieorder": return topUp(p, "wechat");
            // landlord
            case "user_house": return landlordHouses(p, files);
            case "user_house_edit": return houseEditForm(p);
            case "fangdong_order": return landlordOrders(p);
            case "fangdong_house_key": return landlordKeys(p);
            // cleaning and keys
            case "user_clean_house": return cleaning(p);
            case "user_house_key": return tenantKeys(p);
            // messages and misc
            case "user_msg": return messageList(p);
            case "user_msg_detail": return messageDetail(p);
            case "weixiu": return repair(p);
            case "user_feedback": return feedback(p);
            default:
                JsonObject r = fail("没有这个接口: " + name);
                r.addProperty("unknown", "1");
                return r;
        }
    }

    // ------------------------------------------------------------------ account

    private JsonObject login(Map<String, String> p) {
        JsonObject u = userByMobile(v(p, "username"));
        if (u == null || !s(u, "password").equals(v(p, "password"))) {
            return fail("用户名或密码错误");
        }
        JsonObject d = new JsonObject();
        d.add("login", userView(u));
        return ok("登录成功", d);
    }

    /**
     * Generates a 6-digit code for (mobile, key), keeps it until used, and writes it to the server log
     * in place of an SMS. key "bind": the number must not belong to another user; "find": it must be
     * registered; "reg": it must not be.
     */
    private JsonObject sendCode(Map<String, String> p) {
        String mobile = v(p, "mobile");
        String key = v(p, "key");
        if (!mobile.matches("1[0-9]{10}")) {
            return fail("手机号格式不正确");
        }
        JsonObject owner = userByMobile(mobile);
        if (key.equals("find") && owner == null) {
            return fail("该手机号未注册");
        }
        if ((key.equals("bind") || key.equals("reg")) && owner != null) {
            return fail(key.equals("bind") ? "该手机号已被绑定" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + key, code);
        System.out.println("[backend] SMS to " + mobile + " (" + key + "): 验证码 " + code);
        return ok("验证码已发送", null);
    }

    /** True (and the code is used up) when mcode is the code last sent to mobile for key. */
    private boolean useCode(String mobile, String key, String mcode) {
        String code = codes.get(mobile + "|" + key);
        if (code != null && code.equals(mcode)) {
            codes.remove(mobile + "|" + key);
            return true;
        }
        return false;
    }

    /** Registration (LoginActivity's register form): mobile, mcode (send_mobile_code key=reg), password. */
    private JsonObject register(Map<String, String> p) {
        String mobile = v(p, "mobile");
        String password = v(p, "password");
        if (userByMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (password.length() < 6) {
            return fail("密码长度不能少于6位");
        }
        if (!useCode(mobile, "reg", v(p, "mcode"))) {
            return fail("验证码错误");
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", nextId(users, "uid"));
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("nikename", "用户" + mobile.substring(7));
        u.addProperty("img", "");
        u.addProperty("utype", "0");
        u.addProperty("gender", "");
        u.addProperty("birthday", "");
        u.addProperty("address", "");
        u.addProperty("idcard_chk", "");
        u.addProperty("idcard_reason", "");
        u.addProperty("paypwd", "");
        u.addProperty("alipay", "");
        u.addProperty("bank", "");
        u.addProperty("balance", "0.00");
        users.add(u);
        JsonObject d = new JsonObject();
        d.add("reg", userView(u));
        return ok("注册成功", d);
    }

    private JsonObject bindMobile(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        String mobile = v(p, "mobile");
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject other = userByMobile(mobile);
        if (other != null && other != u) {
            return fail("该手机号已被绑定");
        }
        if (!useCode(mobile, "bind", v(p, "mcode"))) {
            return fail("验证码错误");
        }
        u.addProperty("mobile", mobile);
        return ok("手机号绑定成功", null);
    }

    private JsonObject findPassword(Map<String, String> p) {
        String mobile = v(p, "mobile");
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (v(p, "new_password").length() < 6) {
            return fail("密码长度不能少于6位");
        }
        if (!useCode(mobile, "find", v(p, "mcode"))) {
            return fail("验证码错误");
        }
        u.addProperty("password", v(p, "new_password"));
        return ok("密码已重置，请用新密码登录", null);
    }

    private JsonObject editPassword(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!s(u, "password").equals(v(p, "old_password"))) {
            return fail("原密码错误");
        }
        String np = v(p, "new_password");
        if (np.length() < 6) {
            return fail("密码长度不能少于6位");
        }
        if (np.equals(v(p, "old_password"))) {
            return fail("新密码不能与原密码相同");
        }
        u.addProperty("password", np);
        return ok("密码修改成功，请重新登录", null);
    }

    // ------------------------------------------------------------------ profile

    private JsonObject editInfo(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (v(p, "nikename").length() == 0) {
            return fail("昵称不能为空");
        }
        u.addProperty("nikename", v(p, "nikename"));
        u.addProperty("gender", v(p, "gender"));
        u.addProperty("birthday", v(p, "birthday"));
        u.addProperty("address", v(p, "address"));
        if (v(p, "img").length() > 0) {
            u.addProperty("img", v(p, "img"));
        }
        return ok("保存成功", null);
    }

    private JsonObject uploadAvatar(Map<String, String> p, List<Upload> files) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (files.isEmpty() || files.get(0).data.length == 0) {
            return fail("请选择头像");
        }
        forget(s(u, "img"));
        String path = store("data/upload/avatar/thumb/" + s(u, "uid"), files.get(0));
        u.addProperty("img", path);
        JsonObject d = new JsonObject();
        d.add("userImg", o("img", path));
        return ok("头像上传成功", d);
    }

    private JsonObject userDetail(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject d = new JsonObject();
        d.add("userDetail", o("nikename", s(u, "nikename"), "birthday", s(u, "birthday"), "address", s(u, "address"),
                "mobile", s(u, "mobile"), "gender", s(u, "gender"), "img", s(u, "img")));
        return ok("", d);
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /**
     * Real-name check, decided at once by this rule: a name of 2 to 20 characters, an 18-character
     * resident ID number (17 digits, a valid birth date yyyyMMdd at 7-14, and the GB 11643 check
     * character, X upper or lower case) and two non-empty photos (front, back) pass: idcard_chk "1",
     * and the user becomes a landlord (utype gains "1": verification is how the app's 成为房东 route
     * ends). Anything else: idcard_chk "-1" with the reason in idcard_reason. Either way result "1"
     * (the request was received); the app reads the outcome at its next login.
     */
    private JsonObject idCard(Map<String, String> p, List<Upload> files) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (s(u, "idcard_chk").equals("1")) {
            return fail("您已通过实名认证");
        }
        String name = v(p, "realname").trim();
        String id = v(p, "idcard").trim().toUpperCase();
        String reason = "";
        if (name.length() < 2 || name.length() > 20) {
            reason = "姓名不正确";
        } else if (!validIdNumber(id)) {
            reason = "身份证号码不正确";
        } else if (files.size() < 2 || files.get(0).data.length == 0 || files.get(1).data.length == 0) {
            reason = "请上传身份证正反面照片";
        }
        List<String> imgs = new ArrayList<String>();
        for (Upload f : files) {
            imgs.add(store("data/upload/idcard/source/" + s(u, "uid"), f));
        }
        u.addProperty("realname", name);
        u.addProperty("idcard", id);
        u.add("idcard_img", strings(imgs));
        u.addProperty("idcard_chk", reason.length() == 0 ? "1" : "-1");
        u.addProperty("idcard_reason", reason);
        if (reason.length() == 0) {
            makeLandlord(u);
        }
        message(s(u, "uid"), "实名认证", reason.length() == 0 ? "您的实名认证已通过，现在可以预订和发布房源了" : "您的实名认证未通过：" + reason);
        return ok("提交成功，等待审核", null);
    }

    /** utype gains "1" (landlord), beside any other role. */
    private static void makeLandlord(JsonObject u) {
        if (!s(u, "utype").contains("1")) {
            u.addProperty("utype", s(u, "utype").equals("0") || s(u, "utype").length() == 0 ? "1" : s(u, "utype") + ",1");
        }
    }

    static boolean validIdNumber(String id) {
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }

    // ------------------------------------------------------------------ catalog

    private JsonObject cityList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : cities) {
            list.add(o("id", s(e.getAsJsonObject(), "id"), "title", s(e.getAsJsonObject(), "title")));
        }
        JsonObject d = new JsonObject();
        d.add("cityList", list);
        return ok("", d);
    }

    /** The city of an id the app sends ("" or "null" after a restart: the default city). */
    private JsonObject city(String id) {
        JsonObject c = cityById.get(id);
        return c != null ? c : cityById.get(defaultCity);
    }

    /** Towns of a city: {title, roadList:[{title, road}]}; withAny adds the "不限" entries the filter needs. */
    private JsonArray townArray(JsonObject city, boolean withAny) {
        JsonArray list = new JsonArray();
        if (withAny) {
            list.add(group("不限", "roadList", o("title", "不限", "road", "")));
        }
        for (JsonElement te : city.getAsJsonArray("towns")) {
            JsonObject town = te.getAsJsonObject();
            JsonArray rl = new JsonArray();
            if (withAny) {
                // the whole town: the search takes a town id as well as a road id
                rl.add(o("title", "不限", "road", s(town, "id")));
            }
            for (JsonElement re : town.getAsJsonArray("roads")) {
                rl.add(o("title", s(re.getAsJsonObject(), "title"), "road", s(re.getAsJsonObject(), "id")));
            }
            JsonObject t = o("title", s(town, "title"));
            t.add("roadList", rl);
            list.add(t);
        }
        return list;
    }

    private JsonArray metroArray(JsonObject city, boolean withAny) {
        JsonArray list = new JsonArray();
        if (withAny) {
            list.add(group("不限", "stationList", o("title", "不限", "station", "")));
        }
        for (JsonElement me : city.getAsJsonArray("metros")) {
            JsonObject metro = me.getAsJsonObject();
            JsonArray sl = new JsonArray();
            if (withAny) {
                sl.add(o("title", "不限", "station", s(metro, "id")));
            }
            for (JsonElement se : metro.getAsJsonArray("stations")) {
                sl.add(o("title", s(se.getAsJsonObject(), "title"), "station", s(se.getAsJsonObject(), "id")));
            }
            JsonObject m = o("title", s(metro, "title"));
            m.add("stationList", sl);
            list.add(m);
        }
        return list;
    }

    private static JsonObject group(String title, String key, JsonObject first) {
        JsonObject g = o("title", title);
        JsonArray a = new JsonArray();
        a.add(first);
        g.add(key, a);
        return g;
    }

    private JsonObject townList(Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.add("townList", townArray(city(v(p, "city_id")), false));
        return ok("", d);
    }

    private JsonObject metroList(Map<String, String> p) {
        JsonObject d = new JsonObject();
        d.add("metroList", metroArray(city(v(p, "city_id")), false));
        return ok("", d);
    }

    /**
     * The list screen's filter tabs: towns and metro lines of city (a city id; the default city when
     * empty), prices of cid. Values: price and area "lo-hi" (either end may be empty), hxs "n" or "n-" (n or
     * more rooms); entry 0 of every list is "不限" with an empty value.
     */
    private JsonObject filter(Map<String, String> p) {
        String cid = v(p, "cid");
        JsonObject city = city(v(p, "city"));
        JsonObject d = new JsonObject();
        d.add("townList", townArray(city, true));
        d.add("metroList", metroArray(city, true));
        JsonArray prices = new JsonArray();
        if (cid.length() == 0) {
            prices.add(group("不限", "priceList", o("title", "不限", "price", "", "cid", "")));
        }
        for (JsonElement ge : filters.getAsJsonArray("prices")) {
            JsonObject g = ge.getAsJsonObject();
            if (cid.length() > 0 && !cid.equals(s(g, "cid"))) {
                continue;
            }
            JsonArray pl = new JsonArray();
            pl.add(o("title", "不限", "price", "", "cid", s(g, "cid")));
            for (JsonElement ie : g.getAsJsonArray("items")) {
                pl.add(o("title", s(ie.getAsJsonObject(), "title"), "price", s(ie.getAsJsonObject(), "price"), "cid", s(g, "cid")));
            }
            JsonObject pg = o("title", s(g, "title"));
            pg.add("priceList", pl);
            prices.add(pg);
        }
        if (prices.size() == 0) {
            prices.add(group("不限", "priceList", o("title", "不限", "price", "", "cid", cid)));
        }
        d.add("priceList", prices);
        JsonArray areas = new JsonArray();
        areas.add(o("title", "不限", "area", ""));
        for (JsonElement e : filters.getAsJsonArray("areas")) {
            areas.add(o("title", s(e.getAsJsonObject(), "title"), "area", s(e.getAsJsonObject(), "area")));
        }
        d.add("areaList", areas);
        JsonArray rooms = new JsonArray();
        rooms.add(o("title", "不限", "hxs", ""));
        for (JsonElement e : filters.getAsJsonArray("rooms")) {
            rooms.add(o("title", s(e.getAsJsonObject(), "title"), "hxs", s(e.getAsJsonObject(), "hxs")));
        }
        d.add("jsList", rooms);
        return ok("", d);
    }

    private JsonObject home(Map<String, String> p) {
        String cityId = s(city(v(p, "city")), "id");
        JsonObject d = new JsonObject();
        JsonArray banner = new JsonArray();
        for (JsonObject b : banners) {
            banner.add(o("id", s(b, "id"), "img", s(b, "img"), "title", s(b, "title"), "url", s(b, "url")));
        }
        d.add("banner", banner);
        JsonArray news = new JsonArray();
        List<JsonObject> best = new ArrayList<JsonObject>();
        for (JsonObject a : newestFirst(articles, "id")) {
            if (s(a, "best").equals("1")) {
                best.add(a);
            }
        }
        String newsMax = best.isEmpty() ? "" : s(best.get(0), "id");
        for (JsonObject a : best.subList(0, Math.min(4, best.size()))) {
            news.add(newsRow(a, newsMax));
        }
        d.add("bestArticle", news);
        JsonArray hl = new JsonArray();
        List<JsonObject> bestHouses = new ArrayList<JsonObject>();
        for (JsonObject h : newestFirst(houses, "id")) {
            if (s(h, "best").equals("1") && houseCity(h).equals(cityId)) {
                bestHouses.add(h);
            }
        }
        String houseMax = bestHouses.isEmpty() ? "" : s(bestHouses.get(0), "id");
        for (JsonObject h : bestHouses.subList(0, Math.min(6, bestHouses.size()))) {
            hl.add(houseRow(h, houseMax, null));
        }
        d.add("bestHouse", hl);
        return ok("", d);
    }

    /**
     * find_house and search_house. Filters, each "" = any: city (default city when empty), keyword
     * (title, subtitle, address, description), road (a road id, or a town id for the whole town),
     * station (a station id, or a line id), price and area ("lo-hi"), hxs ("n" or "n-"), cid (1 nightly,
     * 2 monthly), my=1 (掌上公寓, the platform's own flats), key=best (recommended).
     */
    private JsonObject searchHouses(Map<String, String> p) {
        String cityId = s(city(v(p, "city")), "id");
        String keyword = v(p, "keyword").trim();
        String road = v(p, "road");
        String station = v(p, "station");
        String cid = v(p, "cid");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject h : newestFirst(houses, "id")) {
            if (!houseCity(h).equals(cityId)) {
                continue;
            }
            if (keyword.length() > 0 && !(s(h, "title") + " " + s(h, "stitle") + " " + s(h, "address") + " " + s(h, "contents")).contains(keyword)) {
                continue;
            }
            if (road.length() > 0 && !road.equals(s(h, "road"))) {
                JsonObject[] r = roads.get(s(h, "road"));
                if (r == null || !s(r[1], "id").equals(road)) {
                    continue;
                }
            }
            if (station.length() > 0 && !station.equals(s(h, "station"))) {
                JsonObject[] st = stations.get(s(h, "station"));
                if (st == null || !s(st[1], "id").equals(station)) {
                    continue;
                }
            }
            if (!inRange(v(p, "price"), s(h, "price")) || !inRange(v(p, "area"), s(h, "mj"))) {
                continue;
            }
            String hxs = v(p, "hxs");
            if (hxs.length() > 0 && !inRange(hxs.endsWith("-") ? hxs : hxs + "-" + hxs, s(h, "hxs"))) {
                continue;
            }
            if (cid.length() > 0 && !cid.equals(s(h, "cid"))) {
                continue;
            }
            if (v(p, "my").equals("1") && !s(h, "my").equals("1")) {
                continue;
            }
            if (v(p, "key").equals("best") && !s(h, "best").equals("1")) {
                continue;
            }
            found.add(h);
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject h : page(found, "id", p, maxid)) {
            list.add(houseRow(h, maxid[0], null));
        }
        JsonObject d = new JsonObject();
        d.add("houseList", list);
        return ok("", d);
    }

    /** "lo-hi", "lo-", "-hi" or "" (any); ends inclusive. */
    private static boolean inRange(String range, String value) {
        if (range.length() == 0) {
            return true;
        }
        double x = num(value, Double.NaN);
        if (Double.isNaN(x)) {
            return false;
        }
        int dash = range.indexOf('-');
        String lo = dash < 0 ? range : range.substring(0, dash);
        String hi = dash < 0 ? range : range.substring(dash + 1);
        return (lo.length() == 0 || x >= num(lo, 0)) && (hi.length() == 0 || x <= num(hi, Double.MAX_VALUE));
    }

    /** Houses by distance from longitude/latitude (bd09 degrees); without a position, newest first. */
    private JsonObject nearby(Map<String, String> p) {
        final double lo = num(v(p, "longitude"), Double.NaN);
        final double la = num(v(p, "latitude"), Double.NaN);
        final boolean located = !Double.isNaN(lo) && !Double.isNaN(la);
        List<JsonObject> found = newestFirst(houses, "id");
        final Map<JsonObject, Double> dist = new HashMap<JsonObject, Double>();
        if (located) {
            for (JsonObject h : found) {
                dist.put(h, distance(la, lo, num(s(h, "latitude"), 0), num(s(h, "longitude"), 0)));
            }
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(dist.get(a), dist.get(b));
                }
            });
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject h : page(found, "id", p, maxid)) {
            String juli = "";
            if (located) {
                double m = dist.get(h);
                juli = m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
            }
            list.add(houseRow(h, maxid[0], juli));
        }
        JsonObject d = new JsonObject();
        d.add("houseList", list);
        return ok("", d);
    }

    private static double distance(double la1, double lo1, double la2, double lo2) {
        double r = 6371000;
        double dLa = Math.toRadians(la2 - la1);
        double dLo = Math.toRadians(lo2 - lo1);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private JsonObject houseDetail(Map<String, String> p) {
        JsonObject h = house(v(p, "id"));
        if (h == null) {
            return fail("房源不存在或已下架");
        }
        JsonObject owner = user(s(h, "uid"));
        JsonObject dd = o("id", s(h, "id"), "uid", s(h, "uid"), "title", s(h, "title"), "stitle", s(h, "stitle"),
                "price", s(h, "price"), "type", s(h, "cid"), "ruzhu", occupied(h) ? "1" : "0", "clean", s(h, "clean"),
                "tag", tagNames(s(h, "tag")), "mianji", s(h, "mj") + "㎡", "chaoxiang", s(h, "cx"), "huxing", huxing(h),
                "louceng", louceng(h), "jiaotong", s(h, "lines"), "contents", s(h, "contents"),
                "userimg", owner == null ? "" : s(owner, "img"),
                // the viewer's check is not known here (the request names no user), and the app reads "1" as
                // "the logged-in user is verified"
                "idcard_chk", "0",
                "longitude", s(h, "longitude"), "latitude", s(h, "latitude"));
        Set<String> pz = indexSet(s(h, "pz"));
        JsonArray peizhi = new JsonArray();
        for (int i = 1; i <= amenities.size(); i++) {
            peizhi.add(pz.contains(String.valueOf(i)) ? "1" : "0");
        }
        dd.add("peizhi", peizhi);
        dd.add("images", h.getAsJsonArray("images").deepCopy());
        JsonObject d = new JsonObject();
        d.add("houseDetail", dd);
        JsonArray related = new JsonArray();
        List<JsonObject> same = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(houses, "id")) {
            if (o != h && houseCity(o).equals(houseCity(h))) {
                same.add(o);
            }
        }
        String max = same.isEmpty() ? "" : s(same.get(0), "id");
        for (JsonObject o : same.subList(0, Math.min(4, same.size()))) {
            related.add(houseRow(o, max, null));
        }
        d.add("houseList", related);
        return ok("", d);
    }

    private JsonObject articleCategories() {
        JsonArray list = new JsonArray();
        for (JsonObject c : categories) {
            list.add(o("id", s(c, "id"), "title", s(c, "title")));
        }
        JsonObject d = new JsonObject();
        d.add("articleCategory", list);
        return ok("", d);
    }

    private JsonObject articleList(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : newestFirst(articles, "id")) {
            if (v(p, "id").length() == 0 || s(a, "cid").equals(v(p, "id"))) {
                found.add(a);
            }
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject a : page(found, "id", p, maxid)) {
            list.add(newsRow(a, maxid[0]));
        }
        JsonObject d = new JsonObject();
        d.add("articleList", list);
        return ok("", d);
    }

    /** Article page (TalkDetailActivity reads BaseResult<News>): id -> d = the article itself. */
    private JsonObject articleDetail(Map<String, String> p) {
        JsonObject a = byKey(articles, "id", v(p, "id"));
        if (a == null) {
            return fail("文章不存在");
        }
        JsonObject row = newsRow(a, s(a, "id"));
        row.addProperty("contents", s(a, "contents"));
        return ok("", row);
    }

    private static JsonObject newsRow(JsonObject a, String maxid) {
        return o("id", s(a, "id"), "maxid", maxid, "title", s(a, "title"), "img", s(a, "img"),
                "regdate", s(a, "regdate"), "description", s(a, "description"));
    }

    // ------------------------------------------------------------------ collects and history

    /** The house page asks this on every view by a logged-in user: the view goes to the top of the history. */
    private JsonObject isCollect(Map<String, String> p) {
        boolean in = findCollect(collects, v(p, "uid"), v(p, "id")) != null;
        if (user(v(p, "uid")) != null && house(v(p, "id")) != null) {
            history.remove(findCollect(history, v(p, "uid"), v(p, "id")));
            history.add(o("id", nextId(history, "id"), "uid", v(p, "uid"), "hid", v(p, "id"), "regdate", now()));
        }
        JsonObject d = new JsonObject();
        d.add("isCollect", o("state", in ? "1" : "0"));
        return ok("", d);
    }

    private JsonObject houseCollect(Map<String, String> p) {
        if (user(v(p, "uid")) == null) {
            return fail("请先登录");
        }
        if (house(v(p, "id")) == null) {
            return fail("房源不存在或已下架");
        }
        JsonObject c = findCollect(collects, v(p, "uid"), v(p, "id"));
        if (v(p, "state").equals("1")) {
            if (c == null) {
                collects.add(o("id", nextId(collects, "id"), "uid", v(p, "uid"), "hid", v(p, "id"), "regdate", now()));
            }
            return ok("收藏成功", null);
        }
        if (c != null) {
            collects.remove(c);
        }
        return ok("取消收藏", null);
    }

    /** user_collect and user_browse_history: the list (uid, position, maxid) or key=del with id (house). */
    private JsonObject collectList(Map<String, String> p, List<JsonObject> rows, String listKey, String what) {
        String uid = v(p, "uid");
        if (v(p, "key").equals("del")) {
            JsonObject c = findCollect(rows, uid, v(p, "id"));
            if (c == null) {
                return fail("该" + what + "不存在");
            }
            rows.remove(c);
            return ok("删除成功", null);
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject c : newestFirst(rows, "id")) {
            if (s(c, "uid").equals(uid) && house(s(c, "hid")) != null) {
                mine.add(c);
            }
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject c : page(mine, "id", p, maxid)) {
            JsonObject h = house(s(c, "hid"));
            list.add(o("id", s(h, "id"), "maxid", maxid[0], "title", s(h, "title"), "img", firstImage(h), "regdate", s(c, "regdate")));
        }
        JsonObject d = new JsonObject();
        d.add(listKey, list);
        return ok("", d);
    }

    private static JsonObject findCollect(List<JsonObject> rows, String uid, String hid) {
        for (JsonObject c : rows) {
            if (s(c, "uid").equals(uid) && s(c, "hid").equals(hid)) {
                return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ booking and orders

    /**
     * The booking form's data. arr_date: the nights held by unpaid and paid orders (yyyy-MM-dd);
     * last_date (Unix seconds): the end of the house's latest monthly lease, or now when it is free.
     */
    private JsonObject placeOrder(Map<String, String> p) {
        JsonObject h = house(v(p, "id"));
        if (h == null) {
            return fail("房源不存在或已下架");
        }
        long last = System.currentTimeMillis();
        for (JsonObject o : liveOrders(h)) {
            if (s(o, "type").equals("2")) {
                last = Math.max(last, time(s(o, "edate")));
            }
        }
        JsonObject po = o("title", s(h, "title"), "img", firstImage(h), "price", s(h, "price"), "yajin", s(h, "yajin"),
                "last_date", String.valueOf(last / 1000));
        po.add("arr_date", strings(new ArrayList<String>(bookedNights(h))));
        JsonObject d = new JsonObject();
        d.add("housePlaceOrder", po);
        return ok("", d);
    }

    /**
     * Creates an unpaid order. type 1 (nightly): arr_date = the nights, comma-joined; type 2 (monthly):
     * sdate (yyyy-MM-dd) and month; relet 1 renews the caller's current lease (no deposit). A coupon
     * (coupon_id, "0" = none) must be the caller's, unused, unexpired and reach its use_price; it is
     * held by the order. total_price = price x nights|months - coupon + deposit.
     */
    private JsonObject createOrder(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        JsonObject h = house(v(p, "id"));
        if (u == null) {
            return fail("请先登录");
        }
        if (h == null) {
            return fail("房源不存在或已下架");
        }
        if (!s(u, "idcard_chk").equals("1")) {
            return fail("请先完成实名认证");
        }
        if (s(h, "uid").equals(s(u, "uid"))) {
            return fail("不能预订自己的房源");
        }
        String type = v(p, "type");
        if (!type.equals(s(h, "cid"))) {
            return fail(s(h, "cid").equals("1") ? "该房源按天出租" : "该房源按月出租");
        }
        boolean relet = v(p, "relet").equals("1");
        BigDecimal price = money(s(h, "price"));
        List<String> nights = new ArrayList<String>();
        String sdate;
        String edate;
        int units;
        String today = day(System.currentTimeMillis());
        if (type.equals("1")) {
            TreeSet<String> set = new TreeSet<String>();
            for (String n : v(p, "arr_date").split(",")) {
                n = n.trim();
                if (n.length() == 0) {
                    continue;
                }
                Long t = parseDay(n);
                if (t == null) {
                    return fail("日期格式不正确");
                }
                set.add(day(t));
            }
            if (set.isEmpty()) {
                return fail("请选择入住日期");
            }
            if (set.first().compareTo(today) < 0) {
                return fail("不能预订今天以前的日期");
            }
            Set<String> booked = bookedNights(h);
            for (String n : set) {
                if (booked.contains(n)) {
                    return fail(n + " 已被预订");
                }
            }
            nights.addAll(set);
            units = nights.size();
            sdate = nights.get(0) + " 14:00";
            edate = day(addDays(parseDay(nights.get(units - 1)), 1)) + " 12:00";
        } else {
            units = (int) num(v(p, "month"), 0);
            Long start = parseDay(v(p, "sdate"));
            if (units < 1) {
                return fail("请选择租期");
            }
            if (start == null) {
                return fail("请选择入住日期");
            }
            if (relet) {
                JsonObject lease = null;
                for (JsonObject o : liveOrders(h)) {
                    if (s(o, "uid").equals(s(u, "uid")) && s(o, "state").equals("1")) {
                        lease = o;
                    }
                }
                if (lease == null) {
                    return fail("您没有该房源的租约，不能续租");
                }
            } else if (day(start).compareTo(today) < 0) {
                return fail("不能预订今天以前的日期");
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            c.add(Calendar.MONTH, units);
            String s1 = day(start);
            String e1 = day(c.getTimeInMillis());
            for (JsonObject o : liveOrders(h)) {
                String s2 = s(o, "sdate").substring(0, 10);
                String e2 = s(o, "edate").substring(0, 10);
                if (s1.compareTo(e2) < 0 && s2.compareTo(e1) < 0) {
                    return fail("该时段已被预订");
                }
            }
            sdate = s1 + " 14:00";
            edate = e1 + " 12:00";
        }
        BigDecimal rent = price.multiply(new BigDecimal(units));
        BigDecimal dec = BigDecimal.ZERO;
        String couponId = v(p, "coupon_id");
        JsonObject coupon = null;
        if (couponId.length() > 0 && !couponId.equals("0")) {
            coupon = byKey(coupons, "id", couponId);
            if (coupon == null || !s(coupon, "uid").equals(s(u, "uid")) || !couponState(coupon).equals("0")) {
                return fail("优惠券不可用");
            }
            if (rent.compareTo(money(s(coupon, "use_price"))) < 0) {
                return fail("未达到优惠券的使用金额");
            }
            dec = money(s(coupon, "price"));
            coupon.addProperty("state", "1");
        }
        BigDecimal yajin = relet ? BigDecimal.ZERO : money(s(h, "yajin"));
        BigDecimal total = rent.subtract(dec).max(BigDecimal.ZERO).add(yajin);
        JsonObject order = o("oid", nextId(orders, "oid"), "uid", s(u, "uid"), "pid", s(h, "id"), "owner", s(h, "uid"),
                "type", type, "units", String.valueOf(units), "sdate", sdate, "edate", edate, "regdate", now(),
                "price", fmt(price), "rent", fmt(rent), "dec", fmt(dec), "yajin", fmt(yajin),
                "coupon_id", coupon == null ? "0" : s(coupon, "id"), "total_price", fmt(total),
                "state", "0", "refund", "0", "relet", relet ? "1" : "0");
        order.add("nights", strings(nights));
        orders.add(order);
        JsonObject d = new JsonObject();
        d.add("getOid", o("oid", s(order, "oid"), "title", s(h, "title"), "total_price", fmt(total), "balance", fmt(balance(u))));
        return ok("下单成功，请尽快支付", d);
    }

    /**
     * type=account: pays from the balance with the pay password (tenant debited; landlord credited the
     * rent, the deposit is held until check-out). type=alipay|wechat: answers with the order data their
     * SDKs take; nothing is marked paid by them here (their confirmation can't reach this replacement).
     */
    private JsonObject payOrder(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        JsonObject order = byKey(orders, "oid", v(p, "oid"));
        if (u == null || order == null || !s(order, "uid").equals(s(u, "uid"))) {
            return fail("订单不存在");
        }
        if (!s(order, "state").equals("0")) {
            return fail("订单已支付或已取消");
        }
        JsonObject h = house(s(order, "pid"));
        String title = h == null ? "订单" + s(order, "oid") : s(h, "title");
        String type = v(p, "type");
        if (type.equals("alipay") || type.equals("wechat")) {
            return thirdPartyOrder(u, type, "order", s(order, "oid"), money(s(order, "total_price")), title);
        }
        if (!type.equals("account")) {
            return fail("不支持的支付方式");
        }
        if (s(u, "paypwd").length() == 0) {
            return fail("请先设置支付密码");
        }
        if (!s(u, "paypwd").equals(v(p, "paypwd"))) {
            return fail("支付密码错误");
        }
        BigDecimal total = money(s(order, "total_price"));
        if (balance(u).compareTo(total) < 0) {
            return fail("余额不足，请先充值");
        }
        addMoney(u, total.negate(), "支付订单 " + s(order, "oid"));
        BigDecimal income = total.subtract(money(s(order, "yajin")));
        JsonObject owner = user(s(order, "owner"));
        if (owner != null && income.signum() > 0) {
            addMoney(owner, income, "房租收入 订单 " + s(order, "oid"));
        }
        order.addProperty("state", "1");
        order.addProperty("paytime", now());
        message(s(u, "uid"), "订单支付成功", "您预订的" + title + "（订单号" + s(order, "oid") + "）已支付，入住时间 " + s(order, "sdate"));
        if (owner != null) {
            message(s(owner, "uid"), "新订单", "您的房源" + title + "有新的订单（订单号" + s(order, "oid") + "）");
        }
        return ok("支付成功", null);
    }

    /** Order data for the Alipay / WeChat SDKs; the pending payment is recorded, never completed here. */
    private JsonObject thirdPartyOrder(JsonObject u, String channel, String what, String ref, BigDecimal amount, String subject) {
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId(payments, "id");
        payments.add(o("id", nextId(payments, "id"), "out_trade_no", tradeNo, "uid", s(u, "uid"), "channel", channel,
                "for", what, "ref", ref, "money", fmt(amount), "state", "0", "regdate", now()));
        JsonObject d = new JsonObject();
        if (channel.equals("alipay")) {
            // Alipay's SDK pays from an order string signed by the merchant's server. This string
            // holds only out_trade_no, total_amount and subject, with no app id, sign or sign
            // type.
            d.add("unifieDorder", o("orderInfo", "out_trade_no=" + tradeNo + "&total_amount=" + fmt(amount)
                    + "&subject=" + subject));
        } else {
            // WeChat Pay's SDK takes a request signed with the merchant key, and its prepay id
            // comes from WeChat's unified order. Here appid and partnerid are fixed strings,
            // prepayid and noncestr are both the local trade number, and sign is empty.
            d.add("unifieDorder", o("appid", "YOUR_WECHAT_APP_ID", "partnerid", "zhangshangzu", "prepayid", tradeNo,
                    "noncestr", tradeNo, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
        }
        return ok("下单成功", d);
    }

    private JsonObject userOrders(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(orders, "oid")) {
            if (s(o, "uid").equals(s(u, "uid")) && stateMatches(o, v(p, "state"))) {
                mine.add(o);
            }
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject o : page(mine, "oid", p, maxid)) {
            list.add(orderRow(o, maxid[0]));
        }
        JsonObject d = new JsonObject();
        d.add("userOrder", list);
        return ok("", d);
    }

    /** state "0" / "1" / "2"; "3" or "" = all (cancelled orders are never listed). */
    private static boolean stateMatches(JsonObject o, String state) {
        if (s(o, "state").equals("-1")) {
            return false;
        }
        return state.length() == 0 || state.equals("3") || s(o, "state").equals(state);
    }

    /**
     * 退款 before the stay: an unpaid order is cancelled; a paid one whose start has not come is
     * cancelled and its total goes back to the balance (the landlord's rent is taken back). The coupon
     * and the nights are freed.
     */
    private JsonObject refundOrder(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        JsonObject order = byKey(orders, "oid", v(p, "oid"));
        if (u == null || order == null || !s(order, "uid").equals(s(u, "uid"))) {
            return fail("订单不存在");
        }
        String state = s(order, "state");
        if (state.equals("1") && time(s(order, "sdate")) <= System.currentTimeMillis()) {
            return fail("已到入住时间，请申请退房");
        }
        if (!state.equals("0") && !state.equals("1")) {
            return fail("该订单不能退款");
        }
        order.addProperty("state", "-1");
        JsonObject coupon = byKey(coupons, "id", s(order, "coupon_id"));
        if (coupon != null) {
            coupon.addProperty("state", "0");
        }
        if (state.equals("0")) {
            return ok("订单已取消", null);
        }
        BigDecimal total = money(s(order, "total_price"));
        addMoney(u, total, "订单退款 " + s(order, "oid"));
        JsonObject owner = user(s(order, "owner"));
        BigDecimal income = total.subtract(money(s(order, "yajin")));
        if (owner != null && income.signum() > 0) {
            addMoney(owner, income.negate(), "订单退款 " + s(order, "oid"));
        }
        message(s(u, "uid"), "退款成功", "订单" + s(order, "oid") + "已取消，￥" + fmt(total) + "已退回余额");
        return ok("退款成功，款项已退回余额", null);
    }

    /** 退房 request during the stay: refund "1"; the cleaner then checks the room and returns the deposit. */
    private JsonObject requestCheckOut(Map<String, String> p) {
        JsonObject order = byKey(orders, "oid", v(p, "oid"));
        if (order == null || !s(order, "uid").equals(v(p, "uid"))) {
            return fail("订单不存在");
        }
        if (!s(order, "state").equals("1")) {
            return fail("该订单不能退房");
        }
        if (s(order, "refund").equals("1")) {
            return fail("已申请退房，请等待保洁确认");
        }
        order.addProperty("refund", "1");
        message(s(order, "owner"), "退房申请", "订单" + s(order, "oid") + "的租客申请退房");
        return ok("退房申请已提交，请等待保洁确认", null);
    }

    /** usable=true: for a booking of total_price (enabled "0" = usable now); else all the user's coupons. */
    private JsonObject coupons(Map<String, String> p, boolean usable) {
        String uid = v(p, "uid");
        BigDecimal total = money(v(p, "total_price"));
        JsonArray list = new JsonArray();
        for (JsonObject c : coupons) {
            if (!s(c, "uid").equals(uid)) {
                continue;
            }
            String state = couponState(c);
            boolean enabled = state.equals("0") && (!usable || total.compareTo(money(s(c, "use_price"))) >= 0);
            list.add(o("id", s(c, "id"), "title", s(c, "title"), "price", s(c, "price"), "use_price", s(c, "use_price"),
                    "state", state, "enabled", enabled ? "0" : "1", "edate", s(c, "edate")));
        }
        JsonObject d = new JsonObject();
        d.add(usable ? "usableCouponList" : "userCouponList", list);
        return ok("", d);
    }

    /** "1" when used or past its edate (yyyy-MM-dd, inclusive), else "0". */
    private String couponState(JsonObject c) {
        if (s(c, "state").equals("1")) {
            return "1";
        }
        String e = s(c, "edate");
        return e.length() > 0 && e.compareTo(day(System.currentTimeMillis())) < 0 ? "1" : "0";
    }

    // ------------------------------------------------------------------ wallet

    private JsonObject account(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        int in = 0;
        int out = 0;
        for (JsonObject f : finance) {
            if (s(f, "uid").equals(s(u, "uid"))) {
                if (money(s(f, "money")).signum() > 0) {
                    in++;
                } else {
                    out++;
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("account", o("balance", fmt(balance(u)), "alipay", flag(s(u, "alipay")), "bank", flag(s(u, "bank")),
                "paypwd", s(u, "paypwd").length() > 0 ? "1" : "0", "shouru", String.valueOf(in), "zhichu", String.valueOf(out)));
        return ok("", d);
    }

    /** money "1": income rows, "-1": expense rows. */
    private JsonObject financeList(Map<String, String> p) {
        String uid = v(p, "uid");
        boolean income = !v(p, "money").equals("-1");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject f : newestFirst(finance, "id")) {
            if (s(f, "uid").equals(uid) && (money(s(f, "money")).signum() > 0) == income) {
                rows.add(f);
            }
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject f : page(rows, "id", p, maxid)) {
            list.add(o("id", s(f, "id"), "maxid", maxid[0], "title", s(f, "title"), "money", s(f, "money"), "regdate", s(f, "regdate")));
        }
        JsonObject d = new JsonObject();
        d.add("userFinancial", list);
        return ok("", d);
    }

    /** key=paypwd: sets new_paypwd (6 digits); key=check_paypwd: checks old_paypwd. */
    private JsonObject payPassword(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (v(p, "key").equals("check_paypwd")) {
            if (s(u, "paypwd").length() == 0 || !s(u, "paypwd").equals(v(p, "old_paypwd"))) {
                return fail("原支付密码错误");
            }
            return ok("验证成功", null);
        }
        if (!v(p, "key").equals("paypwd")) {
            return fail("参数错误");
        }
        if (!v(p, "new_paypwd").matches("[0-9]{6}")) {
            return fail("支付密码须为6位数字");
        }
        u.addProperty("paypwd", v(p, "new_paypwd"));
        return ok("支付密码设置成功", null);
    }

    private JsonObject bindBank(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        String code = v(p, "code").replace(" ", "");
        if (v(p, "bank").length() == 0 || v(p, "uname").length() == 0) {
            return fail("请填写开户银行和持卡人");
        }
        if (!code.matches("[0-9]{12,19}")) {
            return fail("银行卡号不正确");
        }
        u.addProperty("bank", code);
        u.addProperty("bankname", v(p, "bank"));
        u.addProperty("bankuser", v(p, "uname"));
        return ok("银行卡绑定成功", null);
    }

    private JsonObject bindAlipay(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        String a = v(p, "alipay").trim();
        if (!a.matches("1[0-9]{10}") && !a.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("支付宝账号应为手机号或邮箱");
        }
        u.addProperty("alipay", a);
        return ok("支付宝绑定成功", null);
    }

    private JsonObject withdraw(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        String to = v(p, "account");
        if (!to.equals("alipay") && !to.equals("bank")) {
            return fail("请选择提现账户");
        }
        if (s(u, to).length() == 0 || s(u, to).equals("0")) {
            return fail(to.equals("alipay") ? "请先绑定支付宝" : "请先绑定银行卡");
        }
        BigDecimal amount = money(v(p, "money"));
        if (amount.signum() <= 0) {
            return fail("提现金额不正确");
        }
        if (s(u, "paypwd").length() == 0) {
            return fail("请先设置支付密码");
        }
        if (!s(u, "paypwd").equals(v(p, "paypwd"))) {
            return fail("支付密码错误");
        }
        if (balance(u).compareTo(amount) < 0) {
            return fail("余额不足");
        }
        String target = to.equals("alipay") ? "支付宝 " + s(u, "alipay") : s(u, "bankname") + " " + tail(s(u, "bank"));
        withdrawals.add(o("id", nextId(withdrawals, "id"), "uid", s(u, "uid"), "account", to, "to", target,
                "money", fmt(amount), "state", "0", "regdate", now()));
        addMoney(u, amount.negate(), "提现到" + target);
        return ok("提现申请已提交，预计1-3个工作日到账", null);
    }

    private static String tail(String card) {
        return card.length() > 4 ? "尾号" + card.substring(card.length() - 4) : card;
    }

    /** 充值 by Alipay / WeChat: order data for the SDK; the balance is not credited here. */
    private JsonObject topUp(Map<String, String> p, String channel) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        BigDecimal amount = money(v(p, "money"));
        if (amount.signum() <= 0) {
            return fail("充值金额不正确");
        }
        return thirdPartyOrder(u, channel, "topup", s(u, "uid"), amount, "掌上租余额充值");
    }

    // ------------------------------------------------------------------ landlord

    /**
     * user_house: key=list (FdGood rows), del (id), add and edit (multipart: the form fields, photos as
     * file parts; edit also takes id and old_img, the removed photo paths comma-joined). The city
     * comes from the road. The form has no deposit field: a new house's deposit is one night's or
     * month's price. A verified user's first house makes them a landlord (utype gains "1").
     */
    private JsonObject landlordHouses(Map<String, String> p, List<Upload> files) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        String key = v(p, "key");
        if (key.equals("list")) {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject h : newestFirst(houses, "id")) {
                if (s(h, "uid").equals(s(u, "uid"))) {
                    mine.add(h);
                }
            }
            String[] maxid = new String[1];
            JsonArray list = new JsonArray();
            for (JsonObject h : page(mine, "id", p, maxid)) {
                list.add(o("id", s(h, "id"), "maxid", maxid[0], "img", firstImage(h), "title", s(h, "title"), "price", s(h, "price")));
            }
            JsonObject d = new JsonObject();
            d.add("userHouseList", list);
            return ok("", d);
        }
        if (key.equals("del")) {
            JsonObject h = house(v(p, "id"));
            if (h == null || !s(h, "uid").equals(s(u, "uid"))) {
                return fail("房源不存在");
            }
            if (!liveOrders(h).isEmpty()) {
                return fail("该房源有未完成的订单，不能删除");
            }
            houses.remove(h);
            for (JsonElement e : h.getAsJsonArray("images")) {
                forget(e.getAsString());
            }
            removeFor(collects, s(h, "id"));
            removeFor(history, s(h, "id"));
            return ok("删除成功", null);
        }
        if (!key.equals("add") && !key.equals("edit")) {
            return fail("参数错误");
        }
        if (!s(u, "utype").contains("1") && !s(u, "idcard_chk").equals("1")) {
            return fail("请先成为房东");
        }
        JsonObject h = null;
        if (key.equals("edit")) {
            h = house(v(p, "id"));
            if (h == null || !s(h, "uid").equals(s(u, "uid"))) {
                return fail("房源不存在");
            }
        }
        String error = checkHouseForm(p);
        if (error != null) {
            return fail(error);
        }
        List<String> images = new ArrayList<String>();
        List<String> removed = new ArrayList<String>();
        if (h != null) {
            Set<String> old = new HashSet<String>(Arrays.asList(v(p, "old_img").split(",")));
            for (JsonElement e : h.getAsJsonArray("images")) {
                if (old.contains(e.getAsString())) {
                    removed.add(e.getAsString());
                } else {
                    images.add(e.getAsString());
                }
            }
        }
        if (images.size() + files.size() == 0) {
            return fail("请至少上传一张房源照片");
        }
        if (h == null) {
            h = o("id", nextId(houses, "id"), "uid", s(u, "uid"), "clean", "0", "best", "0", "my", "0",
                    "yajin", fmt(money(v(p, "price"))), "regdate", now(),
                    "room_number", "", "build_number", "", "floor_number", v(p, "lcl"));
            houses.add(h);
            makeLandlord(u);
        }
        for (String r : removed) {
            forget(r);
        }
        for (Upload f : files) {
            images.add(store("data/upload/house/thumb/" + s(h, "id"), f));
        }
        for (String k : new String[]{"title", "stitle", "cid", "price", "hxs", "hxt", "hxw", "mj", "lcl", "lcc", "cx",
                "pz", "tag", "contents", "lines", "address", "road", "station"}) {
            h.addProperty(k, v(p, k));
        }
        JsonObject city = roads.get(v(p, "road"))[0];
        // no position picked: the city's centre (the app parses both as numbers)
        h.addProperty("longitude", Double.isNaN(num(v(p, "longitude"), Double.NaN)) ? s(city, "longitude") : v(p, "longitude"));
        h.addProperty("latitude", Double.isNaN(num(v(p, "latitude"), Double.NaN)) ? s(city, "latitude") : v(p, "latitude"));
        h.add("images", strings(images));
        return ok(key.equals("add") ? "发布成功" : "修改成功", null);
    }

    private String checkHouseForm(Map<String, String> p) {
        if (v(p, "title").trim().length() == 0) {
            return "请填写标题";
        }
        if (!v(p, "cid").equals("1") && !v(p, "cid").equals("2")) {
            return "请选择出租方式";
        }
        if (money(v(p, "price")).signum() <= 0) {
            return "请填写价格";
        }
        if (!roads.containsKey(v(p, "road"))) {
            return "请选择区域";
        }
        if (v(p, "station").length() > 0 && !stations.containsKey(v(p, "station"))) {
            return "地铁站不存在";
        }
        return null;
    }

    /**
     * The edit form's data: the values as the form sends them, plus the names it shows: city (without
     * "市", as the form compares a picked city), town (the road's name, as the area picker gives it) and
     * metro (the station's name).
     */
    private JsonObject houseEditForm(Map<String, String> p) {
        JsonObject h = house(v(p, "id"));
        if (h == null || !s(h, "uid").equals(v(p, "uid"))) {
            return fail("房源不存在");
        }
        JsonObject[] r = roads.get(s(h, "road"));
        JsonObject[] st = stations.get(s(h, "station"));
        JsonObject e = o("title", s(h, "title"), "stitle", s(h, "stitle"), "price", s(h, "price"), "cid", s(h, "cid"),
                "hxs", s(h, "hxs"), "hxt", s(h, "hxt"), "hxw", s(h, "hxw"), "lcl", s(h, "lcl"), "lcc", s(h, "lcc"),
                "mj", s(h, "mj"), "cx", s(h, "cx"), "pz", s(h, "pz"), "tag", s(h, "tag"), "lines", s(h, "lines"),
                "contents", s(h, "contents"), "address", s(h, "address"),
                "city", r == null ? "" : s(r[0], "title").replace("市", ""), "city_id", r == null ? "" : s(r[0], "id"),
                "longitude", s(h, "longitude"), "latitude", s(h, "latitude"),
                "town", r == null ? "" : s(r[2], "title"), "road", s(h, "road"),
                "metro", st == null ? "" : s(st[2], "title"), "station", s(h, "station"));
        e.add("images", h.getAsJsonArray("images").deepCopy());
        JsonObject d = new JsonObject();
        d.add("userHouseEdit", e);
        return ok("获取成功", d);
    }

    private JsonObject landlordOrders(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(orders, "oid")) {
            if (s(o, "owner").equals(v(p, "uid")) && stateMatches(o, v(p, "state"))) {
                rows.add(o);
            }
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject o : page(rows, "oid", p, maxid)) {
            list.add(orderRow(o, maxid[0]));
        }
        JsonObject d = new JsonObject();
        d.add("userOrder", list);
        return ok("", d);
    }

    private JsonObject landlordKeys(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject h : newestFirst(houses, "id")) {
            if (s(h, "uid").equals(s(u, "uid"))) {
                mine.add(h);
            }
        }
        JsonObject d = new JsonObject();
        d.add("fangDongHouseKey", bjHouses(mine, u, p));
        return ok("", d);
    }

    // ------------------------------------------------------------------ cleaning and keys

    /**
     * user_clean_house: key=order_list (paid and finished orders of all houses: the cleaners serve every
     * house), house_list (all houses), house_clean (id: the room is clean again; the landlord of the
     * house may confirm it too), house_refund (oid, yajin: the check-out — the order ends, yajin of the
     * deposit goes back to the tenant, the rest to the landlord, and the room needs cleaning).
     */
    private JsonObject cleaning(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        boolean cleaner = s(u, "utype").contains("2");
        String key = v(p, "key");
        if (key.equals("house_clean")) {
            JsonObject h = house(v(p, "id"));
            if (h == null) {
                return fail("房源不存在");
            }
            if (!cleaner && !s(h, "uid").equals(s(u, "uid"))) {
                return fail("没有权限");
            }
            if (!s(h, "clean").equals("1")) {
                return fail("该房间无需保洁");
            }
            h.addProperty("clean", "0");
            return ok("保洁完成", null);
        }
        if (!cleaner) {
            return fail("您还不是保洁人员");
        }
        if (key.equals("order_list")) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : newestFirst(orders, "oid")) {
                if (s(o, "state").equals("1") || s(o, "state").equals("2")) {
                    rows.add(o);
                }
            }
            String[] maxid = new String[1];
            JsonArray list = new JsonArray();
            for (JsonObject o : page(rows, "oid", p, maxid)) {
                JsonObject row = orderRow(o, maxid[0]);
                row.remove("balance");
                row.addProperty("yajin", s(o, "yajin"));
                // the cleaner's state labels: 0 not started, 1 in progress, 2 ended
                row.addProperty("state", s(o, "state").equals("2") ? "2" : time(s(o, "sdate")) > System.currentTimeMillis() ? "0" : "1");
                JsonObject t = user(s(o, "uid"));
                row.addProperty("nikename", t == null ? "" : s(t, "nikename"));
                row.addProperty("gender", t == null ? "" : s(t, "gender"));
                row.addProperty("mobile", t == null ? "" : s(t, "mobile"));
                row.addProperty("address", t == null ? "" : s(t, "address"));
                list.add(row);
            }
            JsonObject d = new JsonObject();
            d.add("orderList", list);
            return ok("", d);
        }
        if (key.equals("house_list")) {
            JsonObject d = new JsonObject();
            d.add("houseList", bjHouses(newestFirst(houses, "id"), u, p));
            return ok("", d);
        }
        if (key.equals("house_refund")) {
            JsonObject order = byKey(orders, "oid", v(p, "oid"));
            if (order == null) {
                return fail("订单不存在");
            }
            if (!s(order, "state").equals("1")) {
                return fail("该订单不在租住中");
            }
            BigDecimal deposit = money(s(order, "yajin"));
            BigDecimal back = money(v(p, "yajin"));
            if (back.signum() < 0 || back.compareTo(deposit) > 0) {
                return fail("退还押金不能超过押金￥" + fmt(deposit));
            }
            JsonObject tenant = user(s(order, "uid"));
            if (tenant != null && back.signum() > 0) {
                addMoney(tenant, back, "退还押金 订单 " + s(order, "oid"));
            }
            JsonObject owner = user(s(order, "owner"));
            if (owner != null && deposit.subtract(back).signum() > 0) {
                addMoney(owner, deposit.subtract(back), "押金扣款 订单 " + s(order, "oid"));
            }
            order.addProperty("state", "2");
            order.addProperty("refund", "0");
            order.addProperty("yajin_back", fmt(back));
            order.addProperty("checkout", now());
            JsonObject h = house(s(order, "pid"));
            if (h != null) {
                h.addProperty("clean", "1");
            }
            if (tenant != null) {
                message(s(tenant, "uid"), "退房完成", "订单" + s(order, "oid") + "已退房，退还押金￥" + fmt(back));
            }
            return ok("退房完成，退还押金￥" + fmt(back), null);
        }
        return fail("参数错误");
    }

    /**
     * BjHouse rows (the rooms a cleaner or landlord holds keys for): the key is the caller's, on their
     * mobile, valid today (sdate/edate).
     */
    private JsonArray bjHouses(List<JsonObject> rows, JsonObject u, Map<String, String> p) {
        String today = day(System.currentTimeMillis());
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject h : page(rows, "id", p, maxid)) {
            list.add(o("id", s(h, "id"), "maxid", maxid[0], "img", firstImage(h), "type", s(h, "cid").equals("1") ? "日租" : "月租",
                    "title", s(h, "title"), "address", s(h, "address"), "louceng", louceng(h), "huxing", huxing(h),
                    "clean", s(h, "clean"), "ruzhu", occupied(h) ? "1" : "0", "mobile", s(u, "mobile"),
                    "sdate", today + " 00:00", "edate", today + " 23:59", "room_number", s(h, "room_number"),
                    "build_number", s(h, "build_number"), "floor_number", s(h, "floor_number")));
        }
        return list;
    }

    /**
     * The tenant's keys: one per paid order (state 1), valid over its stay. ruzhu "1": another tenant is
     * still in the room; clean "1": the room waits for cleaning.
     */
    private JsonObject tenantKeys(Map<String, String> p) {
        JsonObject u = user(v(p, "uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : newestFirst(orders, "oid")) {
            if (s(o, "uid").equals(s(u, "uid")) && s(o, "state").equals("1") && house(s(o, "pid")) != null) {
                rows.add(o);
            }
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject o : page(rows, "oid", p, maxid)) {
            JsonObject h = house(s(o, "pid"));
            boolean other = false;
            for (JsonObject x : liveOrders(h)) {
                if (x != o && s(x, "state").equals("1") && time(s(x, "sdate")) <= now && now < time(s(x, "edate"))) {
                    other = true;
                }
            }
            list.add(o("id", s(h, "id"), "oid", s(o, "oid"), "maxid", maxid[0], "room", room(h),
                    "ruzhu", other ? "1" : "0", "clean", s(h, "clean"), "mobile", s(u, "mobile"),
                    "sdate", s(o, "sdate"), "edate", s(o, "edate"), "room_number", s(h, "room_number"),
                    "build_number", s(h, "build_number"), "floor_number", s(h, "floor_number")));
        }
        JsonObject d = new JsonObject();
        d.add("userHouseKey", list);
        return ok("", d);
    }

    // ------------------------------------------------------------------ messages and misc

    /** key=list (d.userOrder: the app's key for messages) or key=del with id (no d, as the app expects). */
    private JsonObject messageList(Map<String, String> p) {
        String uid = v(p, "uid");
        if (v(p, "key").equals("del")) {
            JsonObject m = byKey(messages, "id", v(p, "id"));
            if (m == null || !s(m, "uid").equals(uid)) {
                return fail("消息不存在");
            }
            messages.remove(m);
            return ok("删除成功", null);
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject m : newestFirst(messages, "id")) {
            if (s(m, "uid").equals(uid)) {
                mine.add(m);
            }
        }
        String[] maxid = new String[1];
        JsonArray list = new JsonArray();
        for (JsonObject m : page(mine, "id", p, maxid)) {
            list.add(messageRow(m, maxid[0]));
        }
        JsonObject d = new JsonObject();
        d.add("userOrder", list);
        return ok("", d);
    }

    /** A message opened (MessDetailActivity): uid, id -> d, the message itself; it is read from now on. */
    private JsonObject messageDetail(Map<String, String> p) {
        JsonObject m = byKey(messages, "id", v(p, "id"));
        if (m == null || !s(m, "uid").equals(v(p, "uid"))) {
            return fail("消息不存在");
        }
        m.addProperty("is_read", "1");
        return ok("", messageRow(m, s(m, "id")));
    }

    private static JsonObject messageRow(JsonObject m, String maxid) {
        return o("id", s(m, "id"), "maxid", maxid, "title", s(m, "title"), "contents", s(m, "contents"),
                "regdate", s(m, "regdate"), "is_read", s(m, "is_read"));
    }

    private JsonObject repair(Map<String, String> p) {
        if (user(v(p, "uid")) == null) {
            return fail("请先登录");
        }
        for (String k : new String[]{"realname", "mobile", "contents"}) {
            if (v(p, k).trim().length() == 0) {
                return fail("请填写完整的维修信息");
            }
        }
        repairs.add(o("id", nextId(repairs, "id"), "uid", v(p, "uid"), "realname", v(p, "realname"), "email", v(p, "email"),
                "mobile", v(p, "mobile"), "contents", v(p, "contents"), "state", "0", "regdate", now()));
        return ok("提交成功，维修人员会尽快与您联系", null);
    }

    /** Feedback (FanKuiActivity): uid, contents, email, mobile. */
    private JsonObject feedback(Map<String, String> p) {
        if (user(v(p, "uid")) == null) {
            return fail("请先登录");
        }
        if (v(p, "contents").trim().length() == 0) {
            return fail("意见不能为空");
        }
        if (v(p, "email").trim().length() == 0) {
            return fail("邮箱不能为空");
        }
        feedbacks.add(o("id", nextId(feedbacks, "id"), "uid", v(p, "uid"), "contents", v(p, "contents"),
                "email", v(p, "email"), "mobile", v(p, "mobile"), "regdate", now()));
        return ok("感谢您的反馈", null);
    }

    // ------------------------------------------------------------------ images

    /** The bytes served at path: an upload, or a picture drawn for a path the data names (WxH in the name sets its size). */
    byte[] image(String path) {
        byte[] b = uploads.get(path);
        if (b != null) {
            return b;
        }
        if (!drawn.contains(path)) {
            return null;
        }
        Matcher m = Pattern.compile("(\\d{2,3})x(\\d{2,3})").matcher(path);
        if (m.find()) {
            return Png.draw(path, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        }
        return Png.draw(path, 160, 120);
    }

    static String imageType(byte[] b) {
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    /** Keeps an upload at prefix_N.ext, N the next number whose path was never served, and returns that path. */
    private String store(String prefix, Upload f) {
        String type = imageType(f.data);
        String ext = type.equals("image/png") ? "png" : type.equals("image/gif") ? "gif" : "jpg";
        String path;
        do {
            path = prefix + "_" + (++uploadSeq) + "." + ext;
        } while (drawn.contains(path) || gone.contains(path));
        uploads.put(path, f.data);
        return path;
    }

    private void forget(String path) {
        uploads.remove(path);
        drawn.remove(path);
        gone.add(path);
    }

    // ------------------------------------------------------------------ views and state helpers

    private JsonObject userView(JsonObject u) {
        int unread = 0;
        for (JsonObject m : messages) {
            if (s(m, "uid").equals(s(u, "uid")) && s(m, "is_read").equals("0")) {
                unread++;
            }
        }
        return o("uid", s(u, "uid"), "nikename", s(u, "nikename"), "img", s(u, "img"), "utype", s(u, "utype"),
                "badge", String.valueOf(unread), "mobile", s(u, "mobile"), "gender", s(u, "gender"),
                "birthday", s(u, "birthday"), "address", s(u, "address"), "idcard_chk", s(u, "idcard_chk"),
                "idcard_reason", s(u, "idcard_reason"), "paypwd", s(u, "paypwd").length() > 0 ? "1" : "0",
                "alipay", flag(s(u, "alipay")), "bank", flag(s(u, "bank")));
    }

    private static String flag(String value) {
        return value.length() == 0 ? "0" : value;
    }

    private JsonObject houseRow(JsonObject h, String maxid, String juli) {
        JsonObject owner = user(s(h, "uid"));
        JsonObject r = o("id", s(h, "id"), "maxid", maxid, "title", s(h, "title"), "stitle", s(h, "stitle"),
                "price", s(h, "price"), "type", s(h, "cid"), "mianji", s(h, "mj") + "㎡", "louceng", louceng(h),
                "huxing", huxing(h), "img", firstImage(h), "userimg", owner == null ? "" : s(owner, "img"));
        if (juli != null) {
            r.addProperty("juli", juli);
        }
        return r;
    }

    private JsonObject orderRow(JsonObject o, String maxid) {
        JsonObject h = house(s(o, "pid"));
        JsonObject u = user(s(o, "uid"));
        boolean nightly = s(o, "type").equals("1");
        return o("oid", s(o, "oid"), "pid", s(o, "pid"), "maxid", maxid, "img", h == null ? "" : firstImage(h),
                "title", h == null ? "房源已删除" : s(h, "title"), "room", h == null ? "" : room(h),
                "type", nightly ? "日租" : "月租", "state", s(o, "state"), "refund", s(o, "refund"),
                "sdate", s(o, "sdate"), "edate", s(o, "edate"), "regdate", s(o, "regdate"),
                "duration", s(o, "units") + (nightly ? "天" : "个月"), "price", s(o, "price"),
                "total_price", s(o, "total_price"), "balance", u == null ? "0.00" : fmt(balance(u)));
    }

    private static String huxing(JsonObject h) {
        return s(h, "hxs") + "室" + s(h, "hxt") + "厅" + s(h, "hxw") + "卫";
    }

    private static String louceng(JsonObject h) {
        return s(h, "lcc").length() > 0 ? s(h, "lcl") + "/" + s(h, "lcc") + "层" : s(h, "lcl") + "层";
    }

    private static String room(JsonObject h) {
        String r = s(h, "build_number").length() > 0 ? s(h, "build_number") + "幢" : "";
        return r + (s(h, "room_number").length() > 0 ? s(h, "room_number") + "室" : s(h, "title"));
    }

    private static String firstImage(JsonObject h) {
        JsonArray a = h.getAsJsonArray("images");
        return a == null || a.size() == 0 ? "" : a.get(0).getAsString();
    }

    private String tagNames(String indexes) {
        StringBuilder b = new StringBuilder();
        for (String i : indexes.split(",")) {
            int n = (int) num(i.trim(), 0);
            if (n >= 1 && n <= tags.size()) {
                b.append(b.length() == 0 ? "" : ",").append(tags.get(n - 1));
            }
        }
        return b.toString();
    }

    private static Set<String> indexSet(String indexes) {
        Set<String> set = new HashSet<String>();
        for (String i : indexes.split(",")) {
            set.add(i.trim());
        }
        return set;
    }

    private String houseCity(JsonObject h) {
        JsonObject[] r = roads.get(s(h, "road"));
        return r == null ? "" : s(r[0], "id");
    }

    /** Unpaid and paid orders of a house (those that hold its dates). */
    private List<JsonObject> liveOrders(JsonObject h) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject o : orders) {
            if (s(o, "pid").equals(s(h, "id")) && (s(o, "state").equals("0") || s(o, "state").equals("1"))) {
                l.add(o);
            }
        }
        return l;
    }

    /** Nights (yyyy-MM-dd) held by live orders, from today on. */
    private Set<String> bookedNights(JsonObject h) {
        TreeSet<String> set = new TreeSet<String>();
        String today = day(System.currentTimeMillis());
        for (JsonObject o : liveOrders(h)) {
            if (s(o, "type").equals("1")) {
                for (JsonElement e : o.getAsJsonArray("nights")) {
                    if (e.getAsString().compareTo(today) >= 0) {
                        set.add(e.getAsString());
                    }
                }
            }
        }
        return set;
    }

    /** Someone lives in the house now: a paid order whose stay covers this moment. */
    private boolean occupied(JsonObject h) {
        long now = System.currentTimeMillis();
        for (JsonObject o : liveOrders(h)) {
            if (s(o, "state").equals("1") && time(s(o, "sdate")) <= now && now < time(s(o, "edate"))) {
                return true;
            }
        }
        return false;
    }

    private BigDecimal balance(JsonObject u) {
        return money(s(u, "balance"));
    }

    /** Changes the balance and writes the bill row (income > 0, expense < 0). */
    private void addMoney(JsonObject u, BigDecimal amount, String title) {
        u.addProperty("balance", fmt(balance(u).add(amount)));
        finance.add(o("id", nextId(finance, "id"), "uid", s(u, "uid"), "title", title,
                "money", (amount.signum() > 0 ? "+" : "") + fmt(amount), "regdate", now()));
    }

    private void message(String uid, String title, String contents) {
        messages.add(o("id", nextId(messages, "id"), "uid", uid, "title", title, "contents", contents,
                "regdate", now(), "is_read", "0"));
    }

    private JsonObject user(String uid) {
        return uid.length() == 0 ? null : byKey(users, "uid", uid);
    }

    private JsonObject userByMobile(String mobile) {
        return mobile.length() == 0 ? null : byKey(users, "mobile", mobile);
    }

    private JsonObject house(String id) {
        return id.length() == 0 ? null : byKey(houses, "id", id);
    }

    private static void removeFor(List<JsonObject> rows, String hid) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (s(rows.get(i), "hid").equals(hid)) {
                rows.remove(i);
            }
        }
    }

    private static JsonObject byKey(List<JsonObject> rows, String key, String value) {
        for (JsonObject o : rows) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String nextId(List<JsonObject> rows, String key) {
        long max = 0;
        for (JsonObject o : rows) {
            max = Math.max(max, (long) num(s(o, key), 0));
        }
        return String.valueOf(max + 1);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, final String key) {
        List<JsonObject> l = new ArrayList<JsonObject>(rows);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(num(s(b, key), 0), num(s(a, key), 0));
            }
        });
        return l;
    }

    /**
     * One page of rows (already in list order): rows with key <= maxid when a maxid is sent with a
     * position past 0 (a reload asks from 0 with its old maxid), from position, PAGE of them.
     * maxid[0] receives the newest id among those rows (the rows' maxid).
     */
    private static List<JsonObject> page(List<JsonObject> rows, String key, Map<String, String> p, String[] maxid) {
        double limit = num(v(p, "position"), 0) > 0 ? num(v(p, "maxid"), Double.MAX_VALUE) : Double.MAX_VALUE;
        List<JsonObject> in = new ArrayList<JsonObject>();
        double newest = -1;
        for (JsonObject o : rows) {
            double id = num(s(o, key), 0);
            if (id <= limit) {
                in.add(o);
                newest = Math.max(newest, id);
            }
        }
        maxid[0] = newest < 0 ? "" : String.valueOf((long) newest);
        int from = Math.min(in.size(), Math.max(0, (int) num(v(p, "position"), 0)));
        return in.subList(from, Math.min(in.size(), from + PAGE));
    }

    // ------------------------------------------------------------------ small utilities

    static JsonObject ok(String msg, JsonObject d) {
        JsonObject r = o("result", "1", "msg", msg);
        if (d != null) {
            r.add("d", d);
        }
        return r;
    }

    static JsonObject fail(String msg) {
        return o("result", "0", "msg", msg);
    }

    private static JsonObject o(String... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return r;
    }

    private static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        for (String x : l) {
            a.add(x);
        }
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A request parameter; missing and the literal "null" (appended raw by the app) read as "". */
    private static String v(Map<String, String> p, String k) {
        String x = p.get(k);
        return x == null || x.equals("null") ? "" : x;
    }

    private static double num(String x, double otherwise) {
        try {
            return Double.parseDouble(x.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** A money amount (2 decimals); anything unparsable is 0. */
    private static BigDecimal money(String x) {
        try {
            return new BigDecimal(x.trim().replace("+", "")).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    private static String fmt(BigDecimal x) {
        return x.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static long addDays(long t, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** yyyy-MM-dd (the day may be unpadded), or null. */
    private static Long parseDay(String x) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return f.parse(x.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm" in milliseconds (0 when unparsable). */
    private static long time(String x) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(x).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
