package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

/**
 * The mall stand-in's in-memory state, built from seed.json. Records are fastjson JSONObjects
 * with the JSON field names of the app's beans; tests may read every public member.
 */
public final class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final LocalDateTime BASE = LocalDateTime.of(2017, 8, 1, 8, 0);

    /** Users carry password, pay_pwd (absent = not set), parent_id and the balances integral, integral_a, integral_b, integral_allow. */
    public final List<JSONObject> users = new ArrayList<>();
    /** First-level classes with classes2 (sub-classes). */
    public final List<JSONObject> classes = new ArrayList<>();
    public final List<JSONObject> products = new ArrayList<>();
    public final List<Integer> hot = new ArrayList<>();
    public final List<JSONObject> banners = new ArrayList<>(), activities = new ArrayList<>(), news = new ArrayList<>();
    /** Rows with user_id; each list is in insertion (oldest first) order. */
    public final List<JSONObject> messages = new ArrayList<>(), addrs = new ArrayList<>(), banks = new ArrayList<>(),
            carts = new ArrayList<>(), collections = new ArrayList<>(), orders = new ArrayList<>(),
            integralDetails = new ArrayList<>(), withdrawals = new ArrayList<>(), refunds = new ArrayList<>();
    /** Card prefix (6 digits) to bank name. */
    public final Map<String, String> bankNames = new LinkedHashMap<>();
    /** Courier traces by express_no (ExpressBean.info). */
    public final Map<String, JSONObject> expresses = new HashMap<>();
    /** Last SMS code by phone. */
    public final Map<String, String> codes = new HashMap<>();
    /** Uploaded images by path. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Session id (cookie SID) to user_id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    public String story;
    public JSONObject version;
    private int seq = 1000;

    State(JSONObject seed) {
        for (JSONObject u : list(seed, "users")) {
            int id = u.getIntValue("user_id");
            u.putIfAbsent("account", String.valueOf(13800000000L + id));
            u.putIfAbsent("password", "123456");
            u.putIfAbsent("head_icon", "");
            u.putIfAbsent("xd_num", "XD" + (100000 + id));
            u.putIfAbsent("create_time", time(BASE.plusDays(20 + id)));
            u.putIfAbsent("integral_allow", 0);
            u.put("integral", 0d);
            u.put("integral_a", 0d);
            u.put("integral_b", 0d);
            users.add(u);
        }
        for (JSONObject c : list(seed, "classes")) {
            JSONArray specs = c.getJSONArray("specs");
            c.remove("specs");
            c.put("parent_id", 0);
            c.put("class_level", 0);
            c.put("create_time", time(BASE));
            for (Object o : c.getJSONArray("classes2")) {
                JSONObject c2 = (JSONObject) o;
                int count = (Integer) c2.remove("count");
                JSONArray words = (JSONArray) c2.remove("words");
                c2.put("parent_id", c.get("class_id"));
                c2.put("class_level", 1);
                c2.put("class_img", "/resources/class/" + c2.get("class_id") + ".png");
                c2.put("create_time", time(BASE));
                c2.put("sort_num", 0);
                for (int j = 0; j < count; j++) {
                    products.add(product(products.size() + 1, c2.getIntValue("class_id"), j,
                            words.getString(j % words.size()) + " " + specs.getString(j / words.size() % specs.size())));
                }
            }
            classes.add(c);
        }
        hot.addAll(seed.getJSONArray("hot").toJavaList(Integer.class));
        for (JSONObject b : list(seed, "banners")) {
            b.put("create_time", time(BASE));
            banners.add(b);
        }
        for (JSONObject a : list(seed, "activities")) {
            a.put("start_time", time(BASE));
            a.put("end_time", time(BASE.plusYears(20)));
            a.put("create_time", time(BASE));
            activities.add(a);
        }
        JSONArray newsText = seed.getJSONArray("news_text");
        JSONArray rows = seed.getJSONArray("news");
        for (int i = 0; i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            String type = r.getString(0), title = r.getString(1);
            news.add(obj("news_id", i + 1, "title", title, "type", type, "img", "/resources/news/" + (i + 1) + ".jpg",
                    "creat_time", time(BASE.plusDays(30).plusHours(i * 5L)),
                    "content", "<h3>" + title + "</h3><p>" + newsText.getString(Integer.parseInt(type)) + "</p>"));
        }
        story = seed.getString("story");
        rows = seed.getJSONArray("messages");
        for (int i = 0; i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            messages.add(obj("msg_id", i + 1, "user_id", r.get(0), "type", r.get(1), "title", r.get(2), "content", r.get(3),
                    "create_time", time(BASE.plusDays(40).plusHours(i * 7L)), "state", i % 3 == 0 ? "已读" : "未读"));
        }
        seedRows(list(seed, "addrs"), addrs, "addr_id");
        seedRows(list(seed, "banks"), banks, "card_id");
        banks.forEach(b -> b.put("card_status", 1));
        seed.getJSONObject("bank_names").forEach((k, v) -> bankNames.put(k, (String) v));
        seedRows(list(seed, "carts"), carts, "cart_id");
        seedRows(list(seed, "collections"), collections, "collect_id");
        rows = seed.getJSONArray("integral_details");
        for (int i = 0; i < rows.size(); i++) {
            JSONArray r = rows.getJSONArray(i);
            addIntegral(user(r.getIntValue(0)), r.getString(1), r.getDoubleValue(2), r.getString(3), "", time(BASE.plusDays(i)));
        }
        JSONObject trace = seed.getJSONObject("trace");
        for (JSONObject o : list(seed, "orders")) {
            JSONArray items = (JSONArray) o.remove("items");
            String t = o.getString("create_time");
            List<JSONObject> details = new ArrayList<>();
            for (Object it : items) {
                JSONArray p = (JSONArray) it;
                details.add(obj("pro_id", p.get(0), "num", p.get(1)));
            }
            JSONObject addr = addrs.stream().filter(a -> a.getIntValue("user_id") == 1 && a.getIntValue("is_default") == 1).findFirst().get();
            JSONObject order = newOrder(user(1), t.replaceAll("\\D", "") + String.format("%06d", orders.size() + 1), t, details,
                    o.getString("pay_type"), addr.getString("name"), addr.getString("phone"), addr.getString("province") + addr.getString("city") + addr.getString("district") + addr.getString("addr"),
                    o.getDoubleValue("intergral"), o.getDoubleValue("intergral_a"), o.getDoubleValue("intergral_b"), -1);
            order.put("state", o.getString("state"));
            if (order.getString("state").matches("待收货|已完成")) {
                String no = "SF" + order.getString("order_no").substring(8);
                order.put("express_no", no);
                boolean done = order.getString("state").equals("已完成");
                JSONArray steps = trace.getJSONArray("steps");
                List<JSONObject> data = new ArrayList<>();
                LocalDateTime at = LocalDateTime.parse(t, TIME);
                for (int i = 0; i < (done ? steps.size() : steps.size() - 1); i++) {
                    String ti = time(at.plusHours(10L * (i + 1)));
                    data.add(0, obj("context", steps.getString(i), "time", ti, "ftime", ti));
                }
                expresses.put(no, obj("ischeck", done ? "1" : "0", "com", trace.getString("com"), "nu", no, "state", done ? "3" : "0",
                        "condition", "F00", "status", "200", "message", "ok", "data", data));
            }
        }
        version = seed.getJSONObject("version");
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        return seed.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private void seedRows(List<JSONObject> from, List<JSONObject> to, String idKey) {
        for (JSONObject r : from) {
            r.put(idKey, to.size() + 1);
            r.put("create_time", time(BASE.plusDays(19)));
            to.add(r);
        }
    }

    private JSONObject product(int id, int classId, int j, String name) {
        int supplier = j % 3 == 2 ? 2 : 1;
        String pointType = j % 5 == 4 ? "N" : supplier == 1 ? "A" : "B";
        int price = 5 + id * 37 % 96;
        String img = "/resources/pro/" + id + ".png", t = time(BASE.plusHours(id));
        return obj("pro_id", id, "supplier_id", supplier, "pro_name", name, "pro_img", img, "update_time", t,
                "product_type", "N".equals(pointType) ? "0" : "1", "point_type", pointType, "original_price", price + 10,
                "product_detail_img", img + ";/resources/pro/" + id + "-2.jpg",
                "product_detail", "<p>" + name + "，品质保证。</p><p><img src=\"/resources/pro/" + id + "-2.jpg\"/></p>",
                "product_stock", 20 + id * 13 % 80, "point", "N".equals(pointType) ? 0 : supplier == 1 ? 0.05 : 0.1,
                "create_time", t, "class_id", classId, "price", price, "num", 0, "total", 0);
    }

    /** Builds an order (state 待付款) from detail rows {pro_id, num}, adds it and lowers stock. */
    JSONObject newOrder(JSONObject user, String no, String t, List<JSONObject> details, String payType, String name, String phone,
                        String addr, double in, double inA, double inB, double realTotal) {
        List<JSONObject> lines = new ArrayList<>();
        double total = 0;
        for (JSONObject d : details) {
            JSONObject p = product(d.getIntValue("pro_id"));
            int num = Math.max(1, d.getIntValue("num"));
            total += p.getIntValue("price") * num;
            p.put("product_stock", Math.max(0, p.getIntValue("product_stock") - num));
            lines.add(obj("id", next(), "order_no", no, "pro_id", p.get("pro_id"), "pro_name", p.get("pro_name"), "price", p.getDoubleValue("price"),
                    "pro_img", p.get("pro_img"), "num", num, "total", (double) p.getIntValue("price") * num, "create_time", t, "state", 1));
        }
        JSONObject o = obj("order_no", no, "user_id", user.get("user_id"), "total", total, "real_total", realTotal >= 0 ? realTotal : round(total - in - inA - inB),
                "pay_type", payType, "receive_name", name, "receive_phone", phone, "state", "待付款", "addr", addr, "rec_way", "buy",
                "create_time", t, "carriage", 0d, "intergral", in, "intergral_a", inA, "intergral_b", inB, "express_no", "",
                "user_name", user.get("user_name"), "orderdetails", lines);
        orders.add(o);
        return o;
    }

    /** Adds a points-history line of the type ("0" general, "1" A, "2" B) and moves the balance. */
    void addIntegral(JSONObject u, String type, double num, String userFor, String orderNo, String t) {
        String key = "0".equals(type) ? "integral" : "1".equals(type) ? "integral_a" : "integral_b";
        double left = round(u.getDoubleValue(key) + num);
        u.put(key, left);
        int id = next();
        integralDetails.add(obj("id", id, "integral_id", id, "user_id", u.get("user_id"), "integral_num", num, "integral_type", type,
                "user_for", userFor, "order_no", orderNo, "create_time", t, "integral_surplus", left));
    }

    int next() {
        return ++seq;
    }

    public JSONObject user(int id) {
        return users.stream().filter(u -> u.getIntValue("user_id") == id).findFirst().orElse(null);
    }

    public JSONObject user(String account) {
        return users.stream().filter(u -> u.getString("account").equals(account)).findFirst().orElse(null);
    }

    public JSONObject product(int id) {
        return products.stream().filter(p -> p.getIntValue("pro_id") == id).findFirst().orElse(null);
    }

    /** The rows of a list that belong to the user, oldest first. */
    public List<JSONObject> of(List<JSONObject> rows, int userId) {
        return rows.stream().filter(r -> r.getIntValue("user_id") == userId).collect(Collectors.toList());
    }

    /** Direct downline users of a user. */
    public List<JSONObject> downline(int userId) {
        return users.stream().filter(u -> u.getIntValue("parent_id") == userId).collect(Collectors.toList());
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String time(LocalDateTime t) {
        return t.format(TIME);
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
