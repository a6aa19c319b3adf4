/*
 * Drives the orders screen, reached from the 我的 tab of MainActivity, against the order data held
 * by server. The tests check which tab each entry selects and what each tab lists. They also check
 * paging and pull-to-refresh on each tab, the payment outcomes, the order detail screen, the
 * logistics trace and return requests. Every test reaches OrderActivity through orders(), which
 * reuses one MainActivity kept in main. Each test reads the visible tab's list through list(),
 * which works out the page from the pager's scroll offset. Some tests edit server.state() orders
 * in place before a refresh, so the expected counts depend on the order data the server starts
 * with.
 */
package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.xd.xdmall.activity.ExpressActivity;
import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.activity.OrderActivity;
import com.xd.xdmall.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the orders screen, paying an unpaid order, order detail, logistics, returns. */
public class OrderTest extends AppTest {
    /**
     * ENTRIES and TABS are index-aligned: ENTRIES[t] is the view clicked on 我的, and TABS[t] is
     * both the label tab t must carry and, for t of 1 or more, the state text each of its orders
     * shows.
     */
    private static final int[] ENTRIES = {R.id.rl_order, R.id.cmv_no_pay, R.id.cmv_fh, R.id.cmv_sh, R.id.cmv_finish};
    private static final String[] TABS = {"全部", "待付款", "待发货", "待收货", "已完成"};
    /**
     * Set lazily by orders() and reused for the rest of one test, so repeated entries start from
     * the same main screen; JUnit makes a new instance per test, so it never carries over between
     * tests.
     */
    private MainActivity main;

    @Test
    public void unpaidBadgeOpensItsTabAndAnOrderOpensItsDetail() throws Exception {
        // The unpaid entry opens a list of the three unpaid orders, newest first; the row shows
        // the number with a prefix, and the detail screen shows it bare.
        OrderActivity orders = orders(R.id.cmv_no_pay);
        RecyclerView rv = list(orders);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("订单号:20170925075000000012", text(row(rv, 0), R.id.tv_order_no));
        row(rv, 0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        assertEquals("20170925075000000012", text(detail, R.id.tv_order_no));
        assertEquals("待付款", text(detail, R.id.tv_status));
    }

    @Test
    public void eachEntryOpensItsTabAndEachTabHoldsOnlyItsState() throws Exception {
        // For each of the five entries, t is both the index into ENTRIES and the tab expected to
        // be selected.
        for (int t = 0; t < 5; t++) {
            OrderActivity orders = orders(ENTRIES[t]);
            TabLayout tabs = orders.findViewById(R.id.tl_order);
            assertEquals(t, tabs.getSelectedTabPosition());
            assertEquals(TABS[t], tabs.getTabAt(t).getText());
            RecyclerView rv = list(orders);
            // Tab 0 holds the first page of ten out of all orders, while each state tab holds all
            // three of its orders, which fit within one page.
            assertEquals(t == 0 ? 10 : 3, rv.getAdapter().getItemCount());
            // On tab 0 only row 0 is checked, and that order is unpaid, so it expects the unpaid
            // text and a visible pay button.
            for (int i = 0; i < (t == 0 ? 1 : 3); i++) {
                assertEquals(t == 0 ? "待付款" : TABS[t], text(row(rv, i), R.id.tv_order_state));
                // With t < 2, the pay button shows on the all-orders and unpaid tabs and is gone
                // on the to-ship, to-receive and finished tabs.
                assertEquals(t < 2 ? View.VISIBLE : View.GONE, row(rv, i).findViewById(R.id.btn_pay).getVisibility());
            }
        }
    }

    @Test
    public void eachTabPagesAndRefreshesOnItsOwn() throws Exception {
        OrderActivity orders = orders(R.id.rl_order);
        RecyclerView all = list(orders);
        // The first scroll to the end loads the second page, 10 + 2 = 12. Another scroll gets the
        // no-more toast and no new rows, so twelve orders exist in all.
        scrollToEnd(all);
        assertEquals(12, all.getAdapter().getItemCount());
        ShadowToast.reset();
        scrollToEnd(all);
        assertEquals("没有更多了", toast());
        assertEquals(12, all.getAdapter().getItemCount());

        // A pull goes back to the first page of 10, and paging then continues to 12 again.
        pull(all);
        assertEquals(10, all.getAdapter().getItemCount());
        scrollToEnd(all);
        assertEquals(12, all.getAdapter().getItemCount());

        tab(orders, 1);
        RecyclerView unpaid = list(orders);
        assertEquals(3, unpaid.getAdapter().getItemCount());
        ShadowToast.reset();
        // Three unpaid orders are fewer than a page of ten, so scrolling to the end of that tab
        // raises no no-more toast.
        scrollToEnd(unpaid);
        assertNull(toast());
        // Index 11 is the twelfth order. Moving it out of the unpaid state and pulling leaves 2
        // unpaid rows, while the all-orders tab keeps its 12 because only the shown tab reloads.
        server.state().orders.get(11).put("state", "待发货"); // …000012, paid meanwhile
        pull(unpaid);
        assertEquals(2, unpaid.getAdapter().getItemCount());
        assertEquals(12, all.getAdapter().getItemCount());
    }

    /** A page asked for on one tab lands there though the user switched at once; a reloaded tab pages on from its first page. */
    @Test
    public void aPageLandsOnItsTabAndAReloadedTabPagesOnFromItsFirst() throws Exception {
        OrderActivity orders = orders(R.id.rl_order);
        RecyclerView all = list(orders);
        // A plain scrollBy is used so that the switch to tab 1 follows immediately, while the next
        // page of tab 0 is still being fetched.
        all.scrollBy(0, 1000000);
        tab(orders, 1);
        assertEquals(12, all.getAdapter().getItemCount());
        assertEquals(3, list(orders).getAdapter().getItemCount());
        tab(orders, 0);
        // Back on tab 0 the list is at its first 10 rows again.
        assertEquals(10, all.getAdapter().getItemCount());
        assertTrue(scrollToEnd(all));
        assertEquals(12, all.getAdapter().getItemCount());
    }

    @Test
    public void failedPageOrRefreshIsAskedAgain() throws Exception {
        failsThenAsksAgain(list(orders(R.id.rl_order)), true);
    }

    @Test
    public void payButtonGoesToWeChatOrAlipay() throws Exception {
        OrderActivity orders = orders(R.id.cmv_no_pay);
        RecyclerView rv = list(orders);
        ShadowToast.reset();
        // Within 300 ms there is neither a toast nor a started activity for the WeChat order.
        clickPay(rv, 2); // …000010 pays by WeChat, not installed here: nothing happens
        assertNull(waitToast(300));
        assertNull(shadowOf(orders).getNextStartedActivity());
        clickPay(rv, 0); // …000012 pays by Alipay, whose stand-in answers unpaid
        assertEquals("支付失败", waitToast(5000));

        ShadowToast.reset();
        // Sets the result the next PayTask returns; the app reports that result as a success.
        PayTask.setNextResult("9000");
        // Changing the order on the server before paying means the refresh that follows a success
        // finds only 2 unpaid orders.
        server.state().orders.get(9).put("state", "待发货"); // …000010, paid meanwhile
        clickPay(rv, 1);
        assertEquals("支付成功", waitToast(5000));
        // Lets the refresh after the success finish before the rows are counted.
        settle();
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void finishedOrderShowsDetailAndTraceAndTakesAReturn() throws Exception {
        OrderActivity orders = orders(R.id.cmv_finish);
        row(list(orders), 0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // The first row of the finished tab is the order at index 2 of the server's list, so its
        // fields are the expected values below.
        JSONObject o = server.state().orders.get(2);
        assertEquals(o.getString("order_no"), text(detail, R.id.tv_order_no));
        assertEquals("已完成", text(detail, R.id.tv_status));
        assertEquals("联系人:" + o.getString("receive_name"), text(detail, R.id.tv_addr_person));
        assertEquals("地址:" + o.getString("addr"), text(detail, R.id.tv_addr_addr));
        assertEquals("¥" + o.getDouble("real_total"), text(detail, R.id.tv_pay_money));
        assertEquals("-¥30.0", text(detail, R.id.tv_dk_money));
        assertEquals("下单时间:2017-09-05 15:30:00", text(detail, R.id.tv_order_time));
        assertEquals("共1件商品", text(detail, R.id.tv_size));
        assertEquals("【北京市】快件已签收，签收人：本人", text(detail, R.id.tv_logistics_status));

        // The logistics row opens ExpressActivity, whose trace list has five entries.
        click(detail, R.id.ll_logistics);
        ExpressActivity express = next(detail, ExpressActivity.class);
        RecyclerView trace = express.findViewById(R.id.rv_detail);
        assertEquals(5, trace.getAdapter().getItemCount());
        assertEquals("【上海市】顺丰速运 已收取快件", text(row(trace, 4), R.id.tv_express_context));

        View pro = row(detail.findViewById(R.id.rv_pro), 0);
        assertEquals(o.getJSONArray("orderdetails").getJSONObject(0).getString("pro_name"), text(pro, R.id.tv_pro_name));
        // The first return request stores exactly one refund row for USER; a second click on the
        // same product gets the already-applied toast instead of a success.
        pro.findViewById(R.id.btn_return).performClick();
        settle();
        assertEquals("退货申请已提交", toast());
        assertEquals(1, server.rows("refunds", USER).size());
        pro.findViewById(R.id.btn_return).performClick();
        settle();
        assertEquals("已申请过退货", toast());
    }

    @Test
    public void logisticsOnlyWhenShippedAndReturnOnlyWhenFinished() throws Exception {
        // first[] is indexed by t - 1 and only read when t >= 3: t = 3 reads first[2] and t = 4
        // reads first[3], while the to-pay and to-ship tabs expect the no-logistics text.
        String[] first = {null, null, "【北京市】快件派送中，派件员：王师傅", "【北京市】快件已签收，签收人：本人"};
        for (int t = 1; t < 5; t++) {
            OrderActivity orders = orders(ENTRIES[t]);
            row(list(orders), 0).performClick();
            OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
            assertEquals(TABS[t], text(detail, R.id.tv_status));
            assertEquals(t >= 3 ? View.VISIBLE : View.GONE, detail.findViewById(R.id.ll_logistics).getVisibility());
            assertEquals(t >= 3 ? first[t - 1] : "暂无物流信息", text(detail, R.id.tv_logistics_status));
            View pro = row(detail.findViewById(R.id.rv_pro), 0);
            // The return button shows only on the finished tab, t == 4.
            assertEquals(t == 4 ? View.VISIBLE : View.GONE, pro.findViewById(R.id.btn_return).getVisibility());
        }
    }

    /** 我的 → the order header or a badge → the orders screen it opens. */
    private OrderActivity orders(int entry) throws Exception {
        // Logs USER in and opens 我的 only once per test, then every entry is clicked on that same
        // screen.
        if (main == null) {
            main = myTab(USER);
        }
        click(main, entry);
        return next(main, OrderActivity.class);
    }

    /** The list of the tab shown: the page the pager is scrolled to. */
    private static RecyclerView list(OrderActivity a) {
        ViewPager vp = a.findViewById(R.id.vp_order);
        // The pager must rest on a whole page: with width 360, scrollX 720 gives page 2, and any
        // remainder means mid-swipe and fails. A width of 0 would throw ArithmeticException here.
        assertEquals("no page shown", 0, vp.getScrollX() % vp.getWidth());
        return page(a, vp.getScrollX() / vp.getWidth());
    }

    private static void clickPay(RecyclerView rv, int i) {
        // Clicks the pay button of row i in the given list.
        click(row(rv, i).findViewById(R.id.btn_pay));
    }
}
