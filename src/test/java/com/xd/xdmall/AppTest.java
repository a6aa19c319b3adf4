/*
 * Runs the app's screens under Robolectric against a local MallServer, started once per JVM on a
 * port it picks and published to the app through the xdmall.domain system property. Before every
 * test the server's data is reset and the default CookieManager's cookies are dropped, so each
 * test begins with seeded data and no session. Tests act as a user through start, next, click and
 * the list helpers. Each helper that can send a request ends in settle, which pumps the main
 * looper until RequestQueue reports nothing unfinished. Every activity opened by start is recorded
 * and destroyed after the test, newest first.
 */
package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.activity.PayActivity;
import com.xd.xdmall.activity.WebViewActivity;
import com.xd.xdmall.model.ProductBean;
import com.yolanda.nohttp.rest.RequestQueue;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests: the mall server stand-in on a free port (the app points at it through the
 * xdmall.domain property), reseeded and logged out before each test, and helpers to act as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Accounts the tests log in as; login sends the same password, 123456, for either.
     */
    public static final String USER = "13800000001";
    public static final String AGENT = "13800000002";
    /**
     * Static, so one server serves every test class in the JVM; offline replaces the instance with
     * a new one on the same port.
     */
    protected static MallServer server;
    /**
     * Controllers of the activities opened through start, in the order they were opened;
     * destroyStarted empties it after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() {
        // The property is set only here, with the first server's URL; offline later restarts on
        // that same port, so the URL stays valid for the rest of the run.
        if (server == null) {
            server = MallServer.start(0);
            System.setProperty("xdmall.domain", server.url());
        }
        // Runs before every test, so data a test removes or adds (carts, classes, news) never
        // carries into the next one.
        server.reset();
        // login posts through HttpURLConnection, whose cookies go to the default CookieHandler;
        // emptying its store logs out. If the default handler is not a CookieManager, nothing is
        // cleared.
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }

    /** Waits for the app's requests, running their callbacks on the main looper. */
    public static void settle() {
        // Gives requests 15 seconds in all. Each pass idles the main looper first, because a
        // finished request's callback may queue the next request, for example a list asking for
        // its following page.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // With nothing left in flight, a final idle runs the callbacks posted by the last
            // answer, so the screen shows that answer before settle returns.
            if (RequestQueue.unfinished() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                // A short sleep hands time to the request threads instead of spinning on the
                // looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("requests still running");
    }

    /** Logs in as the given account the way LoginActivity does: the session cookie is kept. */
    public static void login(String account) throws Exception {
        // The body is the form account=...&password=123456. Only the 200 status is checked; the
        // response stream is opened and closed without being read.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/login/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("account=" + account + "&password=123456").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. settle then waits
        // for the requests sent from those callbacks, so the returned screen already shows the
        // server's answers.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /** The checkout a product's 立即购买 opens, for num of the product. */
    public static PayActivity buy(int proId, int num) {
        // Builds the product from the server's current JSON and sets the bought quantity. The
        // extras type "detail" and pro match what the detail screen's 立即购买 sends.
        ProductBean pro = JSON.toJavaObject(server.state().product(proId), ProductBean.class);
        pro.num = num;
        return start(PayActivity.class, new Intent().putExtra("type", "detail").putExtra("pro", pro));
    }

    /** Destroys the screens a test started, so none stays subscribed on the EventBus for the next. */
    @After
    public void destroyStarted() {
        // Newest first, so a screen opened from another is torn down before its opener. Ones
        // already destroyed during the test are skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        started.clear();
    }

    /** Starts the screen the given one asked for, with the intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, sent(from, cls));
    }

    /** The intent of the screen the given one asked for, checked to be for that class. */
    public static Intent sent(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call for
        // the same start finds nothing or the next screen's intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // The match is by the component's class name, e.g. com.xd.xdmall.activity.PayActivity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in as the account and starts MainActivity on its 我的 tab. */
    public static MainActivity myTab(String account) throws Exception {
        login(account);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_my);
        return main;
    }

    /** The view of the screen's fragment of that class (MainActivity's tabs). */
    public static View fragView(FragmentActivity a, Class<? extends Fragment> cls) {
        // Returns the view of the first attached fragment of that class. If none is attached, it
        // throws an AssertionError carrying the class name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getName());
    }

    /**
     * Looks the view up by id, asserts it exists, clicks it and then settles for any request the
     * click sent.
     */
    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        settle();
    }

    /**
     * Only sets the text and does not settle, because typing sends no request; the following click
     * does.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view as the user does and waits for what that asked. */
    public static void click(View v) {
        v.performClick();
        settle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the TextView of that id inside root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric keeps the most recent toast until ShadowToast.reset. Without a toast since then,
     * this is null.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Alipay answers on its own thread: waits at most ms for a toast (reset them first) and returns it. */
    public static String waitToast(int ms) throws InterruptedException {
        // Up to ms/10 passes of 10 ms each; for ms = 10000 that is at most 1000 passes. It stops
        // at the first toast seen, so an earlier toast left unreset would return at once.
        for (int i = 0; i < ms / 10 && toast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return toast();
    }

    /** The row at that position, scrolled into view. */
    public static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled and settled first; settle also lets a page load triggered by the scroll
        // finish.
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text a row shows in its TextView of that id. */
    public static String rowText(RecyclerView rv, int pos, int id) {
        return text(row(rv, pos), id);
    }

    /** Taps a row as the user does. */
    public static void clickRow(RecyclerView rv, int pos) {
        click(row(rv, pos));
    }

    /** Scrolls the list from its top to its end, as a user swipes up to see more; true if that asked for a page. */
    public static boolean scrollToEnd(RecyclerView rv) {
        // The huge scroll up puts the list at its top, so the scroll down always crosses to the
        // end and fires the end-of-list listener even if the list was already there.
        rv.scrollBy(0, -1000000);
        rv.scrollBy(0, 1000000);
        // Read before settle. It is true only when the scroll queued a request that has not
        // finished yet.
        boolean asked = RequestQueue.unfinished() > 0;
        settle();
        return asked;
    }

    /** Back to the top of the list, then a finger pulling its pull-to-refresh parent down; true if that asked for a page. */
    public static boolean pull(RecyclerView rv) {
        // The pull only engages when the list is at its top.
        rv.scrollToPosition(0);
        settle();
        // The list's direct parent is taken to be the pull-to-refresh layout that receives the
        // touch events.
        View ptr = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y=50, then moves at y=70, 120, 170, 220 and 270 (320 ends the loop), then up at
        // y=300: a 250 px drag down, timed t to t+400 ms.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 300; y += 50) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
        boolean asked = RequestQueue.unfinished() > 0;
        settle();
        return asked;
    }

    /** Runs the steps with the server away, as with no network; then it is back on its port with its state as it was. */
    public static void offline(Runnable steps) throws Exception {
        // The port and the private state field are saved before stopping. After the restart the
        // same state object is put back, so data changes made earlier in the test survive, and the
        // same port keeps xdmall.domain pointing at the server.
        int port = server.port();
        Object state = field(server, "state");
        server.stop();
        try {
            steps.run();
        } finally {
            server = MallServer.start(port);
            Field f = MallServer.class.getDeclaredField("state");
            f.setAccessible(true);
            f.set(server, state);
        }
    }

    /**
     * A next page and then a refresh of the list fail for want of a network and say so; each is asked
     * for again when the user swipes up or pulls down once more (refreshes is false where the list has none).
     */
    public static void failsThenAsksAgain(RecyclerView rv, boolean refreshes) throws Exception {
        // The no_net resource is the text the app toasts when a request cannot reach the server.
        // Toasts are reset first so an older one cannot satisfy the assertion.
        String noNet = RuntimeEnvironment.getApplication().getString(R.string.no_net);
        ShadowToast.reset();
        // The page request fails while the server is down. The next scrollToEnd runs with the
        // server back and must queue a request again, showing the failure did not leave load-more
        // stuck.
        offline(() -> scrollToEnd(rv));
        assertEquals(noNet, toast());
        assertTrue("the next page is asked again", scrollToEnd(rv));
        if (refreshes) {
            ShadowToast.reset();
            offline(() -> pull(rv));
            assertEquals(noNet, toast());
            assertTrue("the refresh is asked again", pull(rv));
        }
    }

    /** Taps tab t of the screen's tl_order tabs and lets its vp_order pager scroll there. */
    public static void tab(Activity a, int t) {
        ((ViewGroup) ((TabLayout) a.findViewById(R.id.tl_order)).getChildAt(0)).getChildAt(t).performClick();
        // The TabLayout's first child holds one view per tab in order, so its child t is tab t;
        // clicking it starts the pager's smooth scroll.
        settle();
        ViewPager vp = a.findViewById(R.id.vp_order);
        // 60 frames of 16 ms, about 960 ms of clock. Each frame's computeScroll steps the pager's
        // scroller, since no real drawing drives it.
        for (int i = 0; i < 60; i++) { // frames of the pager's smooth scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            vp.computeScroll();
        }
        settle();
    }

    /** The list (rv_order) of the page at that position of the screen's vp_order pager. */
    public static RecyclerView page(Activity a, int position) {
        ViewPager vp = a.findViewById(R.id.vp_order);
        for (int i = 0; i < vp.getChildCount(); i++) {
            // Pages are matched by their left edge rather than by child order. With a width of
            // 480, position 2 is the child whose left is 960.
            if (vp.getChildAt(i).getLeft() == position * vp.getWidth()) {
                return vp.getChildAt(i).findViewById(R.id.rv_order);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The ViewPager inside a banner view. */
    public static ViewPager pager(View banner) {
        // The banner's first child is taken to be its ViewPager.
        return (ViewPager) ((ViewGroup) banner).getChildAt(0);
    }

    /** The custom view of the latest dialog, a MaterialDialog still showing. */
    public static View dialogView() {
        // The cast fails if the latest dialog is not a MaterialDialog, and the assertion fails if
        // it was already dismissed.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getCustomView();
    }

    /** The HTML the web screen was given to show. */
    public static String html(WebViewActivity web) {
        // Only content given through loadDataWithBaseURL is returned; a page opened by URL is read
        // with getLastLoadedUrl instead.
        return shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
    }

    /** A field of the object read by reflection, private or not. */
    public static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** What Glide was asked to load into the view: its request's model (a URL or a resource id). */
    public static Object glideModel(View v) throws Exception {
        // The view's tag is taken to be Glide's request, whose private model field holds what was
        // asked to load.
        return field(v.getTag(), "model");
    }
}
