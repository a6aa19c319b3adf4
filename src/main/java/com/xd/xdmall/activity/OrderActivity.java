/*
 * Shows the user's orders in five swipeable tabs, one per order state from 0 to 4, and starts a
 * WeChat or Alipay payment when a PayEvent arrives. Each tab index has its own list, adapter,
 * pull-to-refresh layout, page counter and has-more flag. Every handler picks among them by
 * switching on that same index, and the field type holds the selected tab. orderRequest loads page
 * 1 and replaces a tab's list, while LoadRequest appends the next page; both report through NoHttp
 * listener callbacks that update the matching layout. initView must run before any request,
 * because those callbacks use the lists, adapters and layouts it creates.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.OrderAdapter;
import com.xd.xdmall.adapter.VpViewAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.OrderBean;
import com.xd.xdmall.model.OrderDetailBean;
import com.xd.xdmall.model.PayResult;
import com.xd.xdmall.model.event.PayEvent;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderActivity extends ToolBarActivity {


    /**
     * Bound by ButterKnife.bind in onCreate, so both are null until that call; initView depends on
     * it having run first.
     */
    @BindView(R.id.tl_order)
    TabLayout tlOrder;
    @BindView(R.id.vp_order)
    ViewPager vpOrder;

    /**
     * Orders shown by each tab, numbered like the tabs and the state parameter: list0 holds state
     * 0, and so on. Each list is handed to its OrderAdapter in initView and is later cleared or
     * appended in place, so the adapters keep seeing the same list objects.
     */
    private List<OrderDetailBean> list0;
    private List<OrderDetailBean> list1;
    private List<OrderDetailBean> list2;
    private List<OrderDetailBean> list3;
    private List<OrderDetailBean> list4;

    /**
     * Whether the tab's server listing may hold another page. orderRequest sets it back to true
     * before it checks a fresh first page. Both loaders clear it when a page comes back empty or
     * shorter than the server's pageSize. loadMore reads it to choose between sending a request
     * and showing a "no more" toast.
     */
    private Boolean hasMore0 = true;
    private Boolean hasMore1 = true;
    private Boolean hasMore2 = true;
    private Boolean hasMore3 = true;
    private Boolean hasMore4 = true;

    /**
     * Number of the last page asked for in each tab. orderRequest resets it to 1. LoadRequest
     * increments it before sending and decrements it when the request fails or the server answers
     * with a code other than 1.
     */
    private int page0 = 1;
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;
    private int page4 = 1;
    /**
     * Index of the selected tab, which is also the state value sent to the server. The refresh,
     * load-more, item-click and payment-result handlers read it at the moment they run, rather
     * than remembering a tab of their own.
     */
    private int type = 0;

    /**
     * Pull-to-refresh layouts found inside each inflated tab page. The request callbacks use them
     * to end the refresh or load-more animation and to switch load-more on or off.
     */
    private PtrClassicFrameLayout ptr0;
    private PtrClassicFrameLayout ptr1;
    private PtrClassicFrameLayout ptr2;
    private PtrClassicFrameLayout ptr3;
    private PtrClassicFrameLayout ptr4;

    /**
     * Header/footer wrappers around each tab's OrderAdapter. The request callbacks call
     * notifyDataSetChanged on these after changing the matching list.
     */
    private RecyclerAdapterWithHF orderAdapter0;
    private RecyclerAdapterWithHF orderAdapter1;
    private RecyclerAdapterWithHF orderAdapter2;
    private RecyclerAdapterWithHF orderAdapter3;
    private RecyclerAdapterWithHF orderAdapter4;


    /**
     * Unregisters from EventBus, pairing with the register call in onCreate, so payEvent and
     * refreshEvent are no longer delivered to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * The order of these steps matters. The layout must be set before ButterKnife.bind looks up
     * tlOrder and vpOrder. initView must build the lists, adapters and layouts before initData
     * sends the requests whose callbacks use them. The page listener in initEvent is added only
     * after initData has moved to the starting tab, so that move does not send an extra request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        //注册EventBus
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        vpOrder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A swipe or tab tap makes the new tab current and reloads its first page. The tab's
            // list is replaced, so any pages appended earlier are dropped.
            @Override
            public void onPageSelected(int position) {
                type = position;
                orderRequest(type);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The optional "num" extra is a tab index as text, for example "2" opens the
            // pending-shipment tab. Text that is not a number makes Integer.valueOf throw. type is
            // set by hand because the page listener is not registered yet and so would not set it.
            String num = intent.getStringExtra("num");
            if (!TextUtils.isEmpty(num)) {
                vpOrder.setCurrentItem(Integer.valueOf(num));
                type = Integer.valueOf(num);
            }
        }
        // Every tab loads its first page, so all five lists are filled at start whatever the
        // starting tab is.
        orderRequest(0);
        orderRequest(1);
        orderRequest(2);
        orderRequest(3);
        orderRequest(4);
    }

    /**
     * Loads page 1 of one order state and replaces that tab's list with the result; the tab's page
     * counter goes back to 1 with it.
     */
    private void orderRequest(final int orderType) {
        // The tab index doubles as the state filter: orderType 3 sends state 3 with pageNumber 1.
        Map<String, String> param = new HashMap<>();
        param.put("state", "" + orderType);
        param.put("pageNumber", "1");
        request(1, NoHttpUtils.beanRequest(Api.ORDER, RequestMethod.GET, OrderBean.class, param),
                new NoHttpListener<OrderBean>() {
                    @Override
                    public void onStart(int what) {
                        // Paired with isLoad(false) in onFinish, so the two calls bracket the
                        // request.
                        isLoad(true);
                    }

                    @Override
                    public void onSucceed(int what, Response<OrderBean> response) {
                        LogUtils.LOGE("order", JSON.toJSONString(response.get()));
                        // Ends the pull-to-refresh animation and turns load-more back on before
                        // the body is examined. A tab whose pages had run out can therefore page
                        // again after a refresh, and the checks below may switch load-more off
                        // again.
                        switch (orderType) {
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
                            case 3:

                                hasMore3 = true;
                                ptr3.refreshComplete();
                                ptr3.setLoadMoreEnable(true);
                                break;
                            case 4:

                                hasMore4 = true;
                                ptr4.refreshComplete();
                                ptr4.setLoadMoreEnable(true);
                                break;
                        }
                        OrderBean bean = response.get();
                        // Any code other than 1 is treated as an error. Its msg is shown, and the
                        // tab's list and page counter are left as they were.
                        if (bean.code != 1) {
                            ToastUtil.showToast(OrderActivity.this, bean.msg);
                        } else {
                            // The server's pager gives pageSize, which decides whether this page
                            // was the last one.
                            int pageSize = bean.pager.pageSize;
                            // The list is cleared only after a successful answer, so a failed
                            // refresh keeps the old orders on screen.
                            switch (orderType) {
                                case 0:
                                    list0.clear();
                                    page0 = 1;
                                    break;
                                case 1:
                                    list1.clear();
                                    page1 = 1;
                                    break;
                                case 2:
                                    list2.clear();
                                    page2 = 1;
                                    break;
                                case 3:
                                    list3.clear();
                                    page3 = 1;
                                    break;
                                case 4:
                                    list4.clear();
                                    page4 = 1;
                                    break;
                            }
                            // A missing or empty orders list leaves the tab empty, since the list
                            // was just cleared, and turns load-more off.
                            if (bean.orders == null || bean.orders.size() == 0) {
                                ToastUtil.showToastBottom(OrderActivity.this, "没有更多了");
                                switch (orderType) {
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
                                    case 3:
                                        ptr3.setLoadMoreEnable(false);
                                        hasMore3 = false;
                                        break;
                                    case 4:
                                        ptr4.setLoadMoreEnable(false);
                                        hasMore4 = false;
                                        break;
                                }
                            } else {
                                switch (orderType) {
                                    case 0:
                                        list0.addAll(bean.orders);
                                        orderAdapter0.notifyDataSetChanged();
                                        // A page shorter than pageSize is taken as the last one.
                                        // With pageSize 10, a page of 7 orders clears hasMore and
                                        // disables load-more. A page of exactly 10 keeps load-more
                                        // on, so one more request may come back empty.
                                        if (bean.orders.size() < pageSize) {
                                            hasMore0 = false;
                                            ptr0.setLoadMoreEnable(false);
                                        }
                                        break;
                                    case 1:
                                        list1.addAll(bean.orders);
                                        orderAdapter1.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore1 = false;
                                            ptr1.setLoadMoreEnable(false);
                                        }
                                        break;
                                    case 2:
                                        list2.addAll(bean.orders);
                                        orderAdapter2.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore2 = false;
                                            ptr2.setLoadMoreEnable(false);
                                        }
                                        break;
                                    case 3:
                                        list3.addAll(bean.orders);
                                        orderAdapter3.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore3 = false;
                                            ptr3.setLoadMoreEnable(false);
                                        }
                                        break;
                                    case 4:
                                        list4.addAll(bean.orders);
                                        orderAdapter4.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore4 = false;
                                            ptr4.setLoadMoreEnable(false);
                                        }
                                        break;
                                }
                            }

                        }
                    }

                    // Shows the no-network message and ends the refresh animation. The lists, page
                    // counters and flags stay as they were.
                    @Override
                    public void onFailed(int what, Response<OrderBean> response) {
                        ToastUtil.showToast(OrderActivity.this, getString(R.string.no_net));
                        switch (orderType) {
                            case 0:
                                ptr0.refreshComplete();
                                break;
                            case 1:
                                ptr1.refreshComplete();
                                break;
                            case 2:
                                ptr2.refreshComplete();
                                break;
                            case 3:
                                ptr3.refreshComplete();
                                break;
                            case 4:
                                ptr4.refreshComplete();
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
     * Fetches the next page for the current tab and appends it. The counter goes up before the
     * request, for example from 1 to 2, and onFailed or an error answer takes it back, so a retry
     * asks for the same page again. The local type shadows the field, so the callbacks act on the
     * tab the page was asked for, even after a switch.
     */
    private void LoadRequest() {
        final int type = this.type;
        // isLoad(true) is called here rather than in onStart, which is empty; onFinish calls
        // isLoad(false).
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("state", "" + type);
        // Example: with page2 at 1 after a refresh, tab 2 sends state 2 and pageNumber 2, and
        // page2 now reads 2.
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
            case 3:
                page3++;
                param.put("pageNumber", "" + page3);
                break;
            case 4:
                page4++;
                param.put("pageNumber", "" + page4);
                break;
        }
        request(1, NoHttpUtils.beanRequest(Api.ORDER, RequestMethod.GET, OrderBean.class, param),
                new NoHttpListener<OrderBean>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<OrderBean> response) {
                        // loadMoreComplete(true) ends the footer's loading state before the body
                        // is examined, whatever the answer turns out to be.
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
                            case 3:
                                ptr3.loadMoreComplete(true);
                                break;
                            case 4:
                                ptr4.loadMoreComplete(true);
                                break;
                        }
                        OrderBean bean = response.get();
                        if (bean.code != 1) {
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
                                case 3:
                                    page3--;
                                    break;
                                case 4:
                                    page4--;
                                    break;
                            }
                            // The server's own message is shown, and the tab's list is left
                            // untouched.
                            ToastUtil.showToast(OrderActivity.this, bean.msg);
                        } else {
                            int pageSize = bean.pager.pageSize;
                            // An empty page clears the flag and switches load-more off. The
                            // counter keeps the number of the empty page until a refresh resets it
                            // to 1.
                            if (bean.orders == null || bean.orders.size() == 0) {
                                ToastUtil.showToast(OrderActivity.this, "没有更多了");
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
                                    case 3:
                                        ptr3.setLoadMoreEnable(false);
                                        hasMore3 = false;
                                        break;
                                    case 4:
                                        ptr4.setLoadMoreEnable(false);
                                        hasMore4 = false;
                                        break;
                                }
                            } else {
                                switch (type) {
                                    case 0:
                                        list0.addAll(bean.orders);
                                        orderAdapter0.notifyDataSetChanged();
                                        // Unlike in orderRequest, a short page here only clears
                                        // hasMore and leaves load-more enabled. The next load-more
                                        // gesture then reaches loadMore, which shows the "no more"
                                        // toast and disables load-more without sending a request.
                                        if (bean.orders.size() < pageSize) {
                                            hasMore0 = false;
                                        }
                                        break;
                                    case 1:
                                        list1.addAll(bean.orders);
                                        orderAdapter1.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore1 = false;
                                        }
                                        break;
                                    case 2:
                                        list2.addAll(bean.orders);
                                        orderAdapter2.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore2 = false;
                                        }
                                        break;
                                    case 3:
                                        list3.addAll(bean.orders);
                                        orderAdapter3.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore3 = false;
                                        }
                                        break;
                                    case 4:
                                        list4.addAll(bean.orders);
                                        orderAdapter4.notifyDataSetChanged();
                                        if (bean.orders.size() < pageSize) {
                                            hasMore4 = false;
                                        }
                                        break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailed(int what, Response<OrderBean> response) {
                        // Besides rolling back the counter, this also ends the footer's loading
                        // state, so the user can pull for the same page again.
                        ToastUtil.showToast(OrderActivity.this, getString(R.string.no_net));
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
                            case 3:
                                page3--;
                                ptr3.loadMoreComplete(true);
                                break;
                            case 4:
                                page4--;
                                ptr4.loadMoreComplete(true);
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
     * Builds the five tab pages from one layout, each with its own RecyclerView and
     * pull-to-refresh layout. Each page is wired by its index to a new list and adapter.
     */
    private void initView() {
        List<View> viewList = new ArrayList<>();
        View orderView0 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        View orderView1 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        View orderView2 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        View orderView3 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        View orderView4 = LayoutInflater.from(this).inflate(R.layout.layout_order, null);
        viewList.add(orderView0);
        viewList.add(orderView1);
        viewList.add(orderView2);
        viewList.add(orderView3);
        viewList.add(orderView4);

        // The ViewPager shows the pages in list order, so page index, tab index and state value
        // are the same number.
        vpOrder.setAdapter(new VpViewAdapter(viewList));
        tlOrder.setupWithViewPager(vpOrder);

        // setupWithViewPager has just created one tab per page, so getTabAt finds all five. The
        // titles read All, Pending payment, Pending shipment, Pending receipt and Completed.
        tlOrder.getTabAt(0).setText("全部");
        tlOrder.getTabAt(1).setText("待付款");
        tlOrder.getTabAt(2).setText("待发货");
        tlOrder.getTabAt(3).setText("待收货");
        tlOrder.getTabAt(4).setText("已完成");

        RecyclerView rv0 = ButterKnife.findById(orderView0, R.id.rv_order);
        RecyclerView rv1 = ButterKnife.findById(orderView1, R.id.rv_order);
        RecyclerView rv2 = ButterKnife.findById(orderView2, R.id.rv_order);
        RecyclerView rv3 = ButterKnife.findById(orderView3, R.id.rv_order);
        RecyclerView rv4 = ButterKnife.findById(orderView4, R.id.rv_order);
        ptr0 = ButterKnife.findById(orderView0, R.id.ptr_load);
        ptr1 = ButterKnife.findById(orderView1, R.id.ptr_load);
        ptr2 = ButterKnife.findById(orderView2, R.id.ptr_load);
        ptr3 = ButterKnife.findById(orderView3, R.id.ptr_load);
        ptr4 = ButterKnife.findById(orderView4, R.id.ptr_load);

        // The lists must exist before the adapters are built. Each OrderAdapter is given its list,
        // and the request callbacks later change that same list.
        list0 = new ArrayList<>();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        OrderAdapter adapter0 = new OrderAdapter(list0, this);
        OrderAdapter adapter1 = new OrderAdapter(list1, this);
        OrderAdapter adapter2 = new OrderAdapter(list2, this);
        OrderAdapter adapter3 = new OrderAdapter(list3, this);
        OrderAdapter adapter4 = new OrderAdapter(list4, this);
        orderAdapter0 = new RecyclerAdapterWithHF(adapter0);
        orderAdapter1 = new RecyclerAdapterWithHF(adapter1);
        orderAdapter2 = new RecyclerAdapterWithHF(adapter2);
        orderAdapter3 = new RecyclerAdapterWithHF(adapter3);
        orderAdapter4 = new RecyclerAdapterWithHF(adapter4);
        setLayout2Rv(rv0, orderAdapter0, ptr0);
        setLayout2Rv(rv1, orderAdapter1, ptr1);
        setLayout2Rv(rv2, orderAdapter2, ptr2);
        setLayout2Rv(rv3, orderAdapter3, ptr3);
        setLayout2Rv(rv4, orderAdapter4, ptr4);
    }

    /**
     * Gives a tab page a vertical list and attaches refresh, load-more and item-click handlers.
     * The ptr and adapter parameters are used only to attach the handlers. The handlers switch on
     * the field type, so they act on the selected tab rather than on the page they were attached
     * to.
     */
    private void setLayout2Rv(RecyclerView rv, RecyclerAdapterWithHF adapter, PtrClassicFrameLayout ptr) {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);

        // Horizontal drags are left to the ViewPager instead of starting a pull-to-refresh.
        ptr.disableWhenHorizontalMove(true);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            // Refresh is allowed only when the list is already scrolled to the top and cannot move
            // further up.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !canChildScrollUp(content);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Paging restarts from 1 once the first page is back, so the next load-more asks
                // for page 2.
                orderRequest(type);
            }
        });
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // When the tab's flag is false, the footer is ended and load-more is switched off
                // without a request. Otherwise LoadRequest fetches the next page of the selected
                // tab.
                switch (type) {
                    case 0:
                        if (!hasMore0) {
                            ToastUtil.showToast(OrderActivity.this, "没有更多了");
                            ptr0.loadMoreComplete(true);
                            ptr0.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                    case 1:
                        if (!hasMore1) {
                            ToastUtil.showToast(OrderActivity.this, "没有更多了");
                            ptr1.loadMoreComplete(true);
                            ptr1.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                    case 2:
                        if (!hasMore2) {
                            ToastUtil.showToast(OrderActivity.this, "没有更多了");
                            ptr2.loadMoreComplete(true);
                            ptr2.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                    case 3:
                        if (!hasMore3) {
                            ToastUtil.showToast(OrderActivity.this, "没有更多了");
                            ptr3.loadMoreComplete(true);
                            ptr3.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                    case 4:
                        if (!hasMore4) {
                            ToastUtil.showToast(OrderActivity.this, "没有更多了");
                            ptr4.loadMoreComplete(true);
                            ptr4.setLoadMoreEnable(false);
                        } else {
                            LoadRequest();
                        }
                        break;
                }
            }
        });
        // The click position is passed to get on the selected tab's list to choose the order
        // handed to OrderDetailActivity under the key "order".
        adapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                switch (type) {
                    case 0:
                        // The index is taken from the current tab's list.
                        startActivity(OrderDetailActivity.class, "order", list0.get(position));
                        break;
                    case 1:
                        startActivity(OrderDetailActivity.class, "order", list1.get(position));
                        break;
                    case 2:
                        startActivity(OrderDetailActivity.class, "order", list2.get(position));
                        break;
                    case 3:
                        startActivity(OrderDetailActivity.class, "order", list3.get(position));
                        break;
                    case 4:
                        startActivity(OrderDetailActivity.class, "order", list4.get(position));
                        break;
                }

            }
        });
        // The wrapper that carries the click listener above is set on the list, rather than the
        // plain OrderAdapter.
        rv.setAdapter(adapter);
    }

    /**
     * Marks messages coming from the Alipay thread, so mHandler can tell them apart from any other
     * message.
     */
    private static final int SDK_PAY_FLAG = 1002;

    /**
     * Builds a WeChat payment request from orderInfo, a JSON object with the appid, partnerid,
     * prepayid, noncestr, timestamp, package and sign fields, and hands it to the WeChat app. When
     * WeChat is not installed, the method returns without showing any message. Text that is not
     * JSON makes JSON.parseObject throw.
     */
    public void weChatPay(String orderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (api.isWXAppInstalled()) {
            api.registerApp("YOUR_WX_APP_ID");
            JSONObject json = JSON.parseObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            api.sendReq(req);
        }
    }

    //阿里支付接口
    public void aliPay(final String orderInfo) {
        // payV2 blocks until the user finishes the Alipay flow, so it runs on its own thread. The
        // result map goes back through mHandler instead of touching views from that thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may show toasts and start requests.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The map returned by payV2 is wrapped in PayResult to read its resultStatus.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(OrderActivity.this, "支付成功");
                        // A successful payment reloads the selected tab's first page, so the paid
                        // order shows its new state.
                        orderRequest(type);
                    } else {
                        ToastUtil.showToast(OrderActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Dispatches on the event's type: 0 goes to WeChat Pay, and any other value goes to Alipay. No
     * threadMode is given, so it runs on the thread that posts the event.
     */
    @Subscribe
    public void payEvent(PayEvent payEvent) {
        if (payEvent.getType() == 0) {
            weChatPay(payEvent.getOrderInfo());
        } else {
            aliPay(payEvent.getOrderInfo());
        }
    }

    /**
     * Also subscribes to PayEvent. Every posted PayEvent therefore both starts a payment in
     * payEvent and reloads the selected tab's first page here.
     */
    @Subscribe
    public void refreshEvent(PayEvent event) {
        orderRequest(type);
    }
}
