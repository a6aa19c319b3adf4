/*
 * Shows favourited products in a two-column grid with pull-to-refresh and automatic load-more.
 * Every load goes through collectRequest: page 1 replaces the list and turns load-more back on,
 * and later pages are appended. The load-more listener and the reply handler share page and
 * hasMore. page moves forward only after a successful reply, and hasMore becomes false when a page
 * comes back short, which also turns load-more off. onResume reloads page 1 every time the screen
 * returns.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.FristGoodsAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.CollectBean;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏。下拉刷新第 1 页，上拉加载后续页。
 */
public class CollectActivity extends ToolBarActivity {
    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;
    /**
     * Header/footer wrapper around collectAdapter. The RecyclerView and the item click listener
     * use this wrapper, while data changes are notified on collectAdapter.
     */
    private RecyclerAdapterWithHF mAdapter;
    private FristGoodsAdapter collectAdapter;
    /**
     * Shared by collectAdapter and the click listener, so a clicked position maps straight to the
     * tapped product.
     */
    private List<ProductBean> proList;
    /**
     * The last page loaded successfully. Load-more asks for page + 1; for example, after pages 1
     * and 2 it requests 3.
     */
    private int page = 1;
    /**
     * Becomes false once a reply returns fewer items than the page size, or no items at all.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcv);
        ButterKnife.bind(this);

        rvCollect.setLayoutManager(new GridLayoutManager(this, 2));
        proList = new ArrayList<>();
        collectAdapter = new FristGoodsAdapter(proList, this);
        mAdapter = new RecyclerAdapterWithHF(collectAdapter);
        rvCollect.setAdapter(mAdapter);
        ptrLoad.setAutoLoadMoreEnable(true);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                startActivity(GoodDetailActivity.class, "good", proList.get(position));
            }
        });
        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // When nothing more exists, the loader is closed and turned off so it stops
                // firing. It is turned back on by the next successful page-1 reply.
                if (!hasMore) {
                    ToastUtil.showToast(CollectActivity.this, "没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                } else {
                    collectRequest(page + 1);
                }
            }
        });
        ptrLoad.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                collectRequest(1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到本页都重新加载，取消的收藏随之消失
        collectRequest(1);
    }

    /**
     * 第 1 页替换列表，后续页追加
     */
    private void collectRequest(final int pageNumber) {
        // One loading state covers pull-to-refresh, load-more and resume reloads alike, and
        // onFinish always clears it.
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", pageNumber + "");
        request(1, NoHttpUtils.beanRequest(Api.COLLECT_LIST, RequestMethod.GET, CollectBean.class, param), new NoHttpListener<CollectBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<CollectBean> response) {
                // The matching spinner is stopped before the code is checked, so a failed reply
                // never leaves pull-to-refresh or load-more spinning.
                if (pageNumber == 1) {
                    ptrLoad.refreshComplete();
                    ptrLoad.setLoadMoreEnable(true);
                } else {
                    ptrLoad.loadMoreComplete(true);
                }
                CollectBean bean = response.get();
                if (bean.code != 1) {
                    ToastUtil.showToast(CollectActivity.this, bean.msg);
                    return;
                }
                // page advances only on code 1, so a failed load-more requests the same page again
                // next time.
                page = pageNumber;
                if (pageNumber == 1) {
                    proList.clear();
                }
                // A null collections list counts as size 0. Each entry adds its pro product to the
                // grid.
                int size = bean.collections == null ? 0 : bean.collections.size();
                for (int i = 0; i < size; i++) {
                    proList.add(bean.collections.get(i).pro);
                }
                collectAdapter.notifyDataSetChanged();
                // 不足一页即最后一页
                hasMore = size >= bean.pager.pageSize && size > 0;
                // Example: with pageSize 10, a page of 10 items keeps load-more on, while a page
                // of 7 or 0 items ends it. The size > 0 condition also ends paging when pageSize
                // is 0.
                if (!hasMore) {
                    ptrLoad.setLoadMoreEnable(false);
                }
                // The empty view depends on the whole list, so it appears only when page 1
                // returned nothing.
                if (proList.isEmpty()) {
                    noData(true, false, R.mipmap.no_collect, "还没有任何收藏", "");
                } else {
                    noData(false);
                }
            }

            @Override
            public void onFailed(int what, Response<CollectBean> response) {

            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }
}
