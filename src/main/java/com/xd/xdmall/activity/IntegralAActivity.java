/*
 * Lists the point records of one integral type, given as the type extra, in a pull-to-refresh list
 * that loads further pages at its end. integralRequest loads page 1 and replaces the list;
 * LoadRequest appends the next page. The two share page and hasMore. An empty page, or one shorter
 * than the server's pageSize, marks the end, after which load-more is turned off. integralList is
 * the object handed to the adapter. It is only cleared and appended in place, and each change is
 * followed by notifyDataSetChanged.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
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

public class IntegralAActivity extends ToolBarActivity {
    @BindView(R.id.rv_integral)
    RecyclerView rvIntegral;
    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    private List<IntegralDetailBean> integralList;
    private IntegralAAdapter integralAdapter;
    /**
     * Sent as integral_type with every page request. It stays null when the intent has no type
     * extra.
     */
    private String type;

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
        ptrLoad.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down starts over from page 1 and replaces the list.
                integralRequest();
            }
        });
        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once hasMore is false, a further load-more sends no request. It shows the end
                // message, completes the footer and turns load-more off.
                if (!hasMore) {
                    ToastUtil.showToast(IntegralAActivity.this, "没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                } else {
                    LoadRequest();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
        }
        integralRequest();
    }

    private void integralRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("integral_type", type);
        param.put("pageNumber", "1");
        request(1, NoHttpUtils.beanRequest(Api.INTEGRAL_DETAIL, RequestMethod.GET, IntegralBean.class, param), new NoHttpListener<IntegralBean>() {
            @Override
            public void onStart(int what) {
                isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<IntegralBean> response) {
                // These run before the code check, so even an error reply re-enables load-more and
                // clears an end flag left by an earlier last page.
                hasMore = true;
                ptrLoad.refreshComplete();
                ptrLoad.setLoadMoreEnable(true);
                IntegralBean bean = response.get();
                LogUtils.LOGE("addr", JSON.toJSONString(bean, true));
                if (bean.code != 1) {
                    ToastUtil.showToast(IntegralAActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    // page goes back to 1 with the list, so the next load-more asks for page 2.
                    page = 1;
                    integralList.clear();
                    // An empty first page still refreshes the adapter so the cleared list shows as
                    // empty.
                    if (bean.details == null || bean.details.size() == 0) {
                        integralAdapter.notifyDataSetChanged();
                        ToastUtil.showToastBottom(IntegralAActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        integralList.addAll(bean.details);
                        integralAdapter.notifyDataSetChanged();
                        // Example: with pageSize 10, seven records mean this is the only page and
                        // load-more goes off. Exactly ten keep it on, and the next load may come
                        // back empty.
                        if (bean.details.size() < pageSize) {
                            hasMore = false;
                            ptrLoad.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<IntegralBean> response) {
                ptrLoad.refreshComplete();
                // On failure the old list stays on screen and only the refresh indicator is
                // stopped.
                ToastUtil.showToast(IntegralAActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * The number of the last page asked for; integralRequest resets it to 1.
     */
    private int page = 1;
    /**
     * False once a page has come back empty or short; loadMore then makes no more requests.
     */
    private boolean hasMore = true;

    private void LoadRequest() {
        // page is advanced before the request. onFailed and an error answer step it back so the
        // next attempt asks for the same page.
        page++;
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", page + "");
        param.put("integral_type", type);
        request(1, NoHttpUtils.beanRequest(Api.INTEGRAL_DETAIL, RequestMethod.GET, IntegralBean.class, param), new NoHttpListener<IntegralBean>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<IntegralBean> response) {
                ptrLoad.loadMoreComplete(true);
                IntegralBean bean = response.get();
                if (bean.code != 1) {
                    page--;
                    ToastUtil.showToast(IntegralAActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    // An empty later page ends paging at once, with both the flag and load-more
                    // turned off.
                    if (bean.details == null || bean.details.size() == 0) {
                        ToastUtil.showToast(IntegralAActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        integralList.addAll(bean.details);
                        integralAdapter.notifyDataSetChanged();
                        // A short page clears hasMore but leaves load-more on. The next trigger
                        // then takes the no-more branch in loadMore, which shows the message and
                        // turns load-more off.
                        if (bean.details.size() < pageSize) {
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<IntegralBean> response) {
                page--;
                // The footer is completed here as well, so a failed load can be retried by another
                // load-more, which asks for the same page again.
                ptrLoad.loadMoreComplete(true);
                ToastUtil.showToast(IntegralAActivity.this, getString(R.string.no_net));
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
        // Rows are separated by a line of size 1 in the divider color.
        dividerLine.setColor(getResources().getColor(R.color.divider));
        dividerLine.setSize(1);
        rvIntegral.addItemDecoration(dividerLine);

        integralList = new ArrayList<>();

        // integralList is the same object the requests later clear and fill, so they never assign
        // a new list.
        integralAdapter = new IntegralAAdapter(integralList, this);
        rvIntegral.setAdapter(new RecyclerAdapterWithHF(integralAdapter));

        ptrLoad.setAutoLoadMoreEnable(true);
    }

}
