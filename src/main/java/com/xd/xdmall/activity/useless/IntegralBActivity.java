/*
 * Lists integral detail records for integral_type 0 from Api.INTEGRAL_DETAIL, paging through them
 * with a pull-to-load-more layout. initData fetches the first page and replaces the list. Each
 * load-more scroll calls LoadRequest, which advances page and appends the next page. The two
 * requests share page and hasMore: a page that is empty or shorter than 10 items clears hasMore,
 * and the next load-more then only shows a no-more toast and disables loading. integralList is
 * shared with IntegralAAdapter, which is wrapped in a header/footer adapter. The list is changed
 * in place, and the inner adapter is notified after each change.
 */
package com.xd.xdmall.activity.useless;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.IntegralAAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.IntegralBean;
import com.xd.xdmall.model.IntegralDetailBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.DividerLine;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralBActivity extends ToolBarActivity {

    @BindView(R.id.rv_integral)
    RecyclerView rvIntegral;
    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    private List<IntegralDetailBean> integralList;
    private IntegralAAdapter integralAdapter;
    /**
     * Number of the last page requested. It starts at 1 to match the first request and is rolled
     * back when a load-more attempt fails.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back with fewer than 10 items. The load-more listener checks it
     * before making any new request.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_a);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: page 1 returned 10 items and page 2 returned 4, so hasMore is false.
                // The next scroll lands here, ends the pending load-more and disables it instead
                // of requesting page 3.
                if (!hasMore) {
                    ToastUtil.showToast(IntegralBActivity.this, "没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                } else {
                    LoadRequest();
                }
            }
        });
    }


    private void initData() {
        integralRequest();
    }

    private void integralRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("integral_type", "0");
        // The first page is always requested with a fixed pageNumber of 1, whatever the page field
        // holds.
        param.put("pageNumber", "1");
        request(1, NoHttpUtils.beanRequest(Api.INTEGRAL_DETAIL, RequestMethod.GET, IntegralBean.class, param), new NoHttpListener<IntegralBean>() {

            @Override
            public void onStart(int what) {
                isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<IntegralBean> response) {
                // Reset before the code check, so any successful first-page response ends the
                // refresh and re-enables paging, even when the server reports an error code.
                hasMore = true;
                ptrLoad.refreshComplete();
                ptrLoad.setLoadMoreEnable(true);
                IntegralBean bean = response.get();
                LogUtils.LOGE("addr", JSON.toJSONString(bean, true));
                if (bean.code != 1) {
                    ToastUtil.showToast(IntegralBActivity.this, bean.msg);
                } else {
                    // Both requests assume a page size of 10, and a page shorter than that is
                    // taken to be the last one.
                    int pageSize = 10;
                    integralList.clear();
                    if (bean.details == null || bean.details.size() == 0) {
                        // An empty first page shows the empty-state view in place of the list and
                        // turns paging off.
                        noData(true, false, R.mipmap.no_collect, "还没有任何收藏", "");
                        ToastUtil.showToastBottom(IntegralBActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        noData(false);
                        integralList.addAll(bean.details);
                        integralAdapter.notifyDataSetChanged();
                        // Example: a first page of 7 items is fewer than 10, so paging stops at
                        // once and no load-more is ever attempted.
                        if (bean.details.size() < pageSize) {
                            hasMore = false;
                            ptrLoad.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<IntegralBean> response) {
                ToastUtil.showToast(IntegralBActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    private void LoadRequest() {
        // Incremented before sending, so the request carries the next page number. Both failure
        // paths below decrement it, so a retry asks for the same page again.
        page++;
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "" + page);
        param.put("integral_type", "0");
        request(1, NoHttpUtils.beanRequest(Api.INTEGRAL_DETAIL, RequestMethod.GET, IntegralBean.class, param), new NoHttpListener<IntegralBean>() {

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<IntegralBean> response) {
                // Ends the load-more spinner for every successful response, whatever its code.
                ptrLoad.loadMoreComplete(true);
                IntegralBean bean = response.get();
                if (bean.code != 1) {
                    page--;
                    ToastUtil.showToast(IntegralBActivity.this, bean.msg);
                } else {
                    int pageSize = 10;
                    if (bean.details == null || bean.details.size() == 0) {
                        ToastUtil.showToast(IntegralBActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        // Appended without clearing, so rows from earlier pages stay above the new
                        // ones.
                        integralList.addAll(bean.details);
                        integralAdapter.notifyDataSetChanged();
                        // Unlike the first-page path, a short page here only clears hasMore.
                        // Load-more stays enabled until the listener sees hasMore false on the
                        // next scroll.
                        if (bean.details.size() < pageSize) {
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<IntegralBean> response) {
                // Rolls back the increment made before sending, so page again names the last page
                // that was actually loaded.
                page--;
                ptrLoad.loadMoreComplete(true);
                ToastUtil.showToast(IntegralBActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });

    }

    private void initView() {
        rvIntegral.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine(DividerLine.VERTICAL);
        dividerLine.setColor(getResources().getColor(R.color.divider));
        dividerLine.setSize(1);
        rvIntegral.addItemDecoration(dividerLine);
        integralList = new ArrayList<>();
        integralAdapter = new IntegralAAdapter(integralList, this);
        // The RecyclerView displays this wrapper, but every data-change notification in this class
        // goes to the inner integralAdapter held in the field.
        RecyclerAdapterWithHF integralAdapter1 = new RecyclerAdapterWithHF(integralAdapter);
        rvIntegral.setAdapter(integralAdapter1);
        // Enables automatic load-more on the layout, which fires the listener registered in
        // initEvent.
        ptrLoad.setAutoLoadMoreEnable(true);
    }
}
