/*
 * Shows three tabs of news, each a pull-to-refresh RecyclerView on its own ViewPager page, and
 * fills every tab from the same news endpoint with news_type 0, 1 or 2. Each tab keeps its own
 * state in parallel fields ending in 0, 1 and 2: a list, a wrapped adapter, a refresh layout, a
 * page counter and a has-more flag. The type field tracks the selected page. onCreate builds the
 * views before initData asks for page 1 of every tab, because the request callbacks write into the
 * lists and layouts that initView creates. A pull-down reloads page 1 through newsRequest, and
 * reaching the list's end appends the next page through LoadRequest while that tab's has-more flag
 * is true.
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
import com.xd.xdmall.adapter.NewsImgAdapter;
import com.xd.xdmall.adapter.VpViewAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.AllNewsBean;
import com.xd.xdmall.model.NewsBean;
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

/**
 * 类描述：公司新闻
 */
public class NewsActivity extends ToolBarActivity {

    /**
     * ButterKnife.bind in onCreate fills in the tab strip and the pager from activity_order; the
     * pager holds the three inflated pages and the tabs mirror them.
     */
    @BindView(R.id.tl_order)
    TabLayout tlOrder;
    @BindView(R.id.vp_order)
    ViewPager vpOrder;

    /**
     * Per-tab flag for whether another page may exist. A page-1 reload sets it true, and it turns
     * false once a response brings no items or fewer than the server's page size. The load-more
     * listener reads it before it calls LoadRequest.
     */
    private Boolean hasMore0 = true;
    private Boolean hasMore1 = true;
    private Boolean hasMore2 = true;
    /**
     * Last page number appended per tab, starting at 1. LoadRequest raises it before sending and
     * lowers it again when the response fails or is rejected, so it keeps pointing at the last
     * page actually shown; newsRequest sets it back to 1.
     */
    private int page0 = 1;
    private int page1 = 1;
    private int page2 = 1;
    /**
     * Index of the selected pager page, 0 to 2, equal to the news_type sent for that tab. The
     * refresh, load-more and item-click listeners of all three pages read this shared field
     * instead of knowing their own page.
     */
    private int type = 0;//页面的type标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Binding must come before initView, which uses tlOrder and vpOrder.
        ButterKnife.bind(this);

        // initView must run before initData, because the request callbacks use news0..2,
        // adapter0..2 and ptr0..2, which stay null until initView assigns them.
        initView();
        initData();
        initEvent();
    }

    /**
     * Keeps type in step with the page the user swipes or taps to; only onPageSelected acts. The
     * pager starts on page 0, which already matches the field's start value, so no first event is
     * needed.
     */
    private void initEvent(){
        vpOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                type = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Asks for page 1 of all three tabs up front so each tab is filled before it is shown; each
     * callback keeps its own type string.
     */
    private void initData() {
        newsRequest("0");
        newsRequest("1");
        newsRequest("2");
    }

    /**
     * Loads or reloads page 1 for the tab given as "0", "1" or "2" and replaces that tab's list on
     * success; the tab's page counter goes back to 1 with it. The parameter shadows the field, so
     * this callback always acts on the tab the request was made for. A value that is not a number
     * makes Integer.valueOf throw.
     */
    private void newsRequest(final String type) {
        // Starts the loading state, which onFinish ends whether the call succeeds or fails.
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        // Always page 1, because this is either the first load or a pull-to-refresh reload.
        param.put("pageNumber", "1");
        param.put("news_type", type);
        request(1, NoHttpUtils.beanRequest(Api.GET_NEWS, RequestMethod.GET, AllNewsBean.class, param), new NoHttpListener<AllNewsBean>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<AllNewsBean> response) {

                // Before the body is read, ends the pull-down animation and turns load-more back
                // on, so a tab that had run out can page again after a reload. The steps below may
                // switch it off again.
                switch (Integer.valueOf(type)) {
                    case 0:
                        hasMore0 = true;
                        ptr0.refreshComplete();
                        ptr0.setLoadMoreEnable(true);
                        break;
                    case 1:
                        hasMore1 = true;
                        ptr1.refreshComplete();
                        ptr1.setLoadMoreEnable(true);
                        break;
                    case 2:
                        hasMore2 = true;
                        ptr2.refreshComplete();
                        ptr2.setLoadMoreEnable(true);
                        break;
                }

                AllNewsBean bean = response.get();
                // Only code 1 counts as success. Any other code shows the server's msg and leaves
                // the current list as it is, although has-more was already set true above.
                if (bean.code != 1) {
                    ToastUtil.showToast(NewsActivity.this, bean.msg);
                } else {
                    // pageSize comes from the server's pager; comparing it with the number of
                    // items returned tells whether this was the last page.
                    int pageSize = bean.pager.pageSize;
                    // The old items are cleared only on a successful response, so a failed refresh
                    // keeps what was on screen.
                    switch (Integer.valueOf(type)) {
                        case 0:
                            news0.clear();
                            page0 = 1;
                            break;
                        case 1:
                            news1.clear();
                            page1 = 1;
                            break;
                        case 2:
                            news2.clear();
                            page2 = 1;
                            break;
                    }
                    // A missing or empty list leaves the tab empty. The adapter is told about the
                    // clear, and load-more stays off until the next refresh.
                    if (bean.news == null || bean.news.size() == 0) {
                        ToastUtil.showToastBottom(NewsActivity.this, "没有更多了");
                        switch (Integer.valueOf(type)) {
                            case 0:
                                adapter0.notifyDataSetChanged();
                                ptr0.setLoadMoreEnable(false);
                                hasMore0 = false;
                                break;
                            case 1:
                                adapter1.notifyDataSetChanged();
                                ptr1.setLoadMoreEnable(false);
                                hasMore1 = false;
                                break;
                            case 2:
                                adapter2.notifyDataSetChanged();
                                ptr2.setLoadMoreEnable(false);
                                hasMore2 = false;
                                break;
                        }
                    } else {
                        switch (Integer.valueOf(type)) {
                            case 0:
                                news0.addAll(bean.news);
                                adapter0.notifyDataSetChanged();
                                // A short page means nothing comes after it. For example, pageSize
                                // 10 with 7 items clears has-more and turns load-more off at once.
                                // A full page of exactly 10 keeps load-more on, so page 2 is still
                                // asked for and may come back empty.
                                if (bean.news.size() < pageSize) {
                                    hasMore0 = false;
                                    ptr0.setLoadMoreEnable(false);
                                }
                                break;
                            case 1:
                                news1.addAll(bean.news);
                                adapter1.notifyDataSetChanged();
                                if (bean.news.size() < pageSize) {
                                    hasMore1 = false;
                                    ptr1.setLoadMoreEnable(false);
                                }
                                break;
                            case 2:
                                news2.addAll(bean.news);
                                adapter2.notifyDataSetChanged();
                                if (bean.news.size() < pageSize) {
                                    hasMore2 = false;
                                    ptr2.setLoadMoreEnable(false);
                                }
                                break;
                        }
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<AllNewsBean> response) {
                ToastUtil.showToast(NewsActivity.this, getString(R.string.no_net));
                // On a network failure only the pull-down animation is stopped; the list, the page
                // counter and the has-more flag stay as they were.
                switch (Integer.valueOf(type)) {
                    case 0:
                        ptr0.refreshComplete();
                        break;
                    case 1:
                        ptr1.refreshComplete();
                        break;
                    case 2:
                        ptr2.refreshComplete();
                        break;
                }
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * Fetches the next page for the current tab and appends it. The counter is advanced before
     * sending, so the request carries the new number, e.g. page0 goes from 1 to 2. The local type
     * shadows the field, so the callbacks act on the tab the page was asked for, even after a swipe.
     */
    private void LoadRequest() {
        final int type = this.type;
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("news_type", "" + type);
        // Only 0 to 2 are handled. For any other value no counter moves and no pageNumber is put
        // into the request.
        switch (type) {
            case 0:
                page0++;
                param.put("pageNumber", "" + page0);
                break;
            case 1:
                page1++;
                param.put("pageNumber", "" + page1);
                break;
            case 2:
                page2++;
                param.put("pageNumber", "" + page2);
                break;

        }
        request(1, NoHttpUtils.beanRequest(Api.GET_NEWS, RequestMethod.GET, AllNewsBean.class, param), new NoHttpListener<AllNewsBean>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<AllNewsBean> response) {
                // The load-more footer is ended first, whatever the body says.
                switch (type) {
                    case 0:
                        ptr0.loadMoreComplete(true);
                        break;
                    case 1:
                        ptr1.loadMoreComplete(true);
                        break;
                    case 2:
                        ptr2.loadMoreComplete(true);
                        break;
                }
                AllNewsBean bean = response.get();
                if (bean.code != 1) {
                    // A rejected page is rolled back so it is not skipped. For example, page1 goes
                    // from 3 back to 2, and the next attempt asks for page 3 again.
                    switch (type) {
                        case 0:
                            page0--;
                            break;
                        case 1:
                            page1--;
                            break;
                        case 2:
                            page2--;
                            break;
                    }
                    ToastUtil.showToast(NewsActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;

                    // An empty page means the page before it was the last one. Load-more is
                    // switched off and has-more is cleared, and nothing is appended, so the list
                    // stays unchanged.
                    if (bean.news == null || bean.news.size() == 0) {
                        ToastUtil.showToast(NewsActivity.this, "没有更多了");
                        switch (type) {
                            case 0:
                                ptr0.setLoadMoreEnable(false);
                                hasMore0 = false;
                                break;
                            case 1:
                                ptr1.setLoadMoreEnable(false);
                                hasMore1 = false;
                                break;
                            case 2:
                                ptr2.setLoadMoreEnable(false);
                                hasMore2 = false;
                                break;
                        }
                    } else {
                        switch (type) {
                            case 0:
                                news0.addAll(bean.news);
                                adapter0.notifyDataSetChanged();
                                // A short page clears has-more but leaves load-more on here. The
                                // next load-more event then finds has-more false in the listener,
                                // so it shows the toast and turns load-more off without sending
                                // another request.
                                if (bean.news.size() < pageSize) {
                                    hasMore0 = false;
                                }
                                break;
                            case 1:
                                news1.addAll(bean.news);
                                adapter1.notifyDataSetChanged();
                                if (bean.news.size() < pageSize) {
                                    hasMore1 = false;
                                }
                                break;
                            case 2:
                                news2.addAll(bean.news);
                                adapter2.notifyDataSetChanged();
                                if (bean.news.size() < pageSize) {
                                    hasMore2 = false;
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<AllNewsBean> response) {
                ToastUtil.showToast(NewsActivity.this, getString(R.string.no_net));
                // A network failure rolls the counter back as in the rejected case, so the same
                // page is asked for on the next try.
                switch (type) {
                    case 0:
                        page0--;
                        ptr0.loadMoreComplete(true);
                        break;
                    case 1:
                        page1--;
                        ptr1.loadMoreComplete(true);
                        break;
                    case 2:
                        page2--;
                        ptr2.loadMoreComplete(true);
                        break;
                }
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * Per-tab state created in initView: the list handed to that tab's NewsImgAdapter, the
     * RecyclerAdapterWithHF wrapper that the callbacks notify after the list changes, and the
     * refresh layout that drives pull-down and load-more.
     */
    private List<NewsBean> news0;
    private List<NewsBean> news1;
    private List<NewsBean> news2;
    private RecyclerAdapterWithHF adapter0;
    private RecyclerAdapterWithHF adapter1;
    private RecyclerAdapterWithHF adapter2;
    private PtrClassicFrameLayout ptr0;
    private PtrClassicFrameLayout ptr1;
    private PtrClassicFrameLayout ptr2;

    /**
     * Inflates layout_order three times, so every page has its own rv_order and ptr_load. These
     * must be looked up inside that page's view, not in the activity.
     */
    private void initView() {
        List<View> viewList = new ArrayList<>();
        View orderView0 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        View orderView1 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        View orderView2 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        viewList.add(orderView0);
        viewList.add(orderView1);
        viewList.add(orderView2);
        vpOrder.setAdapter(new VpViewAdapter(viewList));
        // setupWithViewPager creates one tab for each adapter page, so the getTabAt calls for 0 to
        // 2 depend on the three pages added above and must come after this line.
        tlOrder.setupWithViewPager(vpOrder);
        tlOrder.getTabAt(0).setText("公司公告");
        tlOrder.getTabAt(1).setText("公司新闻");
        tlOrder.getTabAt(2).setText("业界新闻");
        final RecyclerView rv0 = ButterKnife.findById(orderView0, R.id.rv_order);
        final RecyclerView rv1 = ButterKnife.findById(orderView1, R.id.rv_order);
        final RecyclerView rv2 = ButterKnife.findById(orderView2, R.id.rv_order);
        ptr0 = ButterKnife.findById(orderView0, R.id.ptr_load);
        ptr1 = ButterKnife.findById(orderView1, R.id.ptr_load);
        ptr2 = ButterKnife.findById(orderView2, R.id.ptr_load);
        news0 = new ArrayList<>();
        news1 = new ArrayList<>();
        news2 = new ArrayList<>();

        // Each list is wrapped twice, first in NewsImgAdapter and then in RecyclerAdapterWithHF;
        // the outer wrapper is the one setLayout2Rv attaches and the request callbacks notify.
        NewsImgAdapter newsAdapter0 = new NewsImgAdapter(news0, this);
        NewsImgAdapter newsAdapter1 = new NewsImgAdapter(news1, this);
        NewsImgAdapter newsAdapter2 = new NewsImgAdapter(news2, this);
        adapter0 = new RecyclerAdapterWithHF(newsAdapter0);
        adapter1 = new RecyclerAdapterWithHF(newsAdapter1);
        adapter2 = new RecyclerAdapterWithHF(newsAdapter2);
        setLayout2Rv(rv0, adapter0, ptr0);
        setLayout2Rv(rv1, adapter1, ptr1);
        setLayout2Rv(rv2, adapter2, ptr2);

    }

    /**
     * Gives one page a vertical list with 1-unit dividers in the divider color, and sets up its
     * pull-down, load-more and item clicks. The listeners are made per page, but all of them read
     * the shared type field, so each acts on the tab selected at the time of the event.
     */
    private void setLayout2Rv(RecyclerView rv, RecyclerAdapterWithHF adapter, PtrClassicFrameLayout mPtr) {
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerLine dividerLine = new DividerLine(LinearLayoutManager.VERTICAL);
        dividerLine.setColor(getResources().getColor(R.color.divider));
        dividerLine.setSize(1);
        rv.addItemDecoration(dividerLine);

        // Keeps a sideways swipe between pages from being taken as a pull-down.
        mPtr.disableWhenHorizontalMove(true);
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the list is already scrolled to its top.
                return !canChildScrollUp(content);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads page 1 of the selected tab; that callback ends this layout's refresh.
                newsRequest("" + type);
            }
        });
        mPtr.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // When has-more is false no request is sent. The footer is ended and load-more is
                // switched off for that tab until a refresh turns it back on.
                switch (type) {
                    case 0:
                        if (!hasMore0) {
                            ToastUtil.showToast(NewsActivity.this, "没有更多了");
                            ptr0.loadMoreComplete(true);
                            ptr0.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                    case 1:
                        if (!hasMore1) {
                            ToastUtil.showToast(NewsActivity.this, "没有更多了");
                            ptr1.loadMoreComplete(true);
                            ptr1.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                    case 2:
                        if (!hasMore2) {
                            ToastUtil.showToast(NewsActivity.this, "没有更多了");
                            ptr2.loadMoreComplete(true);
                            ptr2.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                }

            }
        });
        adapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // position indexes the list of the tab selected at click time, and that item's
                // content goes to WebViewActivity under the key detail.
                switch (type) {
                    case 0:
                        startActivity(WebViewActivity.class, "detail", news0.get(position).content);
                        break;
                    case 1:
                        startActivity(WebViewActivity.class, "detail", news1.get(position).content);
                        break;
                    case 2:
                        startActivity(WebViewActivity.class, "detail", news2.get(position).content);
                        break;
                }
            }
        });

        rv.setAdapter(adapter);
        // Load-more starts out on for every page; the request callbacks then turn it off and on
        // per tab through setLoadMoreEnable.
        mPtr.setAutoLoadMoreEnable(true);
    }
}
