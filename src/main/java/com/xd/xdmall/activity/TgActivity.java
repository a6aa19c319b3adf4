/*
 * Shows two paged lists of users under two tabs: the first tab is filled from TG_ALL (rows in
 * bean.all) and the second from MY_SPONSER (rows in bean.dealer). Each tab has its own list,
 * adapter, pull layout, page counter and hasMore flag, and these sit side by side as the 0 and 1
 * fields. onCreate builds both pages and requests page 1 of each. After that, type (the selected
 * page) decides whether a refresh, load-more or row tap goes to the first-tab or second-tab
 * request and list. First-page requests reset that tab's paging state, and load-more requests
 * advance it.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.TgAllAdapter;
import com.xd.xdmall.adapter.VpViewAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.TgAllBean;
import com.xd.xdmall.model.UserBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.DividerLine;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TgActivity extends ToolBarActivity {

    @BindView(R.id.tl_order)
    TabLayout tlOrder;
    @BindView(R.id.vp_order)
    ViewPager vpOrder;

    /**
     * Header/footer wrappers around the TgAllAdapter of list0 and list1. The request callbacks
     * call notifyDataSetChanged on these after changing a list.
     */
    private RecyclerAdapterWithHF orderAdapter0, orderAdapter1;
    /**
     * Pull layouts found inside the two inflated pages. Their refresh and load-more callbacks pick
     * the tab by type.
     */
    private PtrClassicFrameLayout ptr0, ptr1;
    /**
     * Row data for the two tabs. The adapters hold these lists, so they are cleared and filled in
     * place and never replaced.
     */
    private List<UserBean> list0, list1;

    /**
     * Turns false once a page comes back empty or shorter than pager.pageSize. Every successful
     * first-page load sets it back to true, and the load-more listener reads it before sending.
     */
    private Boolean hasMore0 = true;
    private Boolean hasMore1 = true;
    /**
     * Page numbers start at 1. A loaded first page sets them back to 1, and load-more increments
     * them before sending.
     */
    private int page0 = 1;
    /**
     * Follows the same rules as page0, for the second tab.
     */
    private int page1 = 1;

    /**
     * Index of the selected ViewPager page, 0 or 1. Only onPageSelected sets it, and the refresh,
     * load-more and item click handlers read it to choose a tab.
     */
    private int type = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // ButterKnife.bind fills tlOrder and vpOrder, which initView needs, so it must run first.
        ButterKnife.bind(this);
        // initView must run before initData, because the request callbacks use ptr0, ptr1, list0,
        // list1 and the adapters.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // Keeps type in step with the page the user sees. The other two callbacks do nothing.
        vpOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                type = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Both first pages are requested right away, each with what 1. Each request turns loading
        // on in onStart and off in onFinish.
        tgRequest();
        dealerRequest();
    }

    private void tgRequest() {
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "1");
        request(1, NoHttpUtils.beanRequest(Api.TG_ALL, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {
                isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                // Load-more is turned back on before the code is checked, so a successful refresh
                // reopens paging even after an earlier end.
                hasMore0 = true;
                ptr0.refreshComplete();
                ptr0.setLoadMoreEnable(true);
                TgAllBean bean = response.get();
                // A code other than 1 shows the server msg and leaves list0 and page0 as they
                // were.
                if (bean.code != 1) {
                    ToastUtil.showToast(TgActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    // A first page with code 1 restarts paging: page0 goes back to 1 and list0 is
                    // emptied before the new rows go in.
                    page0 = 1;
                    list0.clear();
                    // On a null or empty result, the cleared list is shown and paging stops.
                    if (bean.all == null || bean.all.size() == 0) {
                        orderAdapter0.notifyDataSetChanged();
                        ToastUtil.showToastBottom(TgActivity.this, "没有更多了");
                        ptr0.setLoadMoreEnable(false);
                        hasMore0 = false;
                    } else {
                        list0.addAll(bean.all);
                        orderAdapter0.notifyDataSetChanged();
                        // A short page ends paging. For example, with pageSize 10, a page of 7
                        // rows sets hasMore0 false and disables load-more. A page of exactly 10
                        // keeps load-more on, and the next load asks for page 2.
                        if (bean.all.size() < pageSize) {
                            hasMore0 = false;
                            ptr0.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                // On failure the old rows and page0 stay; only the refresh is ended.
                ptr0.refreshComplete();
                ToastUtil.showToast(TgActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * Works like tgRequest for the second tab: it calls MY_SPONSER, reads rows from bean.dealer
     * into list1, and keeps its state in page1, hasMore1 and ptr1.
     */
    private void dealerRequest() {
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "1");
        request(1, NoHttpUtils.beanRequest(Api.MY_SPONSER, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {
                isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                hasMore1 = true;
                ptr1.refreshComplete();
                ptr1.setLoadMoreEnable(true);
                TgAllBean bean = response.get();
                if (bean.code != 1) {
                    ToastUtil.showToast(TgActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    page1 = 1;
                    list1.clear();
                    if (bean.dealer == null || bean.dealer.size() == 0) {
                        orderAdapter1.notifyDataSetChanged();
                        ToastUtil.showToastBottom(TgActivity.this, "没有更多了");
                        ptr1.setLoadMoreEnable(false);
                        hasMore1 = false;
                    } else {
                        list1.addAll(bean.dealer);
                        orderAdapter1.notifyDataSetChanged();
                        if (bean.dealer.size() < pageSize) {
                            hasMore1 = false;
                            ptr1.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                ptr1.refreshComplete();
                ToastUtil.showToast(TgActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * Appends the next page of the first tab. page0 goes up before sending and down again on
     * failure or a code other than 1, so a retry asks for the same page. For example, with page0
     * at 2, page 3 is sent, and a failure puts page0 back to 2. isLoad(true) is called here
     * because onStart is empty.
     */
    private void LoadRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        page0++;
        param.put("pageNumber", page0 + "");

        request(1, NoHttpUtils.beanRequest(Api.TG_ALL, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                ptr0.loadMoreComplete(true);
                TgAllBean bean = response.get();
                if (bean.code != 1) {
                    page0--;
                    ToastUtil.showToast(TgActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    // An empty page leaves page0 raised and turns load-more off.
                    if (bean.all == null || bean.all.size() == 0) {
                        ToastUtil.showToast(TgActivity.this, "没有更多了");
                        ptr0.setLoadMoreEnable(false);
                        hasMore0 = false;
                    } else {
                        list0.addAll(bean.all);
                        orderAdapter0.notifyDataSetChanged();
                        // A short page sets hasMore0 false but leaves load-more on. The next
                        // trigger then goes through the listener's !hasMore0 branch, which shows
                        // the toast and disables load-more.
                        if (bean.all.size() < pageSize) {
                            hasMore0 = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                page0--;
                ptr0.loadMoreComplete(true);
                ToastUtil.showToast(TgActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * Works like LoadRequest for the second tab, using page1, list1, ptr1 and bean.dealer from
     * MY_SPONSER.
     */
    private void LoadDealerRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        page1++;
        param.put("pageNumber", page1 + "");
        request(1, NoHttpUtils.beanRequest(Api.MY_SPONSER, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                ptr1.loadMoreComplete(true);
                TgAllBean bean = response.get();
                if (bean.code != 1) {
                    page1--;
                    ToastUtil.showToast(TgActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    if (bean.dealer == null || bean.dealer.size() == 0) {
                        ToastUtil.showToast(TgActivity.this, "没有更多了");
                        ptr1.setLoadMoreEnable(false);
                        hasMore1 = false;
                    } else {
                        list1.addAll(bean.dealer);
                        orderAdapter1.notifyDataSetChanged();
                        if (bean.dealer.size() < pageSize) {
                            hasMore1 = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                page1--;
                ptr1.loadMoreComplete(true);
                ToastUtil.showToast(TgActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * Builds the two tabs from two separate inflations of layout_order, so each page has its own
     * rv_order and ptr_load. Those views are looked up inside each inflated view, not in the
     * activity.
     */
    private void initView() {

        List<View> viewList = new ArrayList<>();
        View orderView0 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        View orderView1 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        viewList.add(orderView0);
        viewList.add(orderView1);
        vpOrder.setAdapter(new VpViewAdapter(viewList));
        // The tabs come from the pager's adapter, so their titles can only be set after
        // setupWithViewPager. getTabAt(0) and getTabAt(1) rely on the adapter having two pages.
        tlOrder.setupWithViewPager(vpOrder);
        tlOrder.getTabAt(0).setText("所有人");
        tlOrder.getTabAt(1).setText("经销商");
        RecyclerView rv0 = ButterKnife.findById(orderView0, R.id.rv_order);
        RecyclerView rv1 = ButterKnife.findById(orderView1, R.id.rv_order);
        ptr0 = ButterKnife.findById(orderView0, R.id.ptr_load);
        ptr1 = ButterKnife.findById(orderView1, R.id.ptr_load);

        // The lists are created before the adapters that hold them, and the request callbacks
        // later change them in place.
        list0 = new ArrayList<>();
        list1 = new ArrayList<>();
        TgAllAdapter adapter0 = new TgAllAdapter(list0, this);
        TgAllAdapter adapter1 = new TgAllAdapter(list1, this);
        orderAdapter0 = new RecyclerAdapterWithHF(adapter0);
        orderAdapter1 = new RecyclerAdapterWithHF(adapter1);

        setLayout2Rv(rv0, orderAdapter0, ptr0);
        setLayout2Rv(rv1, orderAdapter1, ptr1);
    }

    /**
     * Sets up one tab and is called once for each tab. The handlers it installs choose the request
     * and list by type, the selected page, not by which layout they were set on.
     */
    private void setLayout2Rv(RecyclerView rv, RecyclerAdapterWithHF adapter, PtrClassicFrameLayout ptr) {
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Turns off pull handling during horizontal moves, which leaves page swipes to the
        // ViewPager.
        ptr.disableWhenHorizontalMove(true);

        DividerLine dividerLine = new DividerLine(DividerLine.VERTICAL);
        dividerLine.setColor(getResources().getColor(R.color.divider));
        dividerLine.setSize(1);

        rv.addItemDecoration(dividerLine);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list is scrolled to its top.
                return !canChildScrollUp(content);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                switch (type) {
                    case 0:
                        tgRequest();
                        break;
                    case 1:
                        dealerRequest();
                        break;
                }
            }
        });

        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                switch (type) {
                    case 0:
                        // Past the last page, this closes the load-more state and disables it
                        // without sending a request.
                        if (!hasMore0) {
                            ToastUtil.showToast(TgActivity.this, "没有更多了");
                            ptr0.loadMoreComplete(true);
                            ptr0.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                    case 1:
                        if (!hasMore1) {
                            ToastUtil.showToast(TgActivity.this, "没有更多了");
                            ptr1.loadMoreComplete(true);
                            ptr1.setLoadMoreEnable(false);
                        } else {
                            LoadDealerRequest();
                        }
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // position indexes list0 or list1 depending on the selected tab. The uid extra is
                // that row's user_id as a string, and the second tab opens TgDealerActivity
                // instead.
                switch (type) {
                    case 0:
                        startActivity(TgChildActivity.class, "uid", list0.get(position).user_id + "");
                        break;
                    case 1:
                        startActivity(TgDealerActivity.class, "uid", list1.get(position).user_id + "");
                        break;
                }
            }
        });

        // The list is given the wrapper that holds the click listener, not the inner TgAllAdapter.
        rv.setAdapter(adapter);

    }

}
