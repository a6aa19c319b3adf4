/*
 * Robolectric tests that drive the real activities by tapping and typing, then check results three
 * ways: the next started Intent from the activity's shadow, the latest toast, and the state held
 * by server. Most tests either log in through the login(USER) helper or stay a guest, then build
 * MainActivity with openMy and show the 我的 tab. The controller kept in main lets back() replay a
 * return to that screen. refreshes counts RefreshUserEvent posts only while a test has registered
 * itself on EventBus.
 */
package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.activity.IntegralActivity;
import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.activity.ModifyWithdrawActivity;
import com.xd.xdmall.activity.PayActivity;
import com.xd.xdmall.activity.SettingActivity;
import com.xd.xdmall.activity.VersionActivity;
import com.xd.xdmall.activity.WithdrawActivity;
import com.xd.xdmall.activity.user.EditInfoActivity;
import com.xd.xdmall.activity.user.ForgetPwdActivity;
import com.xd.xdmall.activity.user.LoginActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.fragment.MyFrgment;
import com.xd.xdmall.model.BankBean;
import com.xd.xdmall.model.UserBean;
import com.xd.xdmall.model.event.RefreshUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 14-20: 我的, login, forgot password, settings and logout, withdraw password, profile, version. */
public class AccountTest extends AppTest {
    private ActivityController<MainActivity> main;
    private int refreshes;

    /** MainActivity started, its 我的 tab shown. */
    private void openMy() {
        // setup() runs create, start and resume, so the fragment is live before the tab is
        // clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get(), R.id.tab_my);
    }

    /** Back on 我的 from another screen: MainActivity pauses, stops and comes back. */
    private void back() {
        // Restarting and resuming makes MainActivity run its resume path again. Tests rely on this
        // to see 我的 reflect a login, logout or profile change made on another screen.
        main.pause().stop().restart().resume();
        settle();
    }

    private View my(int id) {
        // Searches only the MyFrgment hosted in MainActivity.
        return fragView(main.get(), MyFrgment.class).findViewById(id);
    }

    private String myText(int id) {
        return ((TextView) my(id)).getText().toString();
    }

    /** Clicks an entry of 我的 and returns the screen it asked for (null: none). */
    private Intent tap(int id) {
        click(my(id));
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // click started. Null means the click started nothing, as for a plain user's shop entry.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // Drops everything up to the last dot and appends the "num" and "type" string extras: an
        // intent for x.y.OrderActivity with num "1" and no type gives "OrderActivity1".
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + (i.hasExtra("num") ? i.getStringExtra("num") : "")
                + (i.hasExtra("type") ? i.getStringExtra("type") : "");
    }

    @Subscribe
    public void onRefresh(RefreshUserEvent e) {
        // Counted only while settingsLogsOutAfterConfirm has registered this instance, so in the
        // other tests it stays at 0.
        refreshes++;
    }

    /** Types into a LoginActivity and taps 登录. */
    private static void login(LoginActivity a, String account, String pwd) {
        type(a, R.id.et_account, account);
        type(a, R.id.et_pwd, pwd);
        click(a, R.id.btn_login);
    }

    /**
     * Logged out, every account entry opens LoginActivity instead of its own screen, while
     * settings, version and the welfare page open directly; the welfare intent carries Api.WALFARE
     * as its "url" extra.
     */
    @Test
    public void guestMyGatesAccountEntries() throws Exception {
        openMy();
        assertEquals("点击登录", myText(R.id.tv_name));
        assertEquals(R.mipmap.my_head, glideModel(my(R.id.iv_head)));
        assertEquals(View.GONE, my(R.id.tv_vip).getVisibility());
        int[] gated = {R.id.iv_head, R.id.tv_name, R.id.iv_go, R.id.tv_bank, R.id.ll_withdraw, R.id.ll_integral_a,
                R.id.ll_integral_b, R.id.rl_order, R.id.cmv_no_pay, R.id.cmv_fh, R.id.cmv_sh, R.id.cmv_finish, R.id.tv_shop,
                R.id.tv_addr, R.id.tv_collection, R.id.tv_share};
        for (int id : gated) {
            assertEquals(LoginActivity.class.getName(), tap(id).getComponent().getClassName());
        }
        assertEquals("SettingActivity", screen(tap(R.id.iv_setting)));
        assertEquals("VersionActivity", screen(tap(R.id.tv_version)));
        assertEquals(Api.WALFARE, tap(R.id.iv_walfare).getStringExtra("url"));
    }

    /**
     * Logged in as a plain member, 我的 shows the name, level, head URL and three point totals as
     * decimals. The badges match the trimmed order counts, and every entry opens its own screen
     * with the expected extras.
     */
    @Test
    public void myShowsUserAndOpensEachEntry() throws Exception {
        // distinct order counts: 待付款 3, 待发货 2, 待收货 1, 已完成 0
        List<JSONObject> orders = server.rows("orders", USER);
        String[] states = {"待付款", "待发货", "待收货", "已完成"};
        for (int i = 0; i < 4; i++) {
            String st = states[i];
            // For the i-th state this removes that state's first i orders on the server, and
            // limit(0) removes none. The badge check below expects 3 - i, which fixes the counts
            // at 3, 2, 1 and 0.
            orders.stream().filter(o -> st.equals(o.getString("state"))).limit(i).forEach(server.state().orders::remove);
        }
        login(USER);
        openMy();
        assertEquals("小明", myText(R.id.tv_name));
        assertEquals("普通会员", myText(R.id.tv_vip));
        assertEquals(View.VISIBLE, my(R.id.tv_vip).getVisibility());
        assertEquals(server.url() + "/resources/head/1.png", glideModel(my(R.id.iv_head)));
        assertEquals(Arrays.asList("120.0", "60.0", "30.0"),
                Arrays.asList(myText(R.id.tv_intergral), myText(R.id.tv_intergral_a), myText(R.id.tv_intergral_b)));
        int[] badges = {R.id.cmv_no_pay, R.id.cmv_fh, R.id.cmv_sh, R.id.cmv_finish};
        for (int i = 0; i < 4; i++) {
            // Reads the badge count kept in CornerMarkView's num field, which its onDraw uses to
            // decide whether to paint a badge.
            assertEquals(3 - i, field(my(badges[i]), "num"));
            // Badge i opens OrderActivity with num i+1, so the four order tabs map to 1 to 4.
            assertEquals("OrderActivity" + (i + 1), screen(tap(badges[i])));
        }
        Intent edit = tap(R.id.tv_name);
        // The name entry passes the current UserBean as the "user" extra.
        assertEquals("小明", ((UserBean) edit.getSerializableExtra("user")).user_name);
        assertEquals("EditInfoActivity", screen(edit));
        assertEquals("EditInfoActivity", screen(tap(R.id.iv_head)));
        assertEquals("EditInfoActivity", screen(tap(R.id.iv_go)));
        assertEquals("SettingActivity", screen(tap(R.id.iv_setting)));
        assertEquals("BankActivity", screen(tap(R.id.tv_bank)));
        assertEquals("VersionActivity", screen(tap(R.id.tv_version)));
        assertEquals("WebViewActivityurl", screen(tap(R.id.iv_walfare)));
        assertEquals("IntegralActivity", screen(tap(R.id.ll_withdraw)));
        assertEquals("IntegralAActivity1", screen(tap(R.id.ll_integral_a)));
        assertEquals("IntegralAActivity2", screen(tap(R.id.ll_integral_b)));
        assertEquals("OrderActivity", screen(tap(R.id.rl_order)));
        assertEquals("AddrActivity", screen(tap(R.id.tv_addr)));
        assertEquals("CollectActivity", screen(tap(R.id.tv_collection)));
        assertEquals("QrActivity", screen(tap(R.id.tv_share)));
        // agent check: a plain user has no shop
        assertNull(tap(R.id.tv_shop));
        assertEquals("您还不是代理商，没有个人店铺！", toast());
        // tv_link starts no screen for this user, and no toast is checked for it.
        assertNull(tap(R.id.tv_link));
    }

    /**
     * A gold agent's level text is shown, and the shop entry opens ShopActivity instead of the
     * refusal toast.
     */
    @Test
    public void agentOpensShop() throws Exception {
        login(AGENT);
        openMy();
        assertEquals("金牌代理商", myText(R.id.tv_vip));
        assertEquals("ShopActivity", screen(tap(R.id.tv_shop)));
    }

    /**
     * Covers the login form in order: empty account, empty password, wrong password, then success.
     * Only success finishes LoginActivity, and back() then shows the logged-in name and the server
     * head URL.
     */
    @Test
    public void loginShowsServerMessageThenUser() throws Exception {
        openMy();
        my(R.id.tv_name).performClick();
        LoginActivity login = next(main.get(), LoginActivity.class);
        login(login, "", "123456");
        assertEquals("请输入账号", toast());
        login(login, USER, "");
        assertEquals("请输入密码", toast());
        login(login, USER, "654321");
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        login(login, USER, "123456");
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        back();
        assertEquals("小明", myText(R.id.tv_name));
        assertEquals(server.url() + "/resources/head/1.png", glideModel(my(R.id.iv_head)));
    }

    @Test
    public void forgotPasswordResetsLoginPassword() throws Exception {
        login(USER);
        openMy();
        my(R.id.iv_setting).performClick();
        SettingActivity setting = next(main.get(), SettingActivity.class);
        click(setting, R.id.tv_login_pwd);
        ForgetPwdActivity forget = next(setting, ForgetPwdActivity.class);
        type(forget, R.id.et_phone, USER);
        click(forget, R.id.btn_get_code);
        assertEquals("验证码已发送", toast());
        // server.lastCode returns the code issued for this account. The wrong code is then
        // "000000", or "111111" when that is the real code, so it always differs.
        String code = server.lastCode(USER);
        type(forget, R.id.et_pwd, "888888");
        // a wrong code is refused
        type(forget, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.btn_submit);
        assertEquals("验证码错误", toast());
        assertFalse(forget.isFinishing());
        type(forget, R.id.et_code, code);
        click(forget, R.id.btn_submit);
        assertEquals("密码修改成功", toast());
        assertTrue(forget.isFinishing());
        // The reset is checked through a fresh LoginActivity: the old password 123456 is refused
        // and 888888 succeeds.
        LoginActivity login = start(LoginActivity.class);
        login(login, USER, "123456");
        assertEquals("账号或密码错误", toast());
        login(login, USER, "888888");
        assertEquals("登录成功", toast());
    }

    /**
     * Walks from points to withdraw, picks a card by feeding a result back, enters an amount, and
     * checks that the forget link in the password dialog opens ForgetPwdActivity.
     */
    @Test
    public void withdrawDialogOpensForgotPassword() throws Exception {
        login(AGENT);
        IntegralActivity points = start(IntegralActivity.class);
        click(points, R.id.btn_withdraw);
        WithdrawActivity w = next(points, WithdrawActivity.class);
        click(w, R.id.tv_choose_card);
        Intent pick = shadowOf(w).getNextStartedActivity();
        BankBean.BanksBean bank = new BankBean.BanksBean();
        bank.card_no = "6217000010012345678";
        // The card is handed back as a BanksBean under the "bank" extra of the result.
        shadowOf(w).receiveResult(pick, 1000, new Intent().putExtra("bank", bank));
        type(w, R.id.tv_money, "10");
        click(w, R.id.btn_withdraw);
        dialogView().findViewById(R.id.tv_forget).performClick();
        next(w, ForgetPwdActivity.class);
    }

    @Test
    public void settingsLogsOutAfterConfirm() throws Exception {
        login(USER);
        openMy();
        assertEquals("小明", myText(R.id.tv_name));
        my(R.id.iv_setting).performClick();
        SettingActivity setting = next(main.get(), SettingActivity.class);
        click(setting, R.id.tv_withdraw_pwd);
        next(setting, ModifyWithdrawActivity.class);
        // Registering only around the logout tap keeps refreshes counting just that action. The
        // finally block unregisters even when an assertion fails, so the bus keeps no reference to
        // this test instance.
        EventBus.getDefault().register(this);
        try {
            click(setting, R.id.btn_login_out);
            // One session still exists while the confirm dialog is open, so tapping logout alone
            // does not end it.
            assertEquals(1, server.state().sessions.size());
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            settle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Confirming ends the session on the server, posts exactly one RefreshUserEvent and
        // finishes SettingActivity; 我的 then returns to the guest state and gates its entries
        // again.
        assertEquals(0, server.state().sessions.size());
        assertEquals(1, refreshes);
        assertTrue(setting.isFinishing());
        back();
        assertEquals("点击登录", myText(R.id.tv_name));
        assertEquals(R.mipmap.my_head, glideModel(my(R.id.iv_head)));
        assertEquals(LoginActivity.class.getName(), tap(R.id.tv_bank).getComponent().getClassName());
    }

    /** After a logout and a login of an account with no address, the checkout has none. */
    @Test
    public void checkoutForgetsAddressOfLoggedOutAccount() throws Exception {
        openMy();
        my(R.id.tv_name).performClick();
        login(next(main.get(), LoginActivity.class), USER, "123456");
        back();
        // Checkout first shows the first account's address, so one is known to be in use before
        // the logout.
        assertEquals("收货人:小明", text(buy(1, 1), R.id.tv_name));
        my(R.id.iv_setting).performClick();
        click(next(main.get(), SettingActivity.class), R.id.btn_login_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        back();
        my(R.id.tv_name).performClick();
        login(next(main.get(), LoginActivity.class), "13800000003", "123456");
        back();
        PayActivity pay = buy(1, 1);
        // This passes only if the first account's address was dropped. That matches
        // UserKeeper.keepIsLogin, which removes "addr" whenever the stored login flag changes.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_addr).getVisibility());
        click(pay, R.id.tv_pay);
        assertEquals("请选择地址", toast());
    }

    @Test
    public void modifyWithdrawPasswordShowsServerAnswer() throws Exception {
        login(AGENT);
        ModifyWithdrawActivity m = start(ModifyWithdrawActivity.class);
        type(m, R.id.et_old_pwd, "123456");
        type(m, R.id.et_new_pwd, "135790");
        click(m, R.id.btn_submit);
        assertEquals("原密码错误", toast());
        // The same activity is reused: only the old password is retyped after the refusal, and the
        // new one stays in its field, as the pay_pwd check at the end confirms.
        type(m, R.id.et_old_pwd, "666666");
        click(m, R.id.btn_submit);
        assertEquals("修改成功", toast());
        assertTrue(m.isFinishing());
        assertEquals("135790", server.user(AGENT).getString("pay_pwd"));
    }

    @Test
    public void profileChangesNameAndHead() throws Exception {
        login(USER);
        openMy();
        my(R.id.tv_name).performClick();
        EditInfoActivity edit = next(main.get(), EditInfoActivity.class);
        assertEquals("小明", text(edit, R.id.et_name));
        type(edit, R.id.et_name, "小红");
        click(edit, R.id.btn_save);
        assertEquals("修改成功", toast());
        click(edit, R.id.iv_head);
        // The head tap must start an ACTION_PICK; its result is answered with a content URI whose
        // stream the shadow resolver serves.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8x8 RGB image as PNG so the upload can be compared byte for byte.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        String icon = server.user(USER).getString("head_icon");
        // The stored head path starts with "/resources/head/1-", and the uploaded bytes must equal
        // the picked PNG exactly, so the file is sent unchanged.
        assertTrue(icon.startsWith("/resources/head/1-"));
        assertTrue(Arrays.equals(png.toByteArray(), server.state().uploads.get(icon)));
        back();
        // After back(), 我的 shows the saved name and the new head at server.url() plus the stored
        // path.
        assertEquals("小红", myText(R.id.tv_name));
        assertEquals(server.url() + icon, glideModel(my(R.id.iv_head)));
    }

    @Test
    public void versionShowsInstalledAndLatest() throws Exception {
        openMy();
        my(R.id.tv_version).performClick();
        VersionActivity v = next(main.get(), VersionActivity.class);
        assertEquals("当前版本：1.0", text(v, R.id.tv_current));
        assertEquals("最新版本：1.1.0", text(v, R.id.tv_new));
        assertTrue(text(v, R.id.tv_content).startsWith("1. 新增积分提现"));
        // With version_code lowered to 1, a freshly started VersionActivity reports that no update
        // exists, so its check follows version_code.
        server.state().version.put("version_code", 1);
        assertEquals("已是最新版本", text(start(VersionActivity.class), R.id.tv_new));
    }
}
