/*
 * Shows a paged list of users from the SPONSER endpoint for the user whose id arrives as the "uid"
 * extra. Pull-to-refresh reloads page one, and auto load-more appends later pages. tgRequest
 * replaces the list and resets page and hasMore, while LoadRequest advances page and appends. Both
 * change the shared tgList that tgAdapter renders through the mAdapter wrapper. Tapping a row
 * finishes this screen and opens a fresh one for that row's user_id, so the screen drills down one
 * level at a time.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.TgAllAdapter;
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

/**
 * 推广列表界面
 */
public class TgDealerActivity extends ToolBarActivity {


    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;

    /**
     * Backing list handed to tgAdapter in initView. It is changed in place and never reassigned,
     * so the adapter sees every clear and addAll once notifyDataSetChanged is called.
     */
    private List<UserBean> tgList;
    private TgAllAdapter tgAdapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Last page number requested. LoadRequest increments it before the request and undoes the
     * increment when the request fails or the server returns a code other than 1.
     */
    private int page = 1;//初始化加载页数
    /**
     * Becomes false once a response returns fewer rows than the server's pageSize, or none at all;
     * loadMore then stops instead of requesting. Only a successful refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Null when the starting intent lacks the "uid" extra; it is sent as user_id on every request.
     */
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcv);
        ButterKnife.bind(this);

        // initView must run first, because the listeners in initEvent and the callbacks of the
        // request started by initData use mAdapter, tgAdapter and tgList, which initView creates.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Finishes before starting the same activity, so the new screen for the tapped
                // user replaces this one rather than stacking on it. The position indexes tgList
                // directly.
                finish();
                startActivity(TgDealerActivity.class,"uid","" + tgList.get(position).user_id);
            }
        });

        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The library has already started its load-more footer when this runs, so the end
                // case still calls loadMoreComplete before disabling load-more.
                if (!hasMore) {
                    ToastUtil.showToast(TgDealerActivity.this, "没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                    return;
                } else
                    LoadRequest();
            }
        });

        ptrLoad.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                tgRequest();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null){
            uid = intent.getStringExtra("uid");
        }
        tgRequest();
    }

    private void tgRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        // Always page 1; page goes back to 1 when it is loaded.
        param.put("pageNumber", "" + 1);
        param.put("user_id", uid);


        request(1, NoHttpUtils.beanRequest(Api.SPONSER, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                // A refresh starts a new listing, so the end-of-list state and load-more are reset
                // before the page-one result decides them again.
                hasMore = true;
                ptrLoad.refreshComplete();
                ptrLoad.setLoadMoreEnable(true);
                TgAllBean bean = response.get();
                if (bean.code != 1) {
                    ToastUtil.showToast(TgDealerActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    page = 1;
                    // The list is cleared only on a successful code, so a server error keeps the
                    // rows already shown.
                    tgList.clear();
                    if (bean.dealer == null || bean.dealer.size() == 0) {
                        tgAdapter.notifyDataSetChanged();
                        ToastUtil.showToastBottom(TgDealerActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        tgList.addAll(bean.dealer);
                        tgAdapter.notifyDataSetChanged();
                        // A short page is the last one: with pageSize 10 and 7 rows, hasMore
                        // becomes false and load-more is disabled.
                        if (bean.dealer.size() < pageSize) {
                            hasMore = false;
                            ptrLoad.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                ptrLoad.refreshComplete();
                ToastUtil.showToast(TgDealerActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }
    private void LoadRequest() {

        page++;
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "" + page);
        param.put("user_id", uid);
        request(1, NoHttpUtils.beanRequest(Api.SPONSER, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                ptrLoad.loadMoreComplete(true);
                TgAllBean bean = response.get();
                if (bean.code != 1) {
                    // Rolling back the increment makes the next load-more ask for the same page
                    // again. From page 1, loadMore requests 2; an error puts page back to 1, and
                    // the retry requests 2.
                    page--;
                    ToastUtil.showToast(TgDealerActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    if (bean.dealer == null || bean.dealer.size() == 0) {
                        ToastUtil.showToast(TgDealerActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        tgList.addAll(bean.dealer);
                        tgAdapter.notifyDataSetChanged();
                        // Unlike tgRequest, this leaves load-more enabled; the next loadMore call
                        // sees hasMore false, then shows the toast and disables it.
                        if (bean.dealer.size() < pageSize)
                            hasMore = false;
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                page--;
                ptrLoad.loadMoreComplete(true);
                ToastUtil.showToast(TgDealerActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });


    }

    private void initView() {
        rvCollect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerLine line = new DividerLine(DividerLine.VERTICAL);
        line.setColor(getResources().getColor(R.color.divider));
        line.setSize(1);
        rvCollect.addItemDecoration(line);
        tgList = new ArrayList<>();
        tgAdapter = new TgAllAdapter(tgList, this);
        // The wrapper adds header and footer support for the pull-to-refresh layout. It is the
        // adapter set on the RecyclerView and the one that carries the item click listener.
        mAdapter = new RecyclerAdapterWithHF(tgAdapter);
        rvCollect.setAdapter(mAdapter);
        // Turns on automatic load-more, which drives the OnLoadMoreListener registered in
        // initEvent.
        ptrLoad.setAutoLoadMoreEnable(true);
    }
}
