/*
 * Checks MainActivity's four bottom tabs. Starting shows the home fragment, each tab button makes
 * its own fragment visible, and the home lists are filled from server. After a recreate, each tab
 * fragment exists exactly once and only the selected one is visible. Fragments are picked out by
 * their package, com.xd.xdmall.fragment, so any other fragment the manager holds is ignored. The
 * first test relies on getFragments() listing the tabs in the order home, mall, discover, 我的.
 */
package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.fragment.DiscoverFrgment;
import com.xd.xdmall.fragment.MainFrgment;
import com.xd.xdmall.fragment.MallFrgment;
import com.xd.xdmall.fragment.MyFrgment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartTest extends AppTest {
    @Test
    public void startShowsFourTabsAndHomeGoods() {
        MainActivity main = start(MainActivity.class);
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments from the app's fragment package count as tabs.
            if (f.getClass().getPackage().getName().equals("com.xd.xdmall.fragment")) {
                fragments.add(f);
            }
        }
        // Indices 0 to 3 are expected to be the home, mall, discover and 我的 fragments in that
        // order.
        assertEquals(4, fragments.size());
        assertTrue(fragments.get(0) instanceof MainFrgment && fragments.get(0).isVisible());
        click(main, R.id.tab_mall);
        assertTrue(fragments.get(1) instanceof MallFrgment && fragments.get(1).isVisible());
        click(main, R.id.tab_discover);
        assertTrue(fragments.get(2) instanceof DiscoverFrgment && fragments.get(2).isVisible());
        click(main, R.id.tab_my);
        assertTrue(fragments.get(3) instanceof MyFrgment && fragments.get(3).isVisible());
        // Showing 我的 must hide home, so only one tab is visible at a time.
        assertTrue(!fragments.get(0).isVisible());
        // the home tab is filled from the stand-in: its hot goods and its banners
        View home = fragments.get(0).getView();
        RecyclerView goods = home.findViewById(R.id.rv_goods);
        // One goods row for every entry in the server's hot list.
        assertEquals(server.state().hot.size(), goods.getAdapter().getItemCount());
        ViewPager banners = pager(home.findViewById(R.id.vp_banner));
        // Only banners whose banner_type is "1" become pages of the banner pager.
        assertEquals(server.state().banners.stream().filter(b -> "1".equals(b.getString("banner_type"))).count(),
                banners.getAdapter().getCount());
    }

    /** Rebuilt on 我的 (turned, or back after its process was stopped): one of each tab, 我的 alone shown. */
    @Test
    public void rebuildKeepsOneTabShown() {
        // setup() takes the activity through create, start and resume before 我的 is selected.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(c.get(), R.id.tab_my);
        // recreate() destroys and rebuilds the activity the way a configuration change does, so
        // the tab fragments come back through the fragment manager's saved state.
        c.recreate();
        settle();
        assertShown(c.get(), MyFrgment.class);
        // The 我的 button text keeps the selected colour, colorPrimary, after the rebuild.
        assertEquals(ContextCompat.getColor(c.get(), R.color.colorPrimary), ((TextView) c.get().findViewById(R.id.tab_my)).getCurrentTextColor());
        int[] tabs = {R.id.tab_main, R.id.tab_mall, R.id.tab_discover, R.id.tab_my};
        Class<?>[] shown = {MainFrgment.class, MallFrgment.class, DiscoverFrgment.class, MyFrgment.class};
        // Each tab is clicked in turn and must be the only one shown after its click.
        for (int i = 0; i < tabs.length; i++) {
            click(c.get(), tabs[i]);
            assertShown(c.get(), shown[i]);
        }
        // Takes the rebuilt activity to destroyed at the end of the test.
        c.pause().stop().destroy();
    }

    /** The four tab fragments are there once each, and only the one of that class is visible. */
    private static void assertShown(MainActivity main, Class<?> cls) {
        Set<Class<?>> tabs = new HashSet<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getPackage().getName().equals("com.xd.xdmall.fragment")) {
                // add() returns false for a class already seen, so a second copy of any tab
                // fragment fails here.
                assertTrue(tabs.add(f.getClass()));
                // A fragment must be visible exactly when its class is the expected one.
                assertEquals(cls == f.getClass(), f.isVisible());
            }
        }
        // All four tab classes must be present.
        assertEquals(4, tabs.size());
    }
}
