package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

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
import com.yolanda.nohttp.rest.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-7 and 30: home, mall, discover, news, new goods, search and the web pages. */
public class BrowseTest extends AppTest {

    @Test
    public void homeShowsBannersActivitiesHotGoodsAndShortcuts() {
        MainActivity main = start(MainActivity.class);
        View home = frag(main, MainFrgment.class);
        assertEquals(3, pager(home, R.id.vp_banner).getAdapter().getCount());
        TextView activity = (TextView) pager(home, R.id.cb_activity).getChildAt(1);
        assertEquals("红茶买二送一", activity.getText().toString());
        press(activity);
        assertEquals("27", sent(main, GoodDetailActivity.class).getStringExtra("pro_id"));
        RecyclerView goods = home.findViewById(R.id.rv_goods);
        assertEquals(8, goods.getAdapter().getItemCount());
        assertEquals(26, good(sent(tap(main, goods, 4), GoodDetailActivity.class)).pro_id);
        int[] ids = {R.id.tv_cart, R.id.tv_order, R.id.tv_new, R.id.tv_qr};
        Class<?>[] screens = {CartModifyActivity.class, OrderActivity.class, NewProActivity.class, QrActivity.class};
        for (int i = 0; i < ids.length; i++) {
            press(home.findViewById(ids[i]));
            sent(main, screens[i]);
        }
    }

    @Test
    public void mallShowsClassesSubClassesAndPagedGoods() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        View mall = frag(main, MallFrgment.class);
        RecyclerView classes = mall.findViewById(R.id.rv_one_class), outer = mall.findViewById(R.id.rv_mall);
        RecyclerView subs = outer.findViewById(R.id.rv_two_class), goods = outer.findViewById(R.id.rv_goods);
        assertEquals("数码家电", name(classes, 2, R.id.tv_class_name));
        assertEquals(3, subs.getAdapter().getItemCount());
        assertEquals(10, goods.getAdapter().getItemCount());
        tap(main, classes, 1);
        assertEquals("家庭清洁", name(subs, 1, R.id.tv_class_name));
        assertEquals(8, goods.getAdapter().getItemCount());
        tap(main, subs, 1);
        assertEquals(6, goods.getAdapter().getItemCount());
        tap(main, classes, 0);
        toEnd(outer);
        assertEquals(20, goods.getAdapter().getItemCount());
        outer.scrollBy(0, -100000);
        pull(mall.findViewById(R.id.ptr_load));
        assertEquals(10, goods.getAdapter().getItemCount());
        ProductBean good = good(sent(tap(main, goods, 3), GoodDetailActivity.class));
        assertEquals(11, good.class_id);
        assertEquals(name(goods, 3, R.id.tv_pro_name), good.pro_name);
    }

    @Test
    public void discoverShowsBannerNewsAndStory() {
        String story = server.state().story;
        server.state().story = null;
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_discover);
        View discover = frag(main, DiscoverFrgment.class);
        assertEquals(2, pager(discover, R.id.vp_banner).getAdapter().getCount());
        RecyclerView news = discover.findViewById(R.id.rv_news);
        assertEquals(10, news.getAdapter().getItemCount());
        String title = name(news, 2, R.id.tv_news_title);
        assertTrue(html(next(tap(main, news, 2), WebViewActivity.class)).contains(title));
        server.state().story = story;
        click(main, R.id.tv_story);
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
        TabLayout tabs = news.findViewById(R.id.tl_order);
        tabs.getTabAt(2).select();
        settle();
        RecyclerView notices = page(news, 0), trade = page(news, 2);
        assertEquals(4, page(news, 1).getAdapter().getItemCount());
        assertEquals(3, trade.getAdapter().getItemCount());
        String title = name(trade, 1, R.id.tv_news_title);
        WebViewActivity web = next(tap(news, trade, 1), WebViewActivity.class);
        assertTrue(html(web).contains(title) && html(web).contains("行业资讯"));
        tabs.getTabAt(0).select();
        settle();
        assertEquals(10, notices.getAdapter().getItemCount());
        toEnd(notices);
        assertEquals(11, notices.getAdapter().getItemCount());
        assertTrue(html(next(tap(news, notices, 10), WebViewActivity.class)).contains("本公告"));
    }

    @Test
    public void newGoodsPageAndOpenDetailByProId() {
        MainActivity main = start(MainActivity.class);
        press(frag(main, MainFrgment.class).findViewById(R.id.tv_new));
        NewProActivity pro = next(main, NewProActivity.class);
        RecyclerView list = pro.findViewById(R.id.rv_collect);
        assertEquals(10, list.getAdapter().getItemCount());
        toEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        String id = sent(tap(pro, list, 15), GoodDetailActivity.class).getStringExtra("pro_id");
        assertEquals(name(list, 15, R.id.tv_pro_name), server.state().product(Integer.parseInt(id)).getString("pro_name"));
    }

    @Test
    public void searchRefusesEmptyKeywordPagesAndOpensGood() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_search);
        SerachActivity search = next(main, SerachActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_serach);
        click(search, R.id.tv_serach);
        assertEquals("请输入搜索内容", toast());
        assertEquals(0, list.getAdapter().getItemCount());
        type(search, R.id.et_serach, "装");
        click(search, R.id.tv_serach);
        assertEquals(10, list.getAdapter().getItemCount());
        toEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        GoodDetailActivity detail = next(tap(search, list, 12), GoodDetailActivity.class);
        assertEquals(name(list, 12, R.id.tv_pro_name), text(detail, R.id.tv_name));
        assertTrue(text(detail, R.id.tv_name).contains("装"));
    }

    @Test
    public void webPagesShowWelfareUrlAndMessageContent() throws Exception {
        login(USER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_my);
        click(main, R.id.iv_walfare);
        WebView web = next(main, WebViewActivity.class).findViewById(R.id.wv_content);
        assertEquals(server.url() + "/weixin/html/walfare.html", shadowOf(web).getLastLoadedUrl());
        click(main, R.id.tv_msg);
        MsgActivity msg = next(main, MsgActivity.class);
        RecyclerView list = msg.findViewById(R.id.rv_collect);
        assertEquals("提现到账", name(list, 5, R.id.tv_msg_title));
        assertEquals("您的提现已到账。", html(next(tap(msg, list, 5), WebViewActivity.class)));
    }

    /** A short page is the last: the next pull asks for nothing, says 没有更多了 and switches load-more off. */
    @Test
    public void loadMoreStopsAfterTheShortPage() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        RecyclerView outer = frag(main, MallFrgment.class).findViewById(R.id.rv_mall), goods = outer.findViewById(R.id.rv_goods);
        assertTrue(toEnd(outer) && toEnd(outer));
        assertEquals(25, goods.getAdapter().getItemCount());
        ShadowToast.reset();
        assertFalse(toEnd(outer));
        assertEquals("没有更多了", toast());
        ShadowToast.reset();
        assertFalse(toEnd(outer));
        assertNull(toast());
        tap(main, outer.findViewById(R.id.rv_two_class), 1);
        assertEquals(6, goods.getAdapter().getItemCount());
        assertEquals("没有更多了", toast());
        ShadowToast.reset();
        assertFalse(toEnd(outer));
        assertNull(toast());

        SerachActivity search = start(SerachActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_serach);
        type(search, R.id.et_serach, "装");
        click(search, R.id.tv_serach);
        for (int page = 2; page <= 6; page++) {
            assertTrue(toEnd(list));
        }
        assertEquals(51, list.getAdapter().getItemCount());
        assertFalse(toEnd(list));
        assertEquals("没有更多了", toast());
        ShadowToast.reset();
        assertFalse(toEnd(list));
        assertNull(toast());
    }

    /** The next start shows the cached hot goods and classes while the server has not answered yet. */
    @Test
    public void cachedHotGoodsAndClassesShowBeforeTheAnswer() {
        start(MainActivity.class);
        server.state().hot.subList(2, 8).clear();
        server.state().classes.remove(2);
        MainActivity main;
        try {
            // The stand-in answers one request at a time, holding its own lock: while the test
            // holds it, nothing is answered.
            synchronized (server) {
                main = Robolectric.buildActivity(MainActivity.class).setup().get();
                main.findViewById(R.id.tab_mall).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView hot = frag(main, MainFrgment.class).findViewById(R.id.rv_goods);
                assertEquals(8, hot.getAdapter().getItemCount());
                assertEquals(server.state().product(52).getString("pro_name"), shown(hot, 7, R.id.tv_pro_name));
                RecyclerView classes = frag(main, MallFrgment.class).findViewById(R.id.rv_one_class);
                assertEquals("数码家电", shown(classes, 2, R.id.tv_class_name));
            }
        } finally {
            settle();
        }
        assertEquals(2, ((RecyclerView) frag(main, MainFrgment.class).findViewById(R.id.rv_goods)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) frag(main, MallFrgment.class).findViewById(R.id.rv_one_class)).getAdapter().getItemCount());
    }

    /** An answer with a code other than 1 is shown as its msg and leaves the list as it was. */
    @Test
    public void errorAnswerShowsItsMsg() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mall);
        RecyclerView outer = frag(main, MallFrgment.class).findViewById(R.id.rv_mall);
        server.state().classes.get(0).getJSONArray("classes2").remove(1);
        tap(main, outer.findViewById(R.id.rv_two_class), 1);
        assertEquals("该分类已下架", toast());
        assertEquals(10, ((RecyclerView) outer.findViewById(R.id.rv_goods)).getAdapter().getItemCount());
    }

    private static View frag(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getName());
    }

    private static ViewPager pager(View root, int bannerId) {
        return (ViewPager) ((ViewGroup) root.findViewById(bannerId)).getChildAt(0);
    }

    /** The list of NewsActivity's page at that position. */
    private static RecyclerView page(NewsActivity news, int position) {
        ViewPager vp = news.findViewById(R.id.vp_order);
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getLeft() == position * vp.getWidth()) {
                return vp.getChildAt(i).findViewById(R.id.rv_order);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String name(RecyclerView rv, int pos, int textId) {
        row(rv, pos);
        return shown(rv, pos, textId);
    }

    /** The text a laid-out row shows. */
    private static String shown(RecyclerView rv, int pos, int textId) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(textId)).getText().toString();
    }

    /** Taps a row as the user does; returns the screen the tap starts from. */
    private static <T extends Activity> T tap(T from, RecyclerView rv, int pos) {
        press(row(rv, pos));
        return from;
    }

    private static void press(View v) {
        v.performClick();
        settle();
    }

    /** Scrolls the list from its top to its end, as a user swipes up to see more; true if that asked for a page. */
    private static boolean toEnd(RecyclerView rv) {
        rv.scrollBy(0, -1000000);
        rv.scrollBy(0, 1000000);
        boolean asked = RequestQueue.unfinished() > 0;
        settle();
        return asked;
    }

    /** A downward drag on the pull-to-refresh layout. */
    private static void pull(View ptr) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] m : moves) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        }
        settle();
    }

    private static Intent sent(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ProductBean good(Intent intent) {
        return (ProductBean) intent.getSerializableExtra("good");
    }

    private static String html(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
    }
}
