/*
 * Covers the QR and share screen, the message list, the agent shop, the promotion tree with its
 * two tabs and drill-down screens, and the cart and points screens that no other screen links to.
 * Each test logs a user in with login() and opens a screen with start(), then compares what it
 * shows with rows read from server.state() or server.rows(). Expected lists are built from the
 * same server data, for example ids(from, to) for user names, so the tests follow the data rather
 * than fixed text. Several tests change server data in place, such as user types, removed users or
 * extra points rows, before they check a page or a refresh.
 */
package com.xd.xdmall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.activity.MsgActivity;
import com.xd.xdmall.activity.QrActivity;
import com.xd.xdmall.activity.ShopActivity;
import com.xd.xdmall.activity.TgActivity;
import com.xd.xdmall.activity.TgChildActivity;
import com.xd.xdmall.activity.TgDealerActivity;
import com.xd.xdmall.activity.WebViewActivity;
import com.xd.xdmall.activity.useless.CartActivity;
import com.xd.xdmall.activity.useless.IntegralBActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 26-29 and 31: QR and share, messages, promotion tree, agent shop, the two unlinked screens. */
public class TreeTest extends AppTest {

    @Test
    public void qrShowsUserAndSharePathFromHomeAndMine() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_qr);
        QrActivity qr = next(main, QrActivity.class);
        assertEquals("小明", text(qr, R.id.tv_name));
        assertEquals("XD100001", text(qr, R.id.tv_num));
        // The head image is loaded from the server path for user 1, read from the ImageView
        // through glideModel.
        assertEquals(server.url() + "/resources/head/1.png", glideModel(qr.findViewById(R.id.iv_head)));
        // The QR image must decode to user 1's share page on server.
        assertEquals(server.url() + "/resources/qr/1.html", qrText(qr));
        click(qr, R.id.ll_share);
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        // The moments option closes the popup.
        pop.getContentView().findViewById(R.id.ll_moments).performClick();
        assertFalse(pop.isShowing());
        assertNull(shadowOf(qr).getNextStartedActivity()); // no WeChat here: the SDK sends nothing
        click(qr, R.id.ll_share);
        popup().getContentView().findViewById(R.id.ll_wx).performClick();
        // popup() returns the latest popup window, which is the one opened by the second share
        // click; the WeChat option closes it too.
        assertFalse(popup().isShowing());

        // 我的 has its own share entry leading to the same QR screen.
        click(main, R.id.tab_my);
        click(main, R.id.tv_share);
        assertEquals("XD100001", text(next(main, QrActivity.class), R.id.tv_num));
    }

    @Test
    public void shareBeforeThePathLoadedFetchesItAgain() throws Exception {
        // Opened without login: the screen shows the login toast, the default name and no QR
        // image.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_qr);
        QrActivity qr = next(main, QrActivity.class);
        assertEquals("请先登录", toast());
        assertEquals("昵称", text(qr, R.id.tv_name));
        assertNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());
        login(USER);
        // Logging in after the screen opened does not fill it. The first share click only reports
        // the failure and shows no popup, and it starts a fetch that draws the QR.
        click(qr, R.id.ll_share);
        assertEquals("获取失败，等待重新获取", toast());
        assertNull(popup());
        assertEquals(server.url() + "/resources/qr/1.html", qrText(qr));
        // With the QR path now loaded, the next share click opens the popup.
        click(qr, R.id.ll_share);
        assertTrue(popup().isShowing());
    }

    @Test
    public void messagesPageToTheEndAndOpenTheirContent() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_msg);
        MsgActivity msg = next(main, MsgActivity.class);
        RecyclerView rv = msg.findViewById(R.id.rv_collect);
        List<JSONObject> mine = server.rows("messages", USER);
        // The server keeps USER's messages oldest first, while the list shows them newest first:
        // row 0 is the last server row and row 11 is the first.
        JSONObject newest = mine.get(mine.size() - 1);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(newest.getString("title"), rowText(rv, 0, R.id.tv_msg_title));
        // Ten rows, then a second page of 2, gives 12; a further scroll returns false and only
        // shows the no-more toast.
        assertTrue(scrollToEnd(rv));
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(mine.get(0).getString("title"), rowText(rv, 11, R.id.tv_msg_title));
        assertFalse(scrollToEnd(rv));
        assertEquals("没有更多了", toast());
        assertEquals(12, rv.getAdapter().getItemCount());

        clickRow(rv, 0);
        // Clicking a message opens WebViewActivity showing its content as HTML.
        assertEquals(newest.getString("content"), html(next(msg, WebViewActivity.class)));
    }

    @Test
    public void noMessagesShowsTheNoDataView() throws Exception {
        // This account has no messages, so the empty view shows and the adapter holds nothing.
        login("13800000003");
        MsgActivity msg = start(MsgActivity.class);
        assertEquals(View.VISIBLE, msg.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("没有消息", text(msg, R.id.tv_no_data));
        assertEquals(0, ((RecyclerView) msg.findViewById(R.id.rv_collect)).getAdapter().getItemCount());
    }

    @Test
    public void agentOpensShopAndPlainUserIsRefused() throws Exception {
        MainActivity main = myTab(AGENT);
        click(main, R.id.tv_shop);
        ShopActivity shop = next(main, ShopActivity.class);
        assertEquals("王金", text(shop, R.id.tv_name));
        assertEquals("XD100002", text(shop, R.id.tv_xd_num));
        assertEquals("金牌代理商", text(shop, R.id.tv_user_type));
        // The counts match the promotion tree below: users 3 to 14 are 12 in all, and 3 to 6 are
        // the 4 dealers.
        assertEquals("12", text(shop, R.id.tv_all_count));
        assertEquals("4", text(shop, R.id.tv_dealer_count));
        click(shop, R.id.btn_tg);
        next(shop, TgActivity.class);

        main = myTab(USER);
        click(main, R.id.tv_shop);
        // A plain user gets a refusal toast and no screen starts.
        assertEquals("您还不是代理商，没有个人店铺！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void promotionTreeTabsPageApartAndOpenTheirUser() throws Exception {
        login(AGENT);
        ShopActivity shop = start(ShopActivity.class);
        click(shop, R.id.btn_tg);
        TgActivity tg = next(shop, TgActivity.class);
        // Both tab lists are loaded when the screen opens, so the dealer list already holds its 4
        // users before its tab is shown.
        RecyclerView all = page(tg, 0), dealers = page(tg, 1);
        assertEquals(10, all.getAdapter().getItemCount());
        assertEquals(ids(3, 6), userNames(dealers));
        assertTrue(scrollToEnd(all));
        assertEquals(ids(3, 14), userNames(all));
        assertFalse(scrollToEnd(all));
        assertEquals("没有更多了", toast());
        assertEquals(12, all.getAdapter().getItemCount());
        // Row 4 of the all list is user 3 + 4 = 7, so the child screen opens with uid "7".
        clickRow(all, 4);
        assertEquals("7", next(tg, TgChildActivity.class).getIntent().getStringExtra("uid"));

        tab(tg, 1);
        // The 4 dealers fit on one page, so scrolling to the end asks for nothing new, and the all
        // list keeps its 12 rows.
        assertFalse(scrollToEnd(dealers));
        assertEquals(ids(3, 6), userNames(dealers));
        assertEquals(12, all.getAdapter().getItemCount());
        clickRow(dealers, 1);
        // Row 1 of the dealer list is user 3 + 1 = 4.
        assertEquals("4", next(tg, TgDealerActivity.class).getIntent().getStringExtra("uid"));
    }

    @Test
    public void drillDownGoesByUid() throws Exception {
        login(AGENT);
        // Under uid 3 the child screen lists users 15 to 18 and the dealer screen lists 15 to 16.
        TgChildActivity child = start(TgChildActivity.class, new Intent().putExtra("uid", "3"));
        RecyclerView rv = child.findViewById(R.id.rv_collect);
        assertEquals(ids(15, 18), userNames(rv));
        clickRow(rv, 0);
        // Clicking a user finishes the current screen and opens a new one for that user, so
        // drilling down does not stack screens.
        assertTrue(child.isFinishing());
        child = next(child, TgChildActivity.class);
        // The users under user 15 are 21 and 22; on the dealer screen only 21 is listed.
        assertEquals(ids(21, 22), userNames((RecyclerView) child.findViewById(R.id.rv_collect)));

        TgDealerActivity dealer = start(TgDealerActivity.class, new Intent().putExtra("uid", "3"));
        rv = dealer.findViewById(R.id.rv_collect);
        assertEquals(ids(15, 16), userNames(rv));
        clickRow(rv, 0);
        assertTrue(dealer.isFinishing());
        dealer = next(dealer, TgDealerActivity.class);
        assertEquals(ids(21, 21), userNames((RecyclerView) dealer.findViewById(R.id.rv_collect)));
    }

    @Test
    public void unlinkedCartAndPointsScreensShowTheirLists() throws Exception {
        login(USER);
        CartActivity cart = start(CartActivity.class);
        RecyclerView rv = cart.findViewById(R.id.rv_cart);
        List<JSONObject> rows = server.rows("carts", USER);
        // One cart row per server cart row for USER, named from the product with that pro_id and
        // showing the count as "x" plus num.
        assertEquals(rows.size(), rv.getAdapter().getItemCount());
        for (int i = 0; i < rows.size(); i++) {
            JSONObject p = server.state().product(rows.get(i).getIntValue("pro_id"));
            assertEquals(p.getString("pro_name"), rowText(rv, i, R.id.tv_pro_name));
            assertEquals("x" + rows.get(i).getIntValue("num"), rowText(rv, i, R.id.tv_pro_num));
        }
        // Select-all checks every row, row 2 included; unchecking row 0 then clears select-all.
        click(cart, R.id.cb_all_choose);
        assertTrue(((CheckBox) row(rv, 2).findViewById(R.id.cb_choose)).isChecked());
        row(rv, 0).findViewById(R.id.cb_choose).performClick();
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_all_choose)).isChecked());

        IntegralBActivity points = start(IntegralBActivity.class);
        rv = points.findViewById(R.id.rv_integral);
        List<String> general = new ArrayList<>();
        // Only points rows with integral_type "0" are expected, each put at the front so the list
        // reads newest first. A value of 5 is formatted as "5.0", the way ""+double prints it.
        for (JSONObject d : server.rows("integralDetails", USER)) {
            if (d.getString("integral_type").equals("0")) {
                general.add(0, "" + d.getDoubleValue("integral_num"));
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.add(rowText(rv, i, R.id.tv_integral_num));
        }
        assertEquals(general, shown);
    }

    /** Failed pages and refreshes of messages and of the promotion lists are asked again; a refresh that finds nobody empties the list. */
    @Test
    public void listsAskAgainAfterAFailureAndEmptyOnAnEmptyRefresh() throws Exception {
        login(USER);
        failsThenAsksAgain(start(MsgActivity.class).findViewById(R.id.rv_collect), true);
        // Users 7 to 14 become dealers too, so the dealer list holds 12 users and runs past one
        // page of ten, giving it a page that can fail.
        for (int id = 7; id <= 14; id++) {
            server.state().user(id).put("user_type", "经销商");
        }
        login(AGENT);
        TgActivity tg = start(TgActivity.class);
        RecyclerView all = page(tg, 0), dealers = page(tg, 1);
        failsThenAsksAgain(all, true);
        tab(tg, 1);
        failsThenAsksAgain(dealers, true);
        // Both drill-down screens are opened on uid 2.
        Intent agent = new Intent().putExtra("uid", "2");
        RecyclerView child = start(TgChildActivity.class, agent).findViewById(R.id.rv_collect);
        failsThenAsksAgain(child, true);
        RecyclerView dealer = start(TgDealerActivity.class, agent).findViewById(R.id.rv_collect);
        failsThenAsksAgain(dealer, true);

        // Removing every user whose parent_id is 2 makes each refresh come back empty, and a
        // successful pull must clear the rows it showed.
        server.state().users.removeIf(u -> u.getIntValue("parent_id") == 2);
        for (RecyclerView rv : new RecyclerView[]{dealers, child, dealer}) {
            assertTrue(pull(rv));
            assertEquals(0, rv.getChildCount());
        }
        // The all list is refreshed only after switching back to its tab.
        tab(tg, 0);
        assertTrue(pull(all));
        assertEquals(0, all.getChildCount());
    }

    /** The unlinked points screen pages on through general points only, also after a failed page. */
    @Test
    public void unlinkedPointsScreenPagesGeneralPointsOnly() throws Exception {
        login(USER);
        // Eight copies of USER's fifth points row, which is a general one, make the general rows
        // run past one page; after the failed page is asked again, 11 rows show.
        JSONObject general = server.rows("integralDetails", USER).get(4);
        for (int i = 0; i < 8; i++) {
            server.state().integralDetails.add(new JSONObject(general));
        }
        RecyclerView rv = start(IntegralBActivity.class).findViewById(R.id.rv_integral);
        failsThenAsksAgain(rv, false);
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    /** The text the QR image encodes (read as a generated image: without the hint, some ports' codes are not found). */
    private static String qrText(QrActivity qr) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        // One ARGB int per pixel: a 300 by 300 image gives 90000 entries, read row by row with the
        // bitmap width as the stride.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // QRCodeReader decodes the luminance of those pixels and returns the encoded text; decode
        // throws when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    private static PopupWindow popup() {
        // Returns null when no popup has been shown yet, which the test before the first share
        // relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The names of users from..to as the stand-in holds them. */
    private static List<String> ids(int from, int to) {
        List<String> l = new ArrayList<>();
        for (int id = from; id <= to; id++) {
            JSONObject u = server.state().user(id);
            // Users with an empty user_name are expected under their account, as the list rows
            // show them.
            l.add(u.getString("user_name").isEmpty() ? u.getString("account") : u.getString("user_name"));
        }
        return l;
    }

    /**
     * Reads the name text of every adapter item, from index 0 to the item count.
     */
    private static List<String> userNames(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            l.add(rowText(rv, i, R.id.tv_user_name));
        }
        return l;
    }
}
