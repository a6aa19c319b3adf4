package mallserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.*;
import java.util.stream.Collectors;

import static mallserver.MallServer.*;
import static mallserver.State.obj;

/** Mall stand-in endpoints login/* and my/*. */
final class MyApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(MallServer m) {
        m.route("login/login", true, r -> {
            JSONObject u = r.s.user(r.get("account"));
            if (u == null || !u.getString("password").equals(r.get("password"))) {
                return err("账号或密码错误");
            }
            r.cookie = String.format("%016x", RANDOM.nextLong());
            r.s.sessions.put(r.cookie, u.getIntValue("user_id"));
            return ok("登录成功").fluentPut("user", pub(u));
        });
        m.route("login/getCode", true, r -> {
            if (r.s.user(r.get("phone")) == null) {
                return err("该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.s.codes.put(r.get("phone"), code);
            System.out.println("[mallserver] code for " + r.get("phone") + ": " + code);
            return ok("验证码已发送");
        });
        m.route("login/forget", true, r -> {
            JSONObject u = r.s.user(r.get("phone"));
            if (u == null || r.get("code").isEmpty() || !r.get("code").equals(r.s.codes.get(r.get("phone")))) {
                return err("验证码错误");
            }
            r.s.codes.remove(r.get("phone"));
            u.put("password", r.get("password"));
            return ok("密码修改成功");
        });
        m.route("login/logout", true, r -> {
            if (r.sid != null) {
                r.s.sessions.remove(r.sid);
            }
            return ok("退出成功");
        });

        m.route("my/editUsername", false, r -> {
            r.user.put("user_name", r.get("user_name"));
            return ok("修改成功");
        });
        m.route("my/editHeadicon", false, r -> {
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(r.get("head_icon"));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length == 0) {
                return err("图片格式错误");
            }
            String path = "/resources/head/" + r.uid() + "-" + r.s.next() + ".png";
            r.s.uploads.put(path, img);
            r.user.put("head_icon", path);
            return ok("修改成功").fluentPut("head_icon", path);
        });
        m.route("my/isPwdSet", false, r -> ok().fluentPut("isset", r.user.containsKey("pay_pwd") ? 1 : 0));
        m.route("my/setPayPwd", false, r -> {
            if (r.user.containsKey("pay_pwd")) {
                return err("支付密码已设置");
            }
            r.user.put("pay_pwd", r.get("pay_pwd"));
            return ok("设置成功");
        });
        m.route("my/modifyPayPwd", false, r -> {
            if (!r.user.containsKey("pay_pwd")) {
                return err("还未设置支付密码");
            }
            if (!r.user.getString("pay_pwd").equals(r.get("old_pwd"))) {
                return err("原密码错误");
            }
            r.user.put("pay_pwd", r.get("new_pwd"));
            return ok("修改成功");
        });

        m.route("my/addrList", false, r -> ok().fluentPut("addrlist", r.s.of(r.s.addrs, r.uid())));
        m.route("my/addAddr", false, r -> {
            JSONObject a = obj("addr_id", r.s.next(), "user_id", r.uid());
            for (String k : new String[]{"province", "city", "district", "addr", "phone"}) {
                a.put(k, r.get(k));
            }
            a.put("create_time", now());
            a.put("is_default", r.s.of(r.s.addrs, r.uid()).isEmpty() ? 1 : 0);
            a.put("name", r.get("name"));
            r.s.addrs.add(a);
            return ok("添加成功");
        });
        m.route("my/bankList", false, r -> ok().fluentPut("banks", r.s.of(r.s.banks, r.uid())));
        m.route("my/getBankName", false, r -> {
            String no = r.get("card_no");
            String name = no.length() < 6 ? null : r.s.bankNames.get(no.substring(0, 6));
            return name == null ? err("无法识别的卡号") : ok().fluentPut("bank_name", name);
        });
        m.route("my/addBank", false, r -> {
            JSONObject b = obj("card_id", r.s.next(), "user_id", r.uid());
            for (String k : new String[]{"bank_name", "user_name", "user_phone", "card_no", "user_idcard"}) {
                b.put(k, r.get(k));
            }
            b.put("card_status", 1);
            b.put("create_time", now());
            r.s.banks.add(b);
            return ok("添加成功");
        });
        m.route("my/collectionList", false, r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : newest(r.s.of(r.s.collections, r.uid()), "create_time")) {
                rows.add(new JSONObject(new LinkedHashMap<>(c)).fluentPut("pro", r.s.product(c.getIntValue("pro_id"))));
            }
            return r.page("collections", rows);
        });
        m.route("my/editCollection", false, r -> {
            int pro = r.num("pro_id", -1);
            if (r.s.product(pro) == null) {
                return err("商品不存在");
            }
            if (r.s.collections.removeIf(c -> c.getIntValue("user_id") == r.uid() && c.getIntValue("pro_id") == pro)) {
                return ok("取消收藏成功");
            }
            r.s.collections.add(obj("collect_id", r.s.next(), "user_id", r.uid(), "pro_id", pro, "create_time", now()));
            return ok("添加收藏成功");
        });

        m.route("my/getIntegral", false, r -> ok().fluentPut("integral", obj("integral", r.user.getDoubleValue("integral"),
                "integral_a", r.user.getDoubleValue("integral_a"), "integral_b", r.user.getDoubleValue("integral_b"))));
        m.route("my/getAllowedIntegral", false, r -> ok().fluentPut("integral_allow", r.user.getDoubleValue("integral_allow")));
        m.route("my/getIntegralDetail", false, r -> r.page("details", newest(r.s.of(r.s.integralDetails, r.uid()), "create_time")
                .stream().filter(d -> r.get("integral_type").isEmpty() || d.getString("integral_type").equals(r.get("integral_type")))
                .collect(Collectors.toList())));
        m.route("my/getCash", false, r -> {
            double money = r.dbl("money"), allow = r.user.getDoubleValue("integral_allow");
            if (!r.user.containsKey("pay_pwd")) {
                return err("请先设置支付密码");
            }
            if (!r.user.getString("pay_pwd").equals(r.get("pay_pwd"))) {
                return err("支付密码错误");
            }
            if (money <= 0) {
                return err("请输入提现金额");
            }
            if (money > allow) {
                return err("超出可提现积分");
            }
            if (r.s.of(r.s.banks, r.uid()).stream().noneMatch(b -> b.getString("card_no").equals(r.get("bank_card")))) {
                return err("请选择银行卡");
            }
            r.user.put("integral_allow", State.round(allow - money));
            r.s.addIntegral(r.user, "0", -money, "提现", "", now());
            r.s.withdrawals.add(obj("id", r.s.next(), "user_id", r.uid(), "money", money, "bank_card", r.get("bank_card"),
                    "state", "审核中", "create_time", now()));
            return ok("提现申请已提交");
        });

        m.route("my/userProgenyAll", false, r -> r.page("all", users(r.s.downline(who(r, "uid")))));
        m.route("my/getMySponser", false, r -> r.page("dealer", dealers(r.s.downline(r.uid()))));
        m.route("my/getSponser", false, r -> r.page("dealer", dealers(r.s.downline(who(r, "user_id")))));
        m.route("my/myMall", false, r -> {
            if (!r.user.getString("user_type").endsWith("代理商")) {
                return err("您还不是代理商");
            }
            List<JSONObject> down = r.s.downline(r.uid());
            return ok().fluentPut("user", pub(r.user)).fluentPut("all_count", down.size())
                    .fluentPut("dealer_count", dealers(down).size()).fluentPut("shop_url", "/resources/shop/" + r.uid() + ".html");
        });
        m.route("my/getMsg", false, r -> r.page("message", newest(r.s.of(r.s.messages, r.uid()), "create_time")));
        m.route("my/qrShare", false, r -> ok().fluentPut("url", "/resources/qr/" + r.uid() + ".html"));
    }

    /** The user named by the param (none when it is not a user), or the logged-in user when it is absent. */
    private static int who(MallServer.Req r, String key) {
        int id = r.num(key, 0);
        return r.get(key).isEmpty() ? r.uid() : r.s.user(id) == null ? -1 : id;
    }

    private static List<JSONObject> users(List<JSONObject> rows) {
        return rows.stream().map(MallServer::pub).collect(Collectors.toList());
    }

    private static List<JSONObject> dealers(List<JSONObject> rows) {
        return users(rows.stream().filter(u -> u.getString("user_type").endsWith("经销商")).collect(Collectors.toList()));
    }
}
