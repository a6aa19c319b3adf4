/*
 * Browsing tests drive home, mall, discover, news, new-goods, search, welfare and message screens
 * through AppTest helpers and compare what is shown with the server's seeded data. Lists load in
 * pages of 10, so counts such as 10, 20 or 25 trace how many pages arrived. Several tests edit
 * server.state() before or between steps to produce error answers, short pages, empty lists or a
 * missing story; the reset before the next test undoes those edits. One test holds the server's
 * monitor so no request is answered, another uses offline to imitate lost network, and both then
 * check what the screens show and ask for next.
 */
package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.xd.xdmall.activity.CartModifyActivity;
import com.xd.xdmall.activity.GoodDetailActivity;
import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.activity.MsgActivity;
import com.xd.xdmall.activity.NewProActivity;
import com.xd.xdmall.activity.NewsActivity;
import com.xd.xdmall.activity.OrderActivity;
import com.xd.xdmall.activity.QrActivity;
import com.xd.xdmall.activity.SerachActivity;
import com.xd.xdmall.activity.WebViewActivity;
import com.xd.xdmall.fragment.DiscoverFrgment;
import com.xd.xdmall.fragment.MainFrgment;
import com.xd.xdmall.fragment.MallFrgment;
import com.xd.xdmall.model.ProductBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs 2-7 and 30: home, mall, discover, news, new goods, search and the web pages. */
public class BrowseTest extends AppTest {

    @Test
    public void homeShowsBannersActivitiesHotGoodsAndShortcuts() {
        MainActivity main = start(MainActivity.class);
        View home = fragView(main, MainFrgment.class);
        // The home banner pager holds three pages.
        assertEquals(3, pager(home.findViewById(R.id.vp_banner)).getAdapter().getCount());
        // The activity carousel's second page view, a TextView holding the activity's title.
        TextView activity = (TextView) pager(home.findViewById(R.id.cb_activity)).getChildAt(1);
        assertEquals("红茶买二送一", activity.getText().toString());
        click(activity);
        // A carousel entry opens the detail by a pro_id string extra, while a hot-goods row
        // (below) hands over a whole ProductBean under "good".
        assertEquals("27", sent(main, GoodDetailActivity.class).getStringExtra("pro_id"));
        RecyclerView goods = home.findViewById(R.id.rv_goods);
        assertEquals(8, goods.getAdapter().getItemCount());
        clickRow(goods, 4);
        assertEquals(26, good(sent(main, GoodDetailActivity.class)).pro_id);
        // Each shortcut on the home page is paired by index with the screen it must open; sent
        // takes each intent off the queue before the next click.
        int[] ids = {R.id.tv_cart, R.id.tv_order, R.id.tv_new, R.id.tv_qr};
        Class<?>[] screens = {CartModifyActivity.class, OrderActivity.class, NewProActivity.class, QrActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home.findViewById(ids[i]));
            sent(main, screens[i]);
        }
    }

    @Test
    public void mallShowsClassesSubClassesAndPagedGoods() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        View mall = fragView(main, MallFrgment.class);
        // The sub-class and goods lists sit inside rv_mall, so scrolling and pulling act on the
        // outer list.
        RecyclerView classes = mall.findViewById(R.id.rv_one_class), outer = mall.findViewById(R.id.rv_mall);
        RecyclerView subs = outer.findViewById(R.id.rv_two_class), goods = outer.findViewById(R.id.rv_goods);
        assertEquals("数码家电", rowText(classes, 2, R.id.tv_class_name));
        assertEquals(3, subs.getAdapter().getItemCount());
        assertEquals(10, goods.getAdapter().getItemCount());
        // Choosing class 1 reloads its sub-classes and the first sub-class's goods, 8 of them;
        // choosing its sub-class 1 leaves 6.
        clickRow(classes, 1);
        assertEquals("家庭清洁", rowText(subs, 1, R.id.tv_class_name));
        assertEquals(8, goods.getAdapter().getItemCount());
        clickRow(subs, 1);
        assertEquals(6, goods.getAdapter().getItemCount());
        // Back on class 0: first page 10, one swipe to the end adds page 2 for 20, and a pull
        // replaces them with page 1 again, 10.
        clickRow(classes, 0);
        scrollToEnd(outer);
        assertEquals(20, goods.getAdapter().getItemCount());
        pull(outer);
        assertEquals(10, goods.getAdapter().getItemCount());
        clickRow(goods, 3);
        ProductBean good = good(sent(main, GoodDetailActivity.class));
        assertEquals(11, good.class_id);
        assertEquals(rowText(goods, 3, R.id.tv_pro_name), good.pro_name);
    }

    @Test
    public void discoverShowsBannerNewsAndStory() {
        // The story is removed so the first 我的故事 tap gets nothing, and is put back before the
        // second tap.
        String story = server.state().story;
        server.state().story = null;
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_discover);
        View discover = fragView(main, DiscoverFrgment.class);
        assertEquals(2, pager(discover.findViewById(R.id.vp_banner)).getAdapter().getCount());
        RecyclerView news = discover.findViewById(R.id.rv_news);
        assertEquals(10, news.getAdapter().getItemCount());
        String title = rowText(news, 2, R.id.tv_news_title);
        clickRow(news, 2);
        assertTrue(html(next(main, WebViewActivity.class)).contains(title));
        server.state().story = story;
        click(main, R.id.tv_story);
        // The failed story fetch toasts 获取失败 and opens no screen.
        assertEquals("获取失败", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.tv_story);
        assertEquals(story, html(next(main, WebViewActivity.class)));
    }

    @Test
    public void newsTabsPageByTypeAndOpenContent() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_discover);
        click(main, R.id.tv_news);
        NewsActivity news = next(main, NewsActivity.class);
        RecyclerView notices = page(news, 0);
        // Tab 2 is shown before the counts are read. By then page 1 holds 4 items and page 2 holds
        // 3.
        tab(news, 2);
        RecyclerView trade = page(news, 2);
        assertEquals(4, page(news, 1).getAdapter().getItemCount());
        assertEquals(3, trade.getAdapter().getItemCount());
        String title = rowText(trade, 1, R.id.tv_news_title);
        clickRow(trade, 1);
        WebViewActivity web = next(news, WebViewActivity.class);
        // The content page shows the item's title and its section name 行业资讯.
        assertTrue(html(web).contains(title) && html(web).contains("行业资讯"));
        tab(news, 0);
        // The notices list keeps its 10 rows across the tab switches. Its second page holds a
        // single item, 10 to 11, and that last row opens a 本公告 page.
        assertEquals(10, notices.getAdapter().getItemCount());
        scrollToEnd(notices);
        assertEquals(11, notices.getAdapter().getItemCount());
        clickRow(notices, 10);
        assertTrue(html(next(news, WebViewActivity.class)).contains("本公告"));
    }

    @Test
    public void newGoodsPageAndOpenDetailByProId() {
        MainActivity main = start(MainActivity.class);
        click(fragView(main, MainFrgment.class).findViewById(R.id.tv_new));
        NewProActivity pro = next(main, NewProActivity.class);
        RecyclerView list = pro.findViewById(R.id.rv_collect);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        clickRow(list, 15);
        String id = sent(pro, GoodDetailActivity.class).getStringExtra("pro_id");
        // The detail is opened by pro_id, so the row's name is checked against the server's
        // product of that id.
        assertEquals(rowText(list, 15, R.id.tv_pro_name), server.state().product(Integer.parseInt(id)).getString("pro_name"));
    }

    @Test
    public void searchRefusesEmptyKeywordPagesAndOpensGood() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_search);
        SerachActivity search = next(main, SerachActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_serach);
        // An empty keyword is refused with a toast and loads nothing.
        click(search, R.id.tv_serach);
        assertEquals("请输入搜索内容", toast());
        assertEquals(0, list.getAdapter().getItemCount());
        type(search, R.id.et_serach, "装");
        click(search, R.id.tv_serach);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        clickRow(list, 12);
        GoodDetailActivity detail = next(search, GoodDetailActivity.class);
        assertEquals(rowText(list, 12, R.id.tv_pro_name), text(detail, R.id.tv_name));
        // The detail opened from the 13th result shows the row's name, which contains the keyword.
        assertTrue(text(detail, R.id.tv_name).contains("装"));
    }

    @Test
    public void webPagesShowWelfareUrlAndMessageContent() throws Exception {
        MainActivity main = myTab(USER);
        click(main, R.id.iv_walfare);
        WebView web = next(main, WebViewActivity.class).findViewById(R.id.wv_content);
        // The welfare page is loaded by URL on the server, not handed over as HTML.
        assertEquals(server.url() + "/weixin/html/walfare.html", shadowOf(web).getLastLoadedUrl());
        click(main, R.id.tv_msg);
        MsgActivity msg = next(main, MsgActivity.class);
        RecyclerView list = msg.findViewById(R.id.rv_collect);
        assertEquals("提现到账", rowText(list, 5, R.id.tv_msg_title));
        clickRow(list, 5);
        // A message row hands its content to the web screen as the HTML to show.
        assertEquals("您的提现已到账。", html(next(msg, WebViewActivity.class)));
    }

    /** A short page is the last: the next pull asks for nothing, says 没有更多了 and switches load-more off. */
    @Test
    public void loadMoreStopsAfterTheShortPage() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        RecyclerView outer = fragView(main, MallFrgment.class).findViewById(R.id.rv_mall), goods = outer.findViewById(R.id.rv_goods);
        // Both swipes ask for a page: 10 + 10 + 5 = 25, so the third page is short and marks the
        // end.
        assertTrue(scrollToEnd(outer) && scrollToEnd(outer));
        assertEquals(25, goods.getAdapter().getItemCount());
        ShadowToast.reset();
        // After the short page, a swipe asks for nothing and toasts 没有更多了 once; a further swipe
        // stays silent.
        assertFalse(scrollToEnd(outer));
        assertEquals("没有更多了", toast());
        ShadowToast.reset();
        assertFalse(scrollToEnd(outer));
        assertNull(toast());
        // A sub-class with only 6 goods ends in its first answer, so the toast comes at once and
        // swiping asks for nothing.
        clickRow(outer.findViewById(R.id.rv_two_class), 1);
        assertEquals(6, goods.getAdapter().getItemCount());
        assertEquals("没有更多了", toast());
        ShadowToast.reset();
        assertFalse(scrollToEnd(outer));
        assertNull(toast());

        SerachActivity search = start(SerachActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_serach);
        type(search, R.id.et_serach, "装");
        click(search, R.id.tv_serach);
        // Pages 2 to 6 each ask; 51 = 5 full pages of 10 + 1 on page 6, so a seventh swipe asks
        // nothing.
        for (int page = 2; page <= 6; page++) {
            assertTrue(scrollToEnd(list));
        }
        assertEquals(51, list.getAdapter().getItemCount());
        assertFalse(scrollToEnd(list));
        assertEquals("没有更多了", toast());
        ShadowToast.reset();
        assertFalse(scrollToEnd(list));
        assertNull(toast());
    }

    /** The next start shows the cached hot goods and classes while the server has not answered yet. */
    @Test
    public void cachedHotGoodsAndClassesShowBeforeTheAnswer() {
        // The first start lets every answer arrive and be cached: 8 hot goods and the classes. The
        // server's data then shrinks to 2 hot goods and drops class 2.
        start(MainActivity.class);
        server.state().hot.subList(2, 8).clear();
        server.state().classes.remove(2);
        MainActivity main;
        try {
            // The stand-in answers one request at a time, holding its own lock: while the test
            // holds it, nothing is answered.
            synchronized (server) {
                // Built directly rather than with start, because start would settle and wait for
                // answers that cannot come while the lock is held.
                main = Robolectric.buildActivity(MainActivity.class).setup().get();
                main.findViewById(R.id.tab_mall).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView hot = fragView(main, MainFrgment.class).findViewById(R.id.rv_goods);
                assertEquals(8, hot.getAdapter().getItemCount());
                // Row 7 of the cached list is product 52, which the server no longer returns.
                assertEquals(server.state().product(52).getString("pro_name"), shown(hot, 7, R.id.tv_pro_name));
                RecyclerView classes = fragView(main, MallFrgment.class).findViewById(R.id.rv_one_class);
                assertEquals("数码家电", shown(classes, 2, R.id.tv_class_name));
            }
        } finally {
            // Runs after the lock is released, so the held requests are answered and replace the
            // cached lists: 2 hot goods and 2 classes.
            settle();
        }
        assertEquals(2, ((RecyclerView) fragView(main, MainFrgment.class).findViewById(R.id.rv_goods)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) fragView(main, MallFrgment.class).findViewById(R.id.rv_one_class)).getAdapter().getItemCount());
    }

    /** An answer with a code other than 1 is shown as its msg and leaves the list as it was. */
    @Test
    public void errorAnswerShowsItsMsg() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        RecyclerView outer = fragView(main, MallFrgment.class).findViewById(R.id.rv_mall);
        // With sub-class 1 of class 0 gone from the server's data, asking for its goods gets the
        // 该分类已下架 error answer.
        server.state().classes.get(0).getJSONArray("classes2").remove(1);
        clickRow(outer.findViewById(R.id.rv_two_class), 1);
        assertEquals("该分类已下架", toast());
        assertEquals(10, ((RecyclerView) outer.findViewById(R.id.rv_goods)).getAdapter().getItemCount());
    }

    /** A class without sub-classes shows no goods, pages nothing and ends a pull; an empty class list leaves the mall empty, now and at the next start. */
    @Test
    public void mallWithoutSubClassesOrClasses() throws Exception {
        // Class 2 gets an empty sub-class list before the app starts.
        server.state().classes.get(2).put("classes2", new JSONArray());
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        RecyclerView classes = fragView(main, MallFrgment.class).findViewById(R.id.rv_one_class);
        RecyclerView outer = fragView(main, MallFrgment.class).findViewById(R.id.rv_mall);
        clickRow(classes, 2);
        assertEquals(0, ((RecyclerView) outer.findViewById(R.id.rv_goods)).getAdapter().getItemCount());
        assertFalse(scrollToEnd(outer));
        assertFalse(pull(outer));
        // Reflection reads the pull-to-refresh layout's private refreshing flag, to check the pull
        // did not stay open.
        Field refreshing = PtrFrameLayout.class.getDeclaredField("refreshing");
        refreshing.setAccessible(true);
        assertFalse("the pull ended", refreshing.getBoolean(outer.getParent()));

        // With no classes at all, both the first start and the one after it, which could only show
        // what was cached, leave the class list empty.
        server.state().classes.clear();
        for (int i = 0; i < 2; i++) {
            main = start(MainActivity.class);
            click(main, R.id.tab_mall);
            assertEquals(0, ((RecyclerView) fragView(main, MallFrgment.class).findViewById(R.id.rv_one_class)).getAdapter().getItemCount());
        }
    }

    @Test
    public void failedPageOrRefreshIsAskedAgain() throws Exception {
        // The new-goods grid and the news list can refresh. Search and the mall list pass false,
        // so only their next-page request is failed.
        failsThenAsksAgain(start(NewProActivity.class).findViewById(R.id.rv_collect), true);
        failsThenAsksAgain(page(start(NewsActivity.class), 0), true);
        SerachActivity search = start(SerachActivity.class);
        type(search, R.id.et_serach, "装");
        click(search, R.id.tv_serach);
        failsThenAsksAgain(search.findViewById(R.id.rv_serach), false);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        failsThenAsksAgain(fragView(main, MallFrgment.class).findViewById(R.id.rv_mall), false);
    }

    /** A news page asked for on one tab lands there though the user swiped on at once; a refresh that finds nothing empties the list. */
    @Test
    public void newsPageLandsOnItsTabAndAnEmptyRefreshEmptiesTheList() {
        NewsActivity news = start(NewsActivity.class);
        RecyclerView notices = page(news, 0), company = page(news, 1);
        // The swipe on notices asks for page 2, and the tab switch follows before that answer is
        // settled. The answer must still land on notices (11 rows), not on the now-visible company
        // page (4).
        notices.scrollBy(0, 1000000);
        tab(news, 1);
        assertEquals(11, notices.getAdapter().getItemCount());
        assertEquals(4, company.getAdapter().getItemCount());
        // With no news left on the server, a pull gets an empty answer and the list shows no rows;
        // the new-goods grid is checked the same way after its products are cleared.
        server.state().news.clear();
        assertTrue(pull(company));
        assertEquals(0, company.getChildCount());

        RecyclerView grid = start(NewProActivity.class).findViewById(R.id.rv_collect);
        server.state().products.clear();
        assertTrue(pull(grid));
        assertEquals(0, grid.getChildCount());
    }

    /** The text a laid-out row shows. */
    private static String shown(RecyclerView rv, int pos, int textId) {
        // Reads a row that is already laid out without scrolling, unlike rowText: while the test
        // holds the server's lock, settle could not finish.
        return text(rv.findViewHolderForAdapterPosition(pos).itemView, textId);
    }

    private static ProductBean good(Intent intent) {
        // Detail intents sent from goods lists carry the product under the "good" extra.
        return (ProductBean) intent.getSerializableExtra("good");
    }
}
