package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import static mallserver.MallServer.*;
import static mallserver.State.obj;

/** Mall stand-in endpoints index/*, mall/* and order/*. */
final class ShopApi {
    private static final List<String> STATES = Arrays.asList("", "待付款", "待发货", "待收货", "已完成");

    static void register(MallServer m) {
        m.route("index/index", true, r -> ok().fluentPut("banners", banners(r.s, "1")).fluentPut("activity", r.s.activities)
                .fluentPut("product", r.s.hot.stream().map(r.s::product).collect(Collectors.toList())));
        m.route("index/mall", true, r -> {
            List<JSONObject> classes = new ArrayList<>();
            for (JSONObject c : r.s.classes) {
                JSONObject copy = new JSONObject(new LinkedHashMap<>(c));
                int first = c.getJSONArray("classes2").isEmpty() ? -1 : c.getJSONArray("classes2").getJSONObject(0).getIntValue("class_id");
                copy.put("products", goods(r.s, first).subList(0, Math.min(10, goods(r.s, first).size())));
                classes.add(copy);
            }
            return ok().fluentPut("classes", classes);
        });
        m.route("index/discovery", true, r -> ok().fluentPut("banners", banners(r.s, "2"))
                .fluentPut("news", newest(r.s.news, "creat_time").subList(0, Math.min(10, r.s.news.size()))));
        m.route("index/userInfo", true, r -> {
            if (r.user == null) {
                return ok().fluentPut("state", "未登录");
            }
            List<JSONObject> mine = r.s.of(r.s.orders, r.uid());
            JSONObject a = ok().fluentPut("state", "已登录").fluentPut("user", pub(r.user));
            String[] keys = {"weifukuan", "daifahuo", "daishouhuo", "yiwancheng"};
            for (int i = 0; i < 4; i++) {
                String st = STATES.get(i + 1);
                a.put(keys[i], (int) mine.stream().filter(o -> st.equals(o.getString("state"))).count());
            }
            return a;
        });
        m.route("index/getGoods", true, r -> r.s.classes.stream().flatMap(c -> c.getJSONArray("classes2").stream())
                .anyMatch(c -> ((JSONObject) c).getIntValue("class_id") == r.num("class_id", -1))
                ? r.page("products", goods(r.s, r.num("class_id", -1))) : err("该分类已下架"));
        m.route("index/serachGoods", true, r -> r.page("products", r.s.products.stream()
                .filter(p -> p.getString("pro_name").contains(r.get("search"))).collect(Collectors.toList())));
        m.route("index/news", true, r -> r.page("news", newest(r.s.news, "creat_time").stream()
                .filter(n -> n.getString("type").equals(r.get("news_type"))).collect(Collectors.toList())));
        m.route("index/getNewPro", true, r -> r.page("product", newest(r.s.products, "create_time")));
        m.route("index/story", true, r -> ok().fluentPut("story", r.s.story));
        m.route("index/version", true, r -> ok().fluentPut("version", r.s.version));

        m.route("mall/proDetail", true, r -> {
            if (r.user == null) {
                return ok().fluentPut("state", "未登录");
            }
            int id = r.num("pro_id", -1);
            boolean collected = r.s.of(r.s.collections, r.uid()).stream().anyMatch(c -> c.getIntValue("pro_id") == id);
            return ok().fluentPut("state", "已登录").fluentPut("colcount", collected ? 1 : 0)
                    .fluentPut("shopcount", r.s.of(r.s.carts, r.uid()).stream().mapToInt(c -> c.getIntValue("num")).sum());
        });
        m.route("mall/shopProDetail", true, r -> {
            JSONObject p = r.s.product(r.num("pro_id", -1));
            return p == null ? err("商品不存在") : ok().fluentPut("product", Collections.singletonList(p));
        });
        m.route("mall/shopCar", false, r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.s.of(r.s.carts, r.uid())) {
                JSONObject p = r.s.product(c.getIntValue("pro_id"));
                int num = c.getIntValue("num"), price = p.getIntValue("price");
                rows.add(obj("cart_id", c.get("cart_id"), "pro_id", p.get("pro_id"), "supplier_id", p.get("supplier_id"),
                        "pro_name", p.get("pro_name"), "pro_img", p.get("pro_img"), "num", num, "user_id", r.uid(),
                        "create_time", c.get("create_time"), "stock", p.get("product_stock"), "total", price * num,
                        "remark", "", "price", price, "deleted", "N", "changed", "N"));
            }
            return ok().fluentPut("cartpros", rows);
        });
        m.route("mall/delCart", false, r -> {
            Set<String> ids = new HashSet<>(Arrays.asList(r.get("cart_id").split(",")));
            r.s.carts.removeIf(c -> c.getIntValue("user_id") == r.uid() && ids.contains(c.getString("cart_id")));
            return ok("删除成功");
        });
        m.route("mall/addCart", false, r -> {
            JSONObject p = r.s.product(r.num("pro_id", -1));
            if (p == null) {
                return err("商品不存在");
            }
            int num = Math.max(1, r.num("num", 1));
            JSONObject row = r.s.of(r.s.carts, r.uid()).stream().filter(c -> c.getIntValue("pro_id") == p.getIntValue("pro_id"))
                    .findFirst().orElse(null);
            if ((row == null ? 0 : row.getIntValue("num")) + num > p.getIntValue("product_stock")) {
                return err("库存不足");
            }
            if (row == null) {
                r.s.carts.add(obj("cart_id", r.s.next(), "user_id", r.uid(), "pro_id", p.get("pro_id"), "num", num, "create_time", now()));
            } else {
                row.put("num", row.getIntValue("num") + num);
            }
            return ok("添加成功");
        });
        m.route("mall/pay", false, r -> {
            JSONArray details = JSON.parseArray(r.get("details").isEmpty() ? "[]" : r.get("details"));
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < details.size(); i++) {
                if (r.s.product(details.getJSONObject(i).getIntValue("pro_id")) != null) {
                    rows.add(details.getJSONObject(i));
                }
            }
            if (rows.isEmpty()) {
                return err("请选择商品");
            }
            String no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%06d", r.s.next());
            String payType = r.get("pay_type");
            double in = r.dbl("intergral"), inA = r.dbl("intergral_a"), inB = r.dbl("intergral_b");
            JSONObject o = r.s.newOrder(r.user, no, now(), rows, payType, r.get("receive_name"), r.get("receive_phone"), r.get("addr"),
                    in, inA, inB, r.get("real_total").isEmpty() ? -1 : r.dbl("real_total"));
            o.put("total", r.dbl("total") > 0 ? r.dbl("total") : o.get("total"));
            Set<Integer> cartIds = rows.stream().map(d -> d.getIntValue("cart_id")).collect(Collectors.toSet());
            r.s.carts.removeIf(c -> c.getIntValue("user_id") == r.uid() && cartIds.contains(c.getIntValue("cart_id")));
            if ("jf".equals(payType)) {
                o.put("state", "待发货");
                String[][] kinds = {{"0", "intergral"}, {"1", "intergral_a"}, {"2", "intergral_b"}};
                for (String[] k : kinds) {
                    if (o.getDoubleValue(k[1]) > 0) {
                        r.s.addIntegral(r.user, k[0], -o.getDoubleValue(k[1]), "订单抵扣", no, now());
                    }
                }
                r.user.put("integral_allow", Math.max(0, State.round(r.user.getDoubleValue("integral_allow") - in)));
                return ok("支付成功").fluentPut("payType", "jf").fluentPut("order_no", no);
            }
            return payInfo(o);
        });

        m.route("order/orderList", false, r -> {
            String st = STATES.get(Math.max(0, Math.min(4, r.num("state", 0))));
            return r.page("orders", newest(r.s.of(r.s.orders, r.uid()), "create_time").stream()
                    .filter(o -> st.isEmpty() || st.equals(o.getString("state"))).collect(Collectors.toList()));
        });
        m.route("order/findExpressDetail", false, r -> {
            JSONObject o = order(r);
            JSONObject info = o == null ? null : r.s.expresses.get(o.getString("express_no"));
            return info == null ? err("暂无物流信息") : ok().fluentPut("info", info);
        });
        m.route("order/orderPay", false, r -> {
            JSONObject o = order(r);
            if (o == null) {
                return err("订单不存在");
            }
            return "待付款".equals(o.getString("state")) ? payInfo(o) : err("该订单已支付");
        });
        m.route("order/refundApply", false, r -> {
            JSONObject o = order(r);
            int pro = r.num("pro_id", -1);
            if (o == null || !"已完成".equals(o.getString("state"))
                    || o.getJSONArray("orderdetails").stream().noneMatch(d -> ((JSONObject) d).getIntValue("pro_id") == pro)) {
                return err("该订单不能退货");
            }
            if (r.s.refunds.stream().anyMatch(f -> f.getString("order_no").equals(o.getString("order_no")) && f.getIntValue("pro_id") == pro)) {
                return err("已申请过退货");
            }
            r.s.refunds.add(obj("refund_id", r.s.next(), "user_id", r.uid(), "order_no", o.get("order_no"), "pro_id", pro,
                    "state", "审核中", "create_time", now()));
            return ok("退货申请已提交");
        });
    }

    private static List<JSONObject> banners(State s, String type) {
        return s.banners.stream().filter(b -> type.equals(b.getString("banner_type"))).collect(Collectors.toList());
    }

    private static List<JSONObject> goods(State s, int classId) {
        return s.products.stream().filter(p -> p.getIntValue("class_id") == classId).collect(Collectors.toList());
    }

    private static JSONObject order(MallServer.Req r) {
        return r.s.of(r.s.orders, r.uid()).stream().filter(o -> o.getString("order_no").equals(r.get("order_no"))).findFirst().orElse(null);
    }

    /** The pay answer of an unpaid order: WeChat's request fields or Alipay's order string. */
    private static JSONObject payInfo(JSONObject o) {
        String no = o.getString("order_no"), type = o.getString("pay_type");
        String info;
        if ("wx".equals(type)) {
            Map<String, String> p = new TreeMap<>();
            p.put("appid", "YOUR_WECHAT_APP_ID");
            p.put("partnerid", "1900000001");
            p.put("prepayid", "wx" + no);
            p.put("noncestr", md5(no).substring(0, 16));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("package", "Sign=WXPay");
            p.put("sign", md5(p.toString()).toUpperCase());
            info = JSON.toJSONString(p);
        } else {
            String name = o.getJSONArray("orderdetails").getJSONObject(0).getString("pro_name");
            info = "out_trade_no=" + no + "&total_amount=" + o.get("real_total") + "&subject=" + name + "&sign=" + md5(no + name);
        }
        return ok("下单成功").fluentPut("payType", type).fluentPut("pay_info", info).fluentPut("order_no", no);
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
