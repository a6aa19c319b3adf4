/*
 * Searches products by keyword and shows the results in a list that loads further pages as the
 * user scrolls; pull-to-refresh is turned off. A tap on the search text runs serachRequest, which
 * asks for page 1. Only on success does it reset page, search and hasMore and replace the list.
 * LoadRequest advances page before asking, rolls it back on failure and appends results. Whether
 * more pages load is gated by both hasMore and the load-more switch on ptrLoad, and proList is the
 * one list shared by the adapter and the item click handler.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.FristGoodsAdapter;
import com.xd.xdmall.application.BaseActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.model.SerachBean;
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

/**
 * initView must run before initEvent, because mAdapter, which initEvent attaches the click
 * listener to, is created there.
 */
public class SerachActivity extends BaseActivity {


    @BindView(R.id.tv_serach)
    TextView tvSerach;
    @BindView(R.id.et_serach)
    EditText etSerach;
    @BindView(R.id.tb_serach)
    Toolbar tbSerach;
    @BindView(R.id.rv_serach)
    RecyclerView rvSerach;
    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    /****************商品列表适配器********************/
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Holds the same proList instance, so it sees list changes once notifyDataSetChanged is
     * called.
     */
    private FristGoodsAdapter contentAdapter;
    private List<ProductBean> proList;
    /**
     * Page number of the last request, raised before each load-more and lowered again when that
     * load fails.
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back empty or shorter than pageSize. A new successful search
     * sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * The keyword of the results shown; their next pages are asked for with it, whatever the box holds.
     */
    private String search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticvity_serach);
        ButterKnife.bind(this);
        initView();
        initEvent();

    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // The wrapper's position is used directly as an index into proList; no header is
                // added here, so positions line up with the list.
                startActivity(GoodDetailActivity.class, "good", proList.get(position));
            }
        });

        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // With nothing left, the load-more spinner is completed and load-more is switched
                // off until a new search turns it back on.
                if (!hasMore) {
                    ToastUtil.showToast(SerachActivity.this, "没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                } else
                    LoadRequest(search);
            }
        });
    }

    private void initView() {
        setSupportActionBar(tbSerach);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        rvSerach.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSerach.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Load-more starts by itself when the list reaches its end, rather than waiting for a tap.
        ptrLoad.setAutoLoadMoreEnable(true);
        proList = new ArrayList<>();
        contentAdapter = new FristGoodsAdapter(proList, this);
        // The header/footer wrapper holds the goods adapter and is the one the RecyclerView uses,
        // so clicks are listened for on it.
        mAdapter = new RecyclerAdapterWithHF(contentAdapter);
        rvSerach.setAdapter(mAdapter);

        // 只用上拉加载，关闭下拉刷新
        PtrHandler ptrHandler = new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull-down never starts a refresh, so only load-more is
                // active.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        };
        ptrLoad.setPtrHandler(ptrHandler);
    }

    private void serachRequest(String s) {
        // The loading state is switched off in onFinish, so it clears on success and on failure
        // alike.
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("search", s);
        // A new search always asks for the first page.
        param.put("pageNumber", 1 + "");
        request(1, NoHttpUtils.beanRequest(Api.SERACH, RequestMethod.GET, SerachBean.class, param), new NoHttpListener<SerachBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<SerachBean> response) {
                ptrLoad.refreshComplete();
                // Load-more is switched back on before the code is checked, so it is on again even
                // when the server rejects the search.
                ptrLoad.setLoadMoreEnable(true);
                LogUtils.LOGE("supply", JSON.toJSONString(response.get(), true));
                SerachBean bean = response.get();
                int code = bean.code;
                if (code != 1) {
                    ToastUtil.showToast(SerachActivity.this, bean.msg);
                } else {
                    // 新的搜索从第一页开始
                    page = 1;
                    // The keyword and paging are reset only on success, so a failed search keeps
                    // paging the previous keyword.
                    search = s;
                    hasMore = true;
                    int pageSize = bean.pager.pageSize;
                    if (bean.products == null || bean.products.size() == 0) {//一页数据都没有
                        ToastUtil.showToast(SerachActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else if (bean.products.size() < pageSize) {//数据小于一页
                        hasMore = false;
                        ptrLoad.setLoadMoreEnable(false);
                    }
                    // The old results are replaced instead of added to, and a null product list
                    // leaves the list empty.
                    proList.clear();
                    if (bean.products != null) {
                        proList.addAll(bean.products);
                    }
                    contentAdapter.notifyDataSetChanged();
                }
            }

            // Network failure leaves the previous results and paging untouched; only the loading
            // state is cleared in onFinish.
            @Override
            public void onFailed(int what, Response<SerachBean> response) {

            }

            @Override
            public void onFinish(int what) {
                isLoad(false);

            }
        });
    }

    private void LoadRequest(String s) {
        // Advanced before the request, so from page 1 this asks for pageNumber 2.
        page++;
        Map<String, String> param = new HashMap<>();
        param.put("search", s);
        param.put("pageNumber", "" + page);
        request(1, NoHttpUtils.beanRequest(Api.SERACH, RequestMethod.GET, SerachBean.class, param), new NoHttpListener<SerachBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<SerachBean> response) {
                ptrLoad.loadMoreComplete(true);
                SerachBean bean = response.get();
                int code = bean.code;
                if (code != 1) {
                    // Lowered again so the next load-more asks for the same page.
                    page--;
                    ToastUtil.showToast(SerachActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    if (bean.products == null || bean.products.size() == 0) {//一页数据都没有
                        ToastUtil.showToast(SerachActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        // An empty page switches load-more off, while page stays at the number
                        // just asked for.
                        hasMore = false;
                    } else {//有数据
                        proList.addAll(bean.products);
                        contentAdapter.notifyDataSetChanged();
                        // A short page clears hasMore but leaves load-more on; the next trigger
                        // then takes the no-more branch, which shows a toast and switches it off.
                        if (bean.products.size() < pageSize) {//数据小于一页
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<SerachBean> response) {
                // Rolled back and the spinner completed, so a later scroll retries the same page.
                page--;
                ptrLoad.loadMoreComplete(true);
                ToastUtil.showToast(SerachActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_serach)
    public void onClick() {
        String s = etSerach.getText().toString();
        // An empty box shows a prompt and sends no request.
        if (TextUtils.isEmpty(s)) ToastUtil.showToast(this, "请输入搜索内容");
        else serachRequest(s);
    }
}
