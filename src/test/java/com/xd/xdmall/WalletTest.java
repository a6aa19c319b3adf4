/*
 * Drives the wallet-related screens under Robolectric against the test server's stored state, and
 * checks both what the screens show and what the server holds afterwards. Robolectric only records
 * the activities a screen starts, so each test reads the recorded intent and builds the next
 * screen itself. cover builds a screen that sits on top of another, and back returns to the lower
 * screen once the top one has finished. Both run the lifecycle calls in a device's order, so lists
 * that refresh when their screen comes back are exercised as on a phone. Results are replayed by
 * hand: the request intent is started, and the picked screen's result is fed back through
 * receiveResult.
 */
package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.xd.xdmall.activity.AddAddrActivity;
import com.xd.xdmall.activity.AddBankActivity;
import com.xd.xdmall.activity.AddrActivity;
import com.xd.xdmall.activity.BankActivity;
import com.xd.xdmall.activity.CollectActivity;
import com.xd.xdmall.activity.GoodDetailActivity;
import com.xd.xdmall.activity.IntegralAActivity;
import com.xd.xdmall.activity.IntegralActivity;
import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.activity.PayActivity;
import com.xd.xdmall.activity.WithdrawActivity;
import com.xd.xdmall.model.ProductBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 21-25: addresses, bank cards, points page and withdrawal, points history, collections. */
public class WalletTest extends AppTest {

    @Test
    public void addressesListAndAddFromMy() throws Exception {
        MainActivity main = myTab(USER);
        click(main, R.id.tv_addr);
        // main comes from myTab rather than from a controller, so there is nothing under the list
        // to pause or stop.
        ActivityController<AddrActivity> list = cover(null, main, AddrActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.rv_addr);
        // USER starts with two addresses in the server state, and the new one must make three.
        assertEquals(2, rv.getAdapter().getItemCount());
        click(list.get(), R.id.tv_add_address);
        ActivityController<AddAddrActivity> form = cover(list, list.get(), AddAddrActivity.class);
        // ids and values are parallel arrays: the field at index i gets the value at index i.
        int[] ids = {R.id.et_name, R.id.et_phone, R.id.et_province, R.id.et_city, R.id.et_district, R.id.et_addr};
        String[] values = {"小红", "13700000000", "浙江省", "杭州市", "西湖区", "文三路9号"};
        for (int i = 0; i < ids.length; i++) {
            type(form.get(), ids[i], values[i]);
        }
        click(form.get(), R.id.btn_save);
        assertEquals("添加成功", toast());
        // The count is taken from the same adapter, so reaching 3 shows that the list itself
        // refreshed when it came back, with no new screen built.
        back(form, list);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The new address is appended as row 2, and the row shows province, city, district and
        // street joined with no separator.
        assertEquals("浙江省杭州市西湖区文三路9号", rowText(rv, 2, R.id.tv_addr));
    }

    @Test
    public void addressPickedAtCheckoutComesBackOnlyInPickMode() throws Exception {
        login(USER);
        AddrActivity plain = start(AddrActivity.class);
        // This screen was started without the request intent from checkout, so tapping a row must
        // leave it open.
        clickRow(plain.findViewById(R.id.rv_addr), 1);
        assertFalse(plain.isFinishing());

        Intent buy = new Intent().putExtra("type", "detail")
                .putExtra("pro", JSON.toJavaObject(server.state().product(4), ProductBean.class));
        PayActivity pay = start(PayActivity.class, buy);
        click(pay, R.id.ll_addr);
        // PayActivity's request is only recorded, so the picker is started from that same intent,
        // and its result is delivered back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        AddrActivity pick = start(AddrActivity.class, asked.intent);
        clickRow(pick.findViewById(R.id.rv_addr), 1);
        assertTrue(pick.isFinishing());
        // The address picker answers with result code 1001, while the bank-card picker in
        // chooseCard answers with 1000.
        assertEquals(1001, shadowOf(pick).getResultCode());
        shadowOf(pay).receiveResult(asked.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("收货人:小明妈妈", text(pay, R.id.tv_name));
    }

    @Test
    public void bankCardsNoDataAddAndReload() throws Exception {
        // With no cards stored, the list must show its no-data panel, and btn_no_data in that
        // panel is the way to the add form.
        server.state().banks.clear();
        MainActivity main = myTab(USER);
        click(main, R.id.tv_bank);
        ActivityController<BankActivity> list = cover(null, main, BankActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.rv_bank_card);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.ll_no_data).getVisibility());
        click(list.get(), R.id.btn_no_data);
        ActivityController<AddBankActivity> form = cover(list, list.get(), AddBankActivity.class);
        type(form.get(), R.id.et_card_no, "6228480012345678");
        // The bank name is not typed: clicking btn_bank_name fills it after the card number has
        // been entered.
        click(form.get(), R.id.btn_bank_name);
        assertEquals("农业银行", text(form.get(), R.id.tv_bank_name));
        type(form.get(), R.id.et_user_name, "小明");
        type(form.get(), R.id.et_user_phone, "13800000001");
        type(form.get(), R.id.et_idcard, "110101199001011234");
        click(form.get(), R.id.btn_save);
        assertEquals("添加成功", toast());
        back(form, list);
        assertEquals(View.GONE, list.get().findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
        // Only the last four digits stay visible, and the first twelve are masked in three groups
        // of four.
        assertEquals("**** **** **** 5678", rowText(rv, 0, R.id.tv_card_no));
    }

    @Test
    public void pointsPageAndWithdrawWithPayPassword() throws Exception {
        MainActivity main = myTab(AGENT);
        click(main, R.id.ll_withdraw);
        ActivityController<IntegralActivity> points = cover(null, main, IntegralActivity.class);
        // The four balances come from balances, in the order total, a, b, withdrawable.
        assertEquals("500.0 20.0 15.0 300.0", balances(points.get()));
        click(points.get(), R.id.btn_withdraw);
        ActivityController<WithdrawActivity> w = cover(points, points.get(), WithdrawActivity.class);
        // The amount is read from an EditText even though its id is tv_money.
        EditText money = w.get().findViewById(R.id.tv_money);
        assertEquals("可提现金额300.0", money.getHint().toString());
        chooseCard(w.get());
        assertEquals("6217000010012345678", text(w.get(), R.id.tv_choose_card));
        // tv_all copies the whole withdrawable balance into the amount, with the same one-decimal
        // form as the hint.
        click(w.get(), R.id.tv_all);
        assertEquals("300.0", money.getText().toString());
        click(w.get(), R.id.btn_withdraw);
        // AGENT already has a pay password, so the dialog that appears is the one for entering it,
        // not the set-password one met by USER below.
        assertEquals("¥300.0", text(dialogView(), R.id.tv_money));
        // The dialog submits as soon as six digits are in the field, without any button press.
        pwd("666666");
        assertEquals("提交申请成功", toast());
        assertEquals("6217000010012345678", server.rows("withdrawals", AGENT).get(0).getString("bank_card"));
        w.get().onBackPressed();
        // onBackPressed makes w finish, which back requires before it resumes the points page.
        back(w, points);
        // Withdrawing 300 lowers the total from 500 to 200 and the withdrawable amount from 300 to
        // 0, while a and b stay at 20 and 15.
        assertEquals("200.0 20.0 15.0 0.0", balances(points.get()));
    }

    @Test
    public void withdrawChecksRunInTheirOrder() throws Exception {
        login(USER);
        server.user(USER).put("integral_allow", 0);
        WithdrawActivity w = start(WithdrawActivity.class);
        click(w, R.id.btn_withdraw);
        assertEquals("请先选择银行卡", toast());
        chooseCard(w);
        click(w, R.id.btn_withdraw);
        assertEquals("您还没有可提现的金额", toast());

        server.user(USER).put("integral_allow", 80);
        // A fresh screen is started so that the new withdrawable value of 80 is the one it reads.
        w = start(WithdrawActivity.class);
        chooseCard(w);
        click(w, R.id.btn_withdraw);
        assertEquals("请输入提现数额", toast());
        // A lone "." counts as an empty amount, not as zero.
        type(w, R.id.tv_money, ".");
        click(w, R.id.btn_withdraw);
        assertEquals("请输入提现数额", toast());
        type(w, R.id.tv_money, "80.5");
        Dialog before = ShadowDialog.getLatestDialog();
        click(w, R.id.btn_withdraw);
        assertEquals("可提现金额不足", toast());
        // When the amount is too large, no dialog opens: the latest dialog is still the one from
        // before the click.
        assertSame(before, ShadowDialog.getLatestDialog());
        // 80 equals the withdrawable balance and passes. USER has no pay password, so the
        // set-password dialog, the one with btn_next, opens.
        type(w, R.id.tv_money, "80");
        click(w, R.id.btn_withdraw);
        assertTrue(dialogView().findViewById(R.id.btn_next) != null);
    }

    @Test
    public void payPasswordIsSetTwiceThenEnteredForTheWithdrawal() throws Exception {
        login(USER);
        WithdrawActivity w = start(WithdrawActivity.class);
        chooseCard(w);
        type(w, R.id.tv_money, "50");
        click(w, R.id.btn_withdraw);
        MaterialDialog setDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView next = dialogView().findViewById(R.id.btn_next);
        pwd("12345");
        // Fewer than six digits is refused, and the dialog stays on its first step.
        next.performClick();
        assertEquals("请输入6位密码", toast());
        pwd("123456");
        next.performClick();
        // The first six digits move the dialog to the confirm step, which relabels the same
        // button.
        assertEquals("确认密码", next.getText().toString());
        pwd("654321");
        next.performClick();
        settle();
        assertEquals("两次输入密码不同", toast());
        // A mismatched confirmation stores nothing on the server.
        assertNull(server.user(USER).get("pay_pwd"));
        pwd("123456");
        next.performClick();
        settle();
        assertEquals("添加成功", toast());
        assertEquals("123456", server.user(USER).getString("pay_pwd"));
        // A matching confirmation saves the password on the server and closes the set-password
        // dialog.
        assertFalse(setDialog.isShowing());

        click(w, R.id.btn_withdraw);
        // The amount shows as typed, "¥50", with no decimal added, unlike the "300.0" that tv_all
        // produced.
        assertEquals("¥50", text(dialogView(), R.id.tv_money));
        pwd("000000");
        assertEquals("支付密码错误", toast());
        // After a wrong password, the entry dialog has to be opened again with another click.
        click(w, R.id.btn_withdraw);
        pwd("123456");
        assertEquals("提交申请成功", toast());
        // 30 is left after taking 50, so USER starts this test with 80 withdrawable.
        assertEquals(30.0, server.user(USER).getDoubleValue("integral_allow"), 0);
        assertEquals(1, server.rows("withdrawals", USER).size());
    }

    @Test
    public void pointsHistoryPagesEachKindApart() throws Exception {
        MainActivity main = myTab(USER);
        click(main, R.id.ll_integral_a);
        IntegralAActivity a = next(main, IntegralAActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_integral);
        // The first page holds 10 rows, and scrolling to the last row loads the next page, here
        // the 2 remaining rows for 12 in all.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollToPosition(9);
        settle();
        assertEquals(12, rv.getAdapter().getItemCount());
        // Entries come newest first: the oldest one, row 11, has an amount equal to its balance of
        // 10.
        assertEquals("4.0 余额:60.0", line(rv, 0));
        assertEquals("10.0 余额:10.0", line(rv, 11));

        click(main, R.id.ll_integral_b);
        // The b history is a separate list from a: 4 rows of its own, including a spend of -5 that
        // takes the balance from 30 to 25.
        rv = next(main, IntegralAActivity.class).findViewById(R.id.rv_integral);
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("5.0 余额:30.0", line(rv, 0));
        assertEquals("-5.0 余额:25.0", line(rv, 1));
        assertEquals("20.0 余额:20.0", line(rv, 3));
    }

    /** A failed page or refresh of the points history is asked again; a refresh that finds nothing empties the list. */
    @Test
    public void pointsHistoryAsksAgainAfterAFailureAndEmptiesOnAnEmptyRefresh() throws Exception {
        MainActivity main = myTab(USER);
        click(main, R.id.ll_integral_a);
        RecyclerView rv = next(main, IntegralAActivity.class).findViewById(R.id.rv_integral);
        failsThenAsksAgain(rv, true);
        // With every detail removed on the server, a pull refresh must drop the rows already
        // shown, not keep them.
        server.state().integralDetails.clear();
        assertTrue(pull(rv));
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void collectionsFollowTheDetailToggle() throws Exception {
        MainActivity main = myTab(USER);
        click(main, R.id.tv_collection);
        ActivityController<CollectActivity> list = cover(null, main, CollectActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.rv_collect);
        assertEquals(2, rv.getAdapter().getItemCount());
        clickRow(rv, 0);
        ActivityController<GoodDetailActivity> detail = cover(list, list.get(), GoodDetailActivity.class);
        // The product id is read from the detail screen's "good" extra, so the check below does
        // not depend on row order.
        int pro = ((ProductBean) detail.get().getIntent().getSerializableExtra("good")).pro_id;
        click(detail.get(), R.id.tv_collect);
        assertEquals("取消收藏成功", toast());
        assertEquals(1, server.rows("collections", USER).size());
        // The remaining collection is the other product.
        assertTrue(pro != server.rows("collections", USER).get(0).getIntValue("pro_id"));

        // back on the list, the product is gone from it
        detail.get().onBackPressed();
        back(detail, list);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** Starts the screen `from` asked for; `under` (when given) is paused and stopped around it as on a device. */
    private static <T extends Activity> ActivityController<T> cover(ActivityController<?> under, Activity from, Class<T> cls) {
        // sent gives the intent that `from` recorded for cls, so the new screen gets the same
        // extras the app put in.
        Intent intent = sent(from, cls);
        if (under != null) {
            // On a device, the lower screen pauses before the new one is created and stops only
            // after the new one has started and resumed; setup covers that middle part.
            under.pause();
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        if (under != null) {
            under.stop();
        }
        settle();
        return c;
    }

    /** The finishing screen hands back to the one under it in a device's order. */
    private static void back(ActivityController<?> top, ActivityController<?> under) {
        // The top screen must have finished itself through the app's own code; otherwise the test
        // fails here.
        assertTrue(top.get().isFinishing());
        // This is a device's order when the top screen finishes: top pauses, the lower screen
        // restarts and resumes, then top stops and is destroyed.
        top.pause();
        under.restart().resume();
        top.stop().destroy();
        settle();
    }

    /** Picks the first card in the list the withdraw screen opens and hands the result back. */
    private static void chooseCard(WithdrawActivity w) {
        click(w, R.id.tv_choose_card);
        ShadowActivity.IntentForResult asked = shadowOf(w).getNextStartedActivityForResult();
        // The bank list is started from the withdraw screen's recorded request, so it runs in its
        // pick mode and finishes with a result.
        BankActivity bank = start(BankActivity.class, asked.intent);
        clickRow(bank.findViewById(R.id.rv_bank_card), 0);
        assertEquals(1000, shadowOf(bank).getResultCode());
        shadowOf(w).receiveResult(asked.intent, 1000, shadowOf(bank).getResultIntent());
    }

    private static void pwd(String s) {
        ((EditText) dialogView().findViewById(R.id.pet_pwd)).setText(s);
        settle();
    }

    private static String line(RecyclerView rv, int pos) {
        // The amount and the balance after it, joined by one space, for example "-5.0 余额:25.0".
        return rowText(rv, pos, R.id.tv_integral_num) + " " + rowText(rv, pos, R.id.tv_integral_surplus);
    }

    private static String balances(IntegralActivity p) {
        return text(p, R.id.tv_integral) + " " + text(p, R.id.tv_integral_a) + " " + text(p, R.id.tv_integral_b) + " " + text(p, R.id.tv_allow);
    }
}
