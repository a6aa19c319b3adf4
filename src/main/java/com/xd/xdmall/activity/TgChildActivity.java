/*
 * Shows one paged list of users fetched from TG_ALL for the user id passed in the intent's "uid"
 * extra. onCreate binds the views, builds the list and adapters, reads the uid and loads page 1,
 * then installs the handlers. Pull-to-refresh reloads page 1 through tgRequest, and load-more
 * appends the next page through LoadRequest. The two requests share page and hasMore: the first
 * resets them, and the second advances page and may end paging. Tapping a row closes this screen
 * and opens a new one for that row's user_id.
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
 * 下家信息
 */

public class TgChildActivity extends ToolBarActivity {

    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;

    /**
     * tgAdapter renders tgList. mAdapter wraps it and is the adapter set on rvCollect and given
     * the click listener.
     */
    private TgAllAdapter tgAdapter;
    private RecyclerAdapterWithHF mAdapter;
    private List<UserBean> tgList;

    /**
     * Last page loaded, starting at 1.
     */
    private int page = 1;
    /**
     * Turns false after an empty or short page and is checked before each load-more.
     */
    private boolean hasMore = true;
    /**
     * Read once from the intent and sent as the uid param with every request. It stays null when
     * there is no intent.
     */
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcv);
        ButterKnife.bind(this);
        // initView must run before initData, because the request callbacks use tgList, tgAdapter
        // and ptrLoad.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // finish() runs first, so the screen for the clicked user replaces this one, and
                // Back does not return to it.
                finish();
                startActivity(TgChildActivity.class, "uid", tgList.get(position).user_id + "");
            }
        });
        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Past the last page, this closes the load-more state and disables it without
                // sending a request.
                if (!hasMore) {
                    ToastUtil.showToast(TgChildActivity.this, "没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                } else {
                    LoadRequest();
                }
            }
        });
        // checkCanDoRefresh is not overridden, so PtrDefaultHandler's own check decides when a
        // pull may start.
        ptrLoad.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                tgRequest();
            }
        });


    }

    private void initData() {
        Intent intent = getIntent();
        // uid must be set before tgRequest, because it is put into the request params.
        if (intent != null) {
            uid = intent.getStringExtra("uid");
        }
        tgRequest();
    }

    /**
     * Loads page 1 and replaces tgList, and page goes back to 1. Loading is shown here before
     * sending, since onStart is empty.
     */
    private void tgRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "1");
        param.put("uid", uid);
        request(1, NoHttpUtils.beanRequest(Api.TG_ALL, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                // Load-more is reopened before the code is checked, so any successful refresh can
                // restart paging.
                hasMore = true;
                ptrLoad.refreshComplete();
                ptrLoad.setLoadMoreEnable(true);
                TgAllBean bean = response.get();
                if (bean.code != 1) {
                    ToastUtil.showToast(TgChildActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    // With code 1, paging restarts: page goes back to 1 and tgList is emptied in
                    // place.
                    page = 1;
                    tgList.clear();
                    if (bean.all == null || bean.all.size() == 0) {
                        tgAdapter.notifyDataSetChanged();
                        ToastUtil.showToastBottom(TgChildActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        // noData(false) runs only when the first page has rows.
                        noData(false);
                        tgList.addAll(bean.all);
                        tgAdapter.notifyDataSetChanged();
                        // A short page ends paging and turns load-more off. For example, 4 rows
                        // with pageSize 10 does this.
                        if (bean.all.size() < pageSize) {
                            hasMore = false;
                            ptrLoad.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                ptrLoad.refreshComplete();
                ToastUtil.showToast(TgChildActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    private void LoadRequest() {
        // page goes up before sending and down on failure or a code other than 1, so a retry asks
        // for the same page. An empty page leaves page raised and stops paging.
        page++;
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", page + "");
        param.put("uid", uid);
        request(1, NoHttpUtils.beanRequest(Api.TG_ALL, RequestMethod.GET, TgAllBean.class, param), new NoHttpListener<TgAllBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<TgAllBean> response) {
                ptrLoad.loadMoreComplete(true);
                TgAllBean bean = response.get();
                if (bean.code != 1) {
                    page--;
                    ToastUtil.showToast(TgChildActivity.this, bean.msg);
                } else {
                    int pageSize = bean.pager.pageSize;
                    if (bean.all == null || bean.all.size() == 0) {
                        ToastUtil.showToast(TgChildActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        tgList.addAll(bean.all);
                        tgAdapter.notifyDataSetChanged();
                        // A short page sets hasMore false but leaves load-more on. The next
                        // trigger then takes the !hasMore branch in initEvent.
                        if (bean.all.size() < pageSize) {
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TgAllBean> response) {
                page--;
                ptrLoad.loadMoreComplete(true);
                ToastUtil.showToast(TgChildActivity.this, getString(R.string.no_net));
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
        mAdapter = new RecyclerAdapterWithHF(tgAdapter);
        rvCollect.setAdapter(mAdapter);
        // Lets ptrLoad start load-more on its own. The listener from initEvent then decides
        // whether to send a request.
        ptrLoad.setAutoLoadMoreEnable(true);
    }
}
