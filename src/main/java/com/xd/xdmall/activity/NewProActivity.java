/*
 * Shows a two-column grid of products fetched page by page from Api.NEW_PRO in a pull-to-refresh
 * frame, and opens GoodDetailActivity with a product's pro_id when one is tapped. newProRequest
 * fetches page 1 and replaces proList, while LoadRequest fetches the next page and appends to it.
 * Both callbacks share page and hasMore. A short or empty page sets hasMore false, and only a
 * successful page-1 reload sets it true again.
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
import com.xd.xdmall.model.NewProBean;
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

public class NewProActivity extends ToolBarActivity {
    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;
    /**
     * The wrapper set on the RecyclerView and given the click listener; list changes are signalled
     * on proAdapter inside it.
     */
    private RecyclerAdapterWithHF mAdapter;
    private FristGoodsAdapter proAdapter;
    /**
     * Created once in initView and only cleared or extended afterwards, so proAdapter keeps the
     * same list instance.
     */
    private List<ProductBean> proList;
    /**
     * Number of the last page held in proList, and the base from which LoadRequest computes the
     * next request.
     */
    private int page = 1;
    private boolean hasMore = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcv);
        ButterKnife.bind(this);
        // initView must run first, because it creates proList, proAdapter and mAdapter.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // pro_id is turned into a String by appending "" before it is passed under the key
                // "pro_id".
                startActivity(GoodDetailActivity.class, "pro_id", proList.get(position).pro_id+"");
            }
        });
        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once a response has marked the end, a load-more gesture makes no request; the
                // footer is finished and load-more disabled until a refresh re-enables it.
                if (!hasMore) {
                    ToastUtil.showToast(NewProActivity.this, "没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                } else {
                    LoadRequest();
                }
            }
        });

        ptrLoad.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down refresh repeats the page-1 request used for the first load.
                newProRequest();
            }
        });
    }

    private void initData() {
        newProRequest();
    }

    /**
     * Always asks for page 1 and replaces proList; page goes back to 1 with it, so the next
     * load-more asks for page 2.
     */
    private void newProRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "1");
        request(1, NoHttpUtils.beanRequest(Api.NEW_PRO, RequestMethod.GET, NewProBean.class, param), new NoHttpListener<NewProBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<NewProBean> response) {
                // Set before the body is checked, so even a response with an error code re-allows
                // paging.
                hasMore = true;
                ptrLoad.refreshComplete();
                ptrLoad.setLoadMoreEnable(true);
                NewProBean bean= response.get();
                // On a code other than 1, proList and page keep their old values and only the
                // server's msg is shown.
                if (bean.code !=1){
                    ToastUtil.showToast(NewProActivity.this, bean.msg);
                }else {
                    int pageSize = bean.pager.pageSize;
                    // Reset only on success, so a failed refresh leaves page pointing at the last
                    // appended page.
                    page = 1;
                    proList.clear();
                    // An empty first page leaves the grid empty and turns load-more off; unlike
                    // the message list, no empty-state view is shown.
                    if (bean.product == null || bean.product.size() == 0) {
                        proAdapter.notifyDataSetChanged();
                        ToastUtil.showToastBottom(NewProActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        proList.addAll(bean.product);
                        proAdapter.notifyDataSetChanged();
                        // Example: if pageSize is 20 and 12 products come back, the grid holds
                        // everything and load-more is switched off right away.
                        if (bean.product.size() < pageSize) {
                            //判断是否加载到最后一条数据
                            hasMore = false;
                            ptrLoad.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<NewProBean> response) {
                ptrLoad.refreshComplete();
                // Only the refresh indicator is stopped; products already in proList stay on
                // screen.
                ToastUtil.showToast(NewProActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    private void LoadRequest() {
        // Incremented before the request so pageNumber carries the next page; from page 2 this
        // asks for 3.
        page++;
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", page+"");
        request(1, NoHttpUtils.beanRequest(Api.NEW_PRO, RequestMethod.GET, NewProBean.class, param), new NoHttpListener<NewProBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<NewProBean> response) {
                ptrLoad.loadMoreComplete(true);
                NewProBean bean= response.get();
                if (bean.code !=1){
                    // Rolls the increment back, so the next load-more asks for the same page
                    // again.
                    page--;
                    ToastUtil.showToast(NewProActivity.this, bean.msg);
                }else {
                    int pageSize = bean.pager.pageSize;
                    if (bean.product == null || bean.product.size() == 0) {
                        ToastUtil.showToast(NewProActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        proList.addAll(bean.product);
                        proAdapter.notifyDataSetChanged();
                        // Only hasMore is cleared here, with load-more left enabled; the next
                        // load-more gesture then hits the !hasMore branch, which disables it.
                        if (bean.product.size() < pageSize) {
                            //判断是否加载到最后一条数据
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<NewProBean> response) {
                // Same rollback as for an error code, keeping page equal to the last page actually
                // appended.
                page--;
                ptrLoad.loadMoreComplete(true);
                ToastUtil.showToast(NewProActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    private void initView() {
        // Two columns per row, so tapped positions count across rows left to right.
        rvCollect.setLayoutManager(new GridLayoutManager(this,2));
        proList = new ArrayList<>();
        proAdapter = new FristGoodsAdapter(proList,this);
        mAdapter = new RecyclerAdapterWithHF(proAdapter);
        rvCollect.setAdapter(mAdapter);
        ptrLoad.setAutoLoadMoreEnable(true);
    }
}
