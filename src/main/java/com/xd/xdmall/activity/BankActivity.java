/*
 * Shows the user's bank cards in a vertical list loaded from Api.BANK_LIST, and lets them add a
 * card through AddBankActivity. A network response either fills the shared bankList, or shows a
 * no-data view whose button also opens AddBankActivity. When the activity is launched with a
 * non-empty "type" extra, tapping a card returns that card under WithdrawActivity.WITHDRAW and
 * closes the screen. While the activity is started, a RefreshBankEvent on the EventBus reloads the
 * list.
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
import com.xd.xdmall.adapter.BankAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.BankBean;
import com.xd.xdmall.model.event.RefreshBankEvent;
import com.xd.xdmall.model.listener.NoDataOnClickListener;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.NetworkUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 银行卡管理界面
 */

public class BankActivity extends ToolBarActivity {

    @BindView(R.id.rv_bank_card)
    RecyclerView rvBankCard;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    /**
     * 银行卡集合
     */
    private List<BankBean.BanksBean> bankList;
    /**
     * 银行卡适配器
     */
    private BankAdapter bankAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        // Binding has to come first, because initView dereferences rvBankCard.
        ButterKnife.bind(this);
        // Must run before initData, which needs bankAdapter and bankList to exist.
        initView();
        initData();

        // Hooks the no-data view's button to the same add-card screen as tv_add.
        initEvent();
    }

    private void initEvent() {
        setNodataOnClickListener(new NoDataOnClickListener() {
            @Override
            public void onClick() {
                startActivity(AddBankActivity.class);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only the emptiness of "type" is checked, so any non-empty value turns on
            // pick-and-return mode.
            String type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                bankAdapter.setOnItemClickListener(new BankAdapter.onItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        // The position indexes bankList, the same list the adapter displays, so
                        // the returned card matches the tapped row.
                        intent.putExtra("bank", bankList.get(position));
                        setResult(WithdrawActivity.WITHDRAW, intent);
                        finish();
                    }
                });
            }
        }

        // Without a network, no request is sent, and the list and no-data view stay as they are.
        if (NetworkUtils.isAvailable(this)) {
            bankCardRequest();
        } else {
            ToastUtil.showToast(this,getString(R.string.no_net));
        }
    }

    private void bankCardRequest() {
        // Shows the loading state, which onFinish clears whatever the outcome.
        isLoad(true);
        //网络请求
        request(1, NoHttpUtils.beanRequest(Api.BANK_LIST, BankBean.class), new NoHttpListener<BankBean>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<BankBean> response) {

                BankBean bean = response.get();
                // A code of 1 means success; any other code shows the server's msg and leaves the
                // current list untouched.
                if (bean.code == 1) {
                    // Clearing first makes each reload replace the cards rather than append, and
                    // in the empty case it removes stale rows once the adapter is notified.
                    bankList.clear();
                    if (bean.banks == null || bean.banks.size() == 0){
                        noData(true,true,R.mipmap.no_addr,"您还没有添加银行卡","添加银行卡");
                        bankAdapter.notifyDataSetChanged();
                        ToastUtil.showToastBottom(BankActivity.this,"您还没有添加银行卡");
                    }else {
                        noData(false);
                        bankList.addAll(bean.banks);
                        bankAdapter.notifyDataSetChanged();
                    }

                } else {
                    ToastUtil.showToastBottom(BankActivity.this, bean.msg);
                }
            }

            // Failures get no handling here beyond onFinish hiding the loading state, so the
            // previous list stays visible.
            @Override
            public void onFailed(int what, Response<BankBean> response) {
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    private void initView() {
        rvBankCard.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This instance is shared with the adapter, so later code changes it in place and calls
        // notifyDataSetChanged rather than assigning a new list.
        bankList = new ArrayList<>();
        bankAdapter = new BankAdapter(bankList, this);
        rvBankCard.setAdapter(bankAdapter);
    }

    @OnClick(R.id.tv_add)
    public void onClick() {
        startActivity(AddBankActivity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so a RefreshBankEvent posted while the
        // activity is stopped causes no reload.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread because the reload changes adapter-backed data; each event starts a
     * fresh request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddr(RefreshBankEvent event) {
        //收到刷新事件，重新请求银行卡列表
        bankCardRequest();
    }

}
