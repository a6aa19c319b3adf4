/*
 * Lists the user's delivery addresses and also serves as an address picker. The RecyclerView
 * adapter and addrRequest share one ArrayList, which is cleared and refilled every time onResume
 * runs. When the launching intent has type "modify", tapping a row returns that
 * AddrBean.AddrlistBean under "addr" with result code ADDR and closes the screen. Without that
 * type, rows get no click handler.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xd.xdmall.R;
import com.xd.xdmall.adapter.AddrAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.AddrBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址。"type"="modify" 时点选一条地址返回给结算页（结果码 1001，"addr"）。
 */
public class AddrActivity extends ToolBarActivity {
    /**
     * Result code that goes with the "addr" extra when an address is picked.
     */
    public final static int ADDR = 1001;

    @BindView(R.id.tv_add_address)
    TextView tvAddAddress;
    @BindView(R.id.rv_addr)
    RecyclerView rvAddr;

    private List<AddrBean.AddrlistBean> addrList;
    private AddrAdapter addrAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr);
        ButterKnife.bind(this);

        rvAddr.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addrList = new ArrayList<>();
        // The adapter keeps this same list instance, so a reload only needs clear/addAll followed
        // by notifyDataSetChanged.
        addrAdapter = new AddrAdapter(addrList, this);
        rvAddr.setAdapter(addrAdapter);

        if (TextUtils.equals(getIntent().getStringExtra("type"), "modify")) {
            addrAdapter.setOnClickListener(new AddrAdapter.OnItemClickListener() {
                @Override
                public void onClick(View v, int pos) {
                    // pos indexes addrList directly, which lines up with the adapter because both
                    // hold the same list.
                    setResult(ADDR, new Intent().putExtra("addr", addrList.get(pos)));
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到本页都重新加载，新添加的地址随之显示
        addrRequest();
    }

    private void addrRequest() {
        request(1, NoHttpUtils.beanRequest(Api.ADDR_LIST, AddrBean.class), new NoHttpListener<AddrBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<AddrBean> response) {
                AddrBean bean = response.get();
                // On a code other than 1, the rows already on screen stay and only the message is
                // shown.
                if (bean.code != 1) {
                    ToastUtil.showToast(AddrActivity.this, bean.msg);
                } else {
                    // The list is replaced rather than appended to, so repeated resumes never
                    // duplicate rows. A null addrlist leaves the list empty.
                    addrList.clear();
                    if (bean.addrlist != null) {
                        addrList.addAll(bean.addrlist);
                    }
                    addrAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response<AddrBean> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @OnClick(R.id.tv_add_address)
    public void onClick() {
        // Opening the add screen leaves this one underneath, and its onResume then reloads the
        // list on return.
        startActivity(AddAddrActivity.class);
    }
}
