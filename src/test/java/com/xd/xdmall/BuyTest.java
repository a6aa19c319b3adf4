/*
 * Purchase tests cover the goods detail, both cart screens, checkout and its points, address and
 * payment choice, and the Alipay and WeChat results. They log in through AppTest: USER, with items
 * in the cart, or AGENT, whose cart is empty. Assertions read the screens and also the server's
 * rows (server.rows, server.user), so each action is checked to have reached the server.
 * PayTask.setNextResult sets the result the next Alipay payment reports. A WeChat answer is
 * delivered by starting WXPayEntryActivity with the intent built by wxAnswer. Amounts follow from
 * seeded prices and points; for example 4 × ¥42 = ¥168.
 */
package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xd.xdmall.activity.AddrActivity;
import com.xd.xdmall.activity.CartModifyActivity;
import com.xd.xdmall.activity.GoodDetailActivity;
import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.activity.OrderActivity;
import com.xd.xdmall.activity.PayActivity;
import com.xd.xdmall.activity.PaySuccessActivity;
import com.xd.xdmall.activity.useless.CartActivity;
import com.xd.xdmall.application.UserKeeper;
import com.xd.xdmall.model.CartProBean;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BuyTest extends AppTest {

    @Test
    public void detailFromHomeCollectsAddsAndBuys() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        // Hot-goods row 0 is clicked directly, then next opens the detail it asked for.
        row(main.findViewById(R.id.rv_goods), 0).performClick();
        GoodDetailActivity d = next(main, GoodDetailActivity.class);
        assertEquals("坚果 经典装", text(d, R.id.tv_name));
        assertEquals("¥42.0", text(d, R.id.tv_sale_price));
        assertEquals("库存31件", text(d, R.id.tv_store_num));
        assertEquals("赠送：星河换购积分   x 0.05", text(d, R.id.tv_intergral));
        assertEquals("星河商品", text(d, R.id.tv_supplier));
        assertEquals(server.url() + "/resources/pro/1.png", glideModel(d.findViewById(R.id.iv_good)));
        // The badge counts units across cart rows, not rows. Adding the good already in the cart
        // raises that row's num to 3 and the badge from 4 to 5.
        assertEquals("4", text(d, R.id.tv_cart_num));

        click(d, R.id.tv_collect);
        assertEquals("添加收藏成功", toast());
        assertEquals(R.mipmap.good_is_collect, collectIcon(d));
        // Collecting adds a row (2 to 3) and a second tap removes it again; the icon follows each
        // state.
        assertEquals(3, server.rows("collections", USER).size());
        click(d, R.id.tv_collect);
        assertEquals(R.mipmap.good_collect, collectIcon(d));
        assertEquals(2, server.rows("collections", USER).size());

        click(d, R.id.tv_add_cart);
        assertEquals("5", text(d, R.id.tv_cart_num));
        assertEquals(3, server.rows("carts", USER).get(0).getIntValue("num"));

        click(d, R.id.tv_cart);
        sent(d, CartModifyActivity.class);
        ((ViewGroup) d.findViewById(R.id.ncv_num)).getChildAt(2).performClick();
        // The number control's third child raised the quantity to 2, so checkout gets pro.num 2
        // and shows 2 × ¥42 = ¥84.0.
        click(d, R.id.tv_buy);
        PayActivity pay = next(d, PayActivity.class);
        ProductBean pro = (ProductBean) pay.getIntent().getSerializableExtra("pro");
        assertEquals("detail", pay.getIntent().getStringExtra("type"));
        assertEquals(2, pro.num);
        assertEquals("¥84.0", text(pay, R.id.tv_price_a));
    }

    /** A detail opened by pro_id (the home page's activity carousel) works on the fetched product. */
    @Test
    public void detailByProId() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        pager(main.findViewById(R.id.cb_activity)).getChildAt(1).performClick();
        GoodDetailActivity d = next(main, GoodDetailActivity.class);
        assertEquals("27", d.getIntent().getStringExtra("pro_id"));
        // Product 27 is already in USER's collections, so the first tap removes it.
        assertEquals(R.mipmap.good_is_collect, collectIcon(d));
        assertEquals(server.url() + "/resources/pro/27.png", glideModel(d.findViewById(R.id.iv_good)));
        click(d, R.id.tv_collect);
        assertEquals("取消收藏成功", toast());
        click(d, R.id.tv_add_cart);
        assertEquals("5", text(d, R.id.tv_cart_num));
        // Product 27 was not in the cart, so adding it appends a fourth row at index 3.
        assertEquals(27, server.rows("carts", USER).get(3).getIntValue("pro_id"));
        click(d, R.id.tv_buy);
        PayActivity pay = next(d, PayActivity.class);
        assertEquals(27, ((ProductBean) pay.getIntent().getSerializableExtra("pro")).pro_id);
    }

    /** Opened by pro_id while the product cannot be fetched, 立即购买 does nothing. */
    @Test
    public void buyWaitsForTheFetchedProduct() throws Exception {
        GoodDetailActivity[] d = new GoodDetailActivity[1];
        // A one-element array lets the lambda hand the activity out. The screen starts while the
        // server is down, so its product fetch fails.
        offline(() -> d[0] = start(GoodDetailActivity.class, new Intent().putExtra("pro_id", "27")));
        click(d[0], R.id.tv_buy);
        assertNull(shadowOf(d[0]).getNextStartedActivity());
    }

    @Test
    public void cartFromHomeSplitsAndChecksOut() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_cart);
        CartModifyActivity cart = next(main, CartModifyActivity.class);
        // The cart's three rows are split into section A (2 rows) and section B (1 row), and no
        // row starts checked.
        assertEquals(2, ((RecyclerView) cart.findViewById(R.id.rv_pro_a)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.rv_pro_b)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_b).getVisibility());
        assertEquals("结算(0)", text(cart, R.id.tv_pay));
        click(cart, R.id.cb_all_choose);
        // All three rows chosen: 84 + 7 + 20 = 111.0, count 3.
        assertEquals("111.0", text(cart, R.id.tv_all_price));
        assertEquals("结算(3)", text(cart, R.id.tv_pay));
        click(cart, R.id.tv_pay);
        PayActivity pay = next(cart, PayActivity.class);
        assertEquals("cart", pay.getIntent().getStringExtra("type"));
        assertEquals(2, ((List<?>) pay.getIntent().getSerializableExtra("A")).size());
        // The checkout gets section A's rows under "A" and section B's under "B"; B's single row
        // totals 20.
        assertEquals(20, ((List<CartProBean>) pay.getIntent().getSerializableExtra("B")).get(0).total);
    }

    /** Item, section and overall boxes keep each other, the subtotals, the total and the count right. */
    @Test
    public void cartSelectionAndTotals() throws Exception {
        login(USER);
        CartModifyActivity cart = start(CartModifyActivity.class);
        assertEquals("0.0", text(cart, R.id.tv_all_price));
        click(cart, R.id.tv_pay);
        assertEquals("您还没有选中商品", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // Row A0 is worth 84, row A1 is 7 and section B is 20. Checking A0 and then A1 completes
        // section A (91) without checking the overall box.
        box(cart, R.id.rv_pro_a, 0);
        assertTotals(cart, "84.0", "0.0", "84.0", 1, false, false, false);
        box(cart, R.id.rv_pro_a, 1);
        assertTotals(cart, "91.0", "0.0", "91.0", 2, true, false, false);
        click(cart, R.id.cb_all_b);
        assertTotals(cart, "91.0", "20.0", "111.0", 3, true, true, true);
        // Unchecking A0 leaves 7 + 20 = 27 and two items, and clears both section A's box and the
        // overall box.
        box(cart, R.id.rv_pro_a, 0);
        assertTotals(cart, "7.0", "20.0", "27.0", 2, false, true, false);
        click(cart, R.id.cb_all_choose);
        assertTotals(cart, "91.0", "20.0", "111.0", 3, true, true, true);
        // The overall box also rechecks each item's own box.
        assertTrue(((CheckBox) row(cart.findViewById(R.id.rv_pro_a), 0).findViewById(R.id.cb_choose)).isChecked());
        click(cart, R.id.cb_all_a);
        assertTotals(cart, "0.0", "20.0", "20.0", 1, false, true, false);
        click(cart, R.id.cb_all_b);
        assertTotals(cart, "0.0", "0.0", "0.0", 0, false, false, false);
        click(cart, R.id.tv_pay);
        assertEquals("您还没有选中商品", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    /** Delete asks first, removes exactly the chosen rows, and an emptied cart shows its no-data view. */
    @Test
    public void cartDeletesSelectedRows() throws Exception {
        login(USER);
        CartModifyActivity cart = start(CartModifyActivity.class);
        // The delete menu action is invoked directly with a RoboMenuItem carrying its id.
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.deleter));
        assertEquals("您还没有选中商品", toast());

        box(cart, R.id.rv_pro_a, 1);
        click(cart, R.id.cb_all_b);
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.deleter));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Declining the confirmation keeps all three rows on the server.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        settle();
        assertEquals(3, server.rows("carts", USER).size());
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.deleter));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals("删除成功", toast());
        List<JSONObject> left = server.rows("carts", USER);
        assertEquals(1, left.size());
        // Only row A0, product 1, is left. Section B is hidden, while its box stays checked.
        assertEquals(1, left.get(0).getIntValue("pro_id"));
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.rv_pro_a)).getAdapter().getItemCount());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_b).getVisibility());
        assertTotals(cart, "0.0", "0.0", "0.0", 0, false, true, false);

        click(cart, R.id.cb_all_choose);
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.deleter));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(0, server.rows("carts", USER).size());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void emptyCartLeadsToStart() throws Exception {
        // AGENT's cart is empty, so the no-data view shows and its button leads back to
        // MainActivity.
        login(AGENT);
        CartModifyActivity cart = start(CartModifyActivity.class);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("购物车空空如也哦~", text(cart, R.id.tv_no_data));
        click(cart, R.id.btn_no_data);
        next(cart, MainActivity.class);
    }

    /** An empty cart, in either cart screen, says so and leaves the address the checkout keeps. */
    @Test
    public void emptyCartKeepsTheCheckoutAddress() throws Exception {
        login(USER);
        // Opening checkout stores the user's address in UserKeeper. The carts are then cleared,
        // and neither cart screen may overwrite that address when it finds the cart empty.
        buy(1, 1);
        String addr = UserKeeper.getInstance().getAddr();
        assertTrue(addr.contains("小明"));
        server.state().carts.clear();
        start(CartModifyActivity.class);
        start(CartActivity.class);
        assertEquals("购物车空空如也哦~", toast());
        assertEquals(addr, UserKeeper.getInstance().getAddr());
    }

    /** All of the cart paid by points: the order is paid at once and the app goes to the start. */
    @Test
    public void checkoutPaidByPoints() throws Exception {
        login(USER);
        CartModifyActivity cart = start(CartModifyActivity.class);
        click(cart, R.id.cb_all_choose);
        click(cart, R.id.tv_pay);
        PayActivity pay = next(cart, PayActivity.class);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_addr).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.tv_no_addr).getVisibility());
        assertEquals("收货人:小明", text(pay, R.id.tv_name));
        assertEquals("¥0.0", text(pay, R.id.tv_pay_money));
        // With the whole amount covered by points the order is paid at once, without a payment
        // app, and the app returns to MainActivity.
        click(pay, R.id.tv_pay);
        assertEquals("支付成功", toast());
        next(pay, MainActivity.class);
        assertTrue(pay.isFinishing());
        JSONObject order = last();
        assertEquals("待发货", order.getString("state"));
        assertEquals("jf", order.getString("pay_type"));
        assertEquals("北京市北京市朝阳区建国路88号", order.getString("addr"));
        assertEquals(3, order.getJSONArray("orderdetails").size());
        assertEquals(0, server.rows("carts", USER).size());
        JSONObject u = server.user(USER);
        // The server's point balances after paying: integral_a 0, integral_b 10, integral 89,
        // integral_allow 49.
        assertEquals(0, u.getDoubleValue("integral_a"), 0);
        assertEquals(10, u.getDoubleValue("integral_b"), 0);
        assertEquals(89, u.getDoubleValue("integral"), 0);
        assertEquals(49, u.getDoubleValue("integral_allow"), 0);
    }

    /** Points A and B are capped by their supplier's total, the allowed general points by the rest. */
    @Test
    public void checkoutPointsDeduction() throws Exception {
        login(USER);
        // One unit of product 26 is wholly covered by 7.0 of points A.
        PayActivity pay = buy(26, 1);
        assertPoints(pay, "7.0", "0.0", "0.0", "¥0.0");
        pay = buy(3, 3);
        assertPoints(pay, "0.0", "30.0", "30.0", "¥0.0");
        // 4 × ¥42 = ¥168; 60 of points A and 80 of general points make ¥140 off, leaving ¥28 to
        // pay.
        pay = buy(1, 4);
        assertPoints(pay, "60.0", "0.0", "80.0", "¥28.0");
        assertEquals("¥140.0", text(pay, R.id.tv_dk_money));
    }

    /** No address: paying is refused; an address picked in the address list then shows. */
    @Test
    public void checkoutAddress() throws Exception {
        login(USER);
        List<JSONObject> addrs = server.state().addrs;
        JSONObject second = addrs.get(1);
        // Removing the addresses with user_id 1 leaves the user without one; the second address is
        // kept so it can be added back.
        addrs.removeIf(a -> a.getIntValue("user_id") == 1);
        int orders = server.rows("orders", USER).size();
        PayActivity pay = buy(1, 1);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_addr).getVisibility());
        click(pay, R.id.tv_pay);
        assertEquals("请选择地址", toast());
        // Refusing to pay creates no order on the server.
        assertEquals(orders, server.rows("orders", USER).size());

        addrs.add(second);
        click(pay, R.id.tv_no_addr);
        // The address list is started for a result with type "modify". The test opens it, picks a
        // row and feeds its result back to the checkout with receiveResult.
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals("modify", asked.intent.getStringExtra("type"));
        AddrActivity list = start(AddrActivity.class, asked.intent);
        row(list.findViewById(R.id.rv_addr), 0).performClick();
        assertTrue(list.isFinishing());
        shadowOf(pay).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_addr).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.tv_no_addr).getVisibility());
        assertEquals("收货人:小明妈妈", text(pay, R.id.tv_name));
        click(pay, R.id.tv_pay);
        assertEquals("小明妈妈", last().getString("receive_name"));
    }

    /** WeChat stops at the missing app; Alipay answers unpaid, so the order waits in 待付款. */
    @Test
    public void payTypeBranches() throws Exception {
        login(USER);
        PayActivity pay = buy(1, 4);
        // WeChat is preselected. Paying creates an unpaid order but opens no screen, and the
        // checkout stays open.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_wx)).isChecked());
        click(pay, R.id.tv_pay);
        assertEquals("wx", last().getString("pay_type"));
        assertEquals("待付款", last().getString("state"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        click(pay, R.id.cb_ali);
        ShadowToast.reset();
        click(pay, R.id.tv_pay);
        // Alipay answers on another thread, so the toast is awaited. This unpaid answer leads to
        // OrderActivity with num "1".
        assertEquals("用户中途取消", waitToast(10000));
        assertEquals("1", next(pay, OrderActivity.class).getIntent().getStringExtra("num"));
        assertEquals("ali", last().getString("pay_type"));
        assertEquals("待付款", last().getString("state"));
        assertEquals(28, last().getDoubleValue("real_total"), 0);
    }

    @Test
    public void alipayResultCodes() throws Exception {
        login(USER);
        // Alipay result codes and the toast each gives. Only 9000 opens PaySuccessActivity; the
        // others open OrderActivity.
        String[][] cases = {{"9000", "支付成功"}, {"4000", "订单支付失败"}, {"5000", "重复请求"}, {"6002", "网络连接出错"}};
        for (String[] c : cases) {
            PayActivity pay = buy(1, 4);
            click(pay, R.id.cb_ali);
            PayTask.setNextResult(c[0]);
            ShadowToast.reset();
            click(pay, R.id.tv_pay);
            assertEquals(c[1], waitToast(10000));
            Intent sent = shadowOf(pay).getNextStartedActivity();
            assertEquals(c[0].equals("9000") ? PaySuccessActivity.class.getName() : OrderActivity.class.getName(),
                    sent.getComponent().getClassName());
        }
    }

    /** WeChat's answer reaches the checkout: success opens the success screen, else 待付款 orders. */
    @Test
    public void weChatPayResult() throws Exception {
        login(USER);
        PayActivity pay = buy(1, 4);
        click(pay, R.id.tv_pay);
        // errCode 0 is success: the entry screen finishes, the checkout opens PaySuccessActivity
        // and finishes too.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, wxAnswer(0));
        assertTrue(entry.isFinishing());
        next(pay, PaySuccessActivity.class);
        assertTrue(pay.isFinishing());

        pay = buy(1, 4);
        click(pay, R.id.tv_pay);
        // errCode -2 leads to OrderActivity with num "1", and the checkout still finishes.
        start(WXPayEntryActivity.class, wxAnswer(-2));
        assertEquals("1", next(pay, OrderActivity.class).getIntent().getStringExtra("num"));
        assertTrue(pay.isFinishing());
    }

    /** The user's latest order at the stand-in. */
    private static JSONObject last() {
        // The last of USER's order rows is the newest.
        List<JSONObject> orders = server.rows("orders", USER);
        return orders.get(orders.size() - 1);
    }

    /** The intent WeChat sends back: the SDK's PayResp bundle with its token and checksum. */
    private static Intent wxAnswer(int errCode) {
        // The SDK's PayResp with the given errCode is written into a Bundle, and the extras the
        // entry screen reads are added around it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx1";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    /**
     * Toggles one row's own checkbox and settles.
     */
    private static void box(Activity a, int rv, int pos) {
        click(row(a.findViewById(rv), pos).findViewById(R.id.cb_choose));
    }

    /**
     * Checks the two section subtotals, the total, the count in 结算(n) and the three section and
     * overall boxes.
     */
    private static void assertTotals(Activity a, String priceA, String priceB, String all, int count,
                                     boolean allA, boolean allB, boolean allChosen) {
        assertEquals(priceA, text(a, R.id.tv_price_a));
        assertEquals(priceB, text(a, R.id.tv_price_b));
        assertEquals(all, text(a, R.id.tv_all_price));
        assertEquals("结算(" + count + ")", text(a, R.id.tv_pay));
        assertEquals(allA, ((CheckBox) a.findViewById(R.id.cb_all_a)).isChecked());
        assertEquals(allB, ((CheckBox) a.findViewById(R.id.cb_all_b)).isChecked());
        assertEquals(allChosen, ((CheckBox) a.findViewById(R.id.cb_all_choose)).isChecked());
    }

    /**
     * Points A and B are shown as bare amounts, general points inside 抵现金额¥, and the amount left
     * to pay with its ¥ sign.
     */
    private static void assertPoints(Activity a, String pointsA, String pointsB, String points, String pay) {
        assertEquals(pointsA, text(a, R.id.tv_intergral_a));
        assertEquals(pointsB, text(a, R.id.tv_intergral_b));
        assertEquals("抵现金额¥" + points, text(a, R.id.tv_intergral));
        assertEquals(pay, text(a, R.id.tv_pay_money));
    }

    /**
     * Index 1 of the compound drawables is the top one; Robolectric reports the resource id it was
     * created from.
     */
    private static int collectIcon(Activity a) {
        return shadowOf(((TextView) a.findViewById(R.id.tv_collect)).getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
