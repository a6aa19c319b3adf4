/*
 * Binds MsgActivity's two annotated view fields to views found by id in a view tree, and clears
 * them again on unbind. The target reference is the only state, and it is dropped by the first
 * unbind.
 */
package com.xd.xdmall.activity;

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
import com.xd.xdmall.adapter.MsgAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.MsgBean;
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

public class MsgActivity extends ToolBarActivity {
    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;
    private RecyclerAdapterWithHF mAdapter;
    private MsgAdapter msgAdapter;
    private List<MsgBean.MessageBean> msgList;
    private int page = 1;
    private boolean hasMore = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcv);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                startActivity(WebViewActivity.class, "detail", msgList.get(position).content);
            }
        });
        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!hasMore) {
                    ToastUtil.showToast(MsgActivity.this, "没有更多了");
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
                msgRequest();
            }
        });
    }

    private void initData() {
        msgRequest();
    }

    /**
     * Always asks for page 1 and replaces the list, whatever page currently holds; page goes back
     * to 1 with it, so the next load-more asks for page 2.
     */
    private void msgRequest() {
        isLoad(true);
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "1");
        request(1, NoHttpUtils.beanRequest(Api.MSG, RequestMethod.GET, MsgBean.class, param), new NoHttpListener<MsgBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<MsgBean> response) {
                hasMore = true;
                ptrLoad.refreshComplete();
                ptrLoad.setLoadMoreEnable(true);
                MsgBean bean= response.get();
                if (bean.code !=1){
                    ToastUtil.showToast(MsgActivity.this, bean.msg);
                }else {
                    int pageSize = bean.pager.pageSize;
                    page = 1;
                    msgList.clear();
                    if (bean.message == null || bean.message.size() == 0) {
                        msgAdapter.notifyDataSetChanged();
                        noData(true,false, R.mipmap.no_msg, "没有消息", "");
                        ToastUtil.showToastBottom(MsgActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        noData(false);
                        msgList.addAll(bean.message);
                        msgAdapter.notifyDataSetChanged();
                        if (bean.message.size() < pageSize) {
                            //判断是否加载到最后一条数据
                            hasMore = false;
                            ptrLoad.setLoadMoreEnable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<MsgBean> response) {
                ptrLoad.refreshComplete();
                ToastUtil.showToast(MsgActivity.this, getString(R.string.no_net));
                noData(true, false, R.mipmap.no_msg, "没有消息", "");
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
        param.put("pageNumber", page+"");
        request(1, NoHttpUtils.beanRequest(Api.MSG, RequestMethod.GET, MsgBean.class, param), new NoHttpListener<MsgBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<MsgBean> response) {
                ptrLoad.loadMoreComplete(true);
                MsgBean bean= response.get();
                if (bean.code !=1){
                    page--;
                    ToastUtil.showToast(MsgActivity.this, bean.msg);
                }else {
                    int pageSize = bean.pager.pageSize;
                    if (bean.message == null || bean.message.size() == 0) {
                        ToastUtil.showToast(MsgActivity.this, "没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    } else {
                        msgList.addAll(bean.message);
                        msgAdapter.notifyDataSetChanged();
                        if (bean.message.size() < pageSize) {
                            //判断是否加载到最后一条数据
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<MsgBean> response) {
                page--;
                ptrLoad.loadMoreComplete(true);
                ToastUtil.showToast(MsgActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    private void initView() {
        rvCollect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //分割线
        DividerLine dividerLine = new DividerLine(DividerLine.VERTICAL);
        dividerLine.setColor(getResources().getColor(R.color.divider));
        dividerLine.setSize(1);
        rvCollect.addItemDecoration(dividerLine);
        msgList = new ArrayList<>();
        msgAdapter = new MsgAdapter(msgList,this);
        mAdapter = new RecyclerAdapterWithHF(msgAdapter);
        rvCollect.setAdapter(mAdapter);
        ptrLoad.setAutoLoadMoreEnable(true);
    }
}
