package com.xd.xdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xd.xdmall.activity.MainActivity;
import com.xd.xdmall.fragment.DiscoverFrgment;
import com.xd.xdmall.fragment.MainFrgment;
import com.xd.xdmall.fragment.MallFrgment;
import com.xd.xdmall.fragment.MyFrgment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {
    @Test
    public void startShowsFourTabsAndHomeGoods() {
        MainActivity main = start(MainActivity.class);
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getPackage().getName().equals("com.xd.xdmall.fragment")) {
                fragments.add(f);
            }
        }
        assertEquals(4, fragments.size());
        assertTrue(fragments.get(0) instanceof MainFrgment && fragments.get(0).isVisible());
        click(main, R.id.tab_mall);
        assertTrue(fragments.get(1) instanceof MallFrgment && fragments.get(1).isVisible());
        click(main, R.id.tab_discover);
        assertTrue(fragments.get(2) instanceof DiscoverFrgment && fragments.get(2).isVisible());
        click(main, R.id.tab_my);
        assertTrue(fragments.get(3) instanceof MyFrgment && fragments.get(3).isVisible());
        assertTrue(!fragments.get(0).isVisible());
        // the home tab is filled from the stand-in: its hot goods and its banners
        View home = fragments.get(0).getView();
        RecyclerView goods = home.findViewById(R.id.rv_goods);
        assertEquals(server.state().hot.size(), goods.getAdapter().getItemCount());
        ViewPager banners = pager(home.findViewById(R.id.vp_banner));
        assertEquals(server.state().banners.stream().filter(b -> "1".equals(b.getString("banner_type"))).count(),
                banners.getAdapter().getCount());
    }
}
