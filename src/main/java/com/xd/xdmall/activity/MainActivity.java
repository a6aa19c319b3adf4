/*
 * Hosts four tab fragments in one container and switches between them by hiding and showing, so
 * each fragment keeps its state. onCreate adds the fragments once under tags "tab0" to "tab3", or
 * reuses the ones the FragmentManager restored, hides them all, and then calls showTab. index
 * tracks the visible tab and is saved in onSaveInstanceState, so the same tab reopens after
 * recreation. showTab also recolours the four tab labels.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xd.xdmall.R;
import com.xd.xdmall.application.BaseActivity;
import com.xd.xdmall.fragment.DiscoverFrgment;
import com.xd.xdmall.fragment.MainFrgment;
import com.xd.xdmall.fragment.MallFrgment;
import com.xd.xdmall.fragment.MyFrgment;

import java.util.List;

/**
 * 主界面：首页、商城、发现、我的四个标签，顶部搜索和消息入口
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindViews({R.id.tab_main, R.id.tab_mall, R.id.tab_discover, R.id.tab_my})
    List<TextView> tabs;

    /**
     * Slot i belongs to tab i and matches both the order of tabs and the tag "tab"+i.
     */
    private Fragment[] fragments;
    /**
     * 当前显示的标签，-1表示还没有
     */
    private int index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // 四个fragment只添加一次，之后只切换显示；重建时用FragmentManager恢复的那四个
        fragments = new Fragment[]{new MainFrgment(), new MallFrgment(), new DiscoverFrgment(), new MyFrgment()};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored == null) {
                ft.add(R.id.fl_content, fragments[i], "tab" + i);
            } else {
                fragments[i] = restored;
            }
            // Every fragment starts hidden, including restored ones that were visible before, so
            // showTab is the only place that reveals one.
            ft.hide(fragments[i]);
        }
        ft.commit();
        // A fresh start opens tab 0, and a recreation uses the saved index. index is still -1 at
        // this point, so showTab never returns early here.
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("index"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }

    @OnClick({R.id.tab_main, R.id.tab_mall, R.id.tab_discover, R.id.tab_my, R.id.tv_search, R.id.tv_msg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_main:
                showTab(0);
                break;
            case R.id.tab_mall:
                showTab(1);
                break;
            case R.id.tab_discover:
                showTab(2);
                break;
            case R.id.tab_my:
                showTab(3);
                break;
            case R.id.tv_search://搜索
                startActivity(SerachActivity.class);
                break;
            case R.id.tv_msg://消息
                startActivity(MsgActivity.class);
                break;
        }
    }

    /**
     * 显示第i个标签，隐藏当前标签
     */
    private void showTab(int i) {
        // Tapping the tab that is already showing does nothing and commits no transaction.
        if (i == index) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // index is -1 only before the first call, when no fragment is showing yet.
        if (index >= 0) {
            ft.hide(fragments[index]);
        }
        ft.show(fragments[i]).commit();
        for (int j = 0; j < tabs.size(); j++) {
            // For example, showTab(2) colours the third label colorPrimary and the other three
            // with the text colour.
            tabs.get(j).setTextColor(ContextCompat.getColor(this, j == i ? R.color.colorPrimary : R.color.text));
        }
        index = i;
    }
}
