/*
 * Shows the logistics tracking entries for one order as a list. onCreate binds the RecyclerView
 * and builds the empty list and adapter, then reads the order number from the launching Intent's
 * "no" extra and posts it to the express-detail API as order_no. On success, the returned entries
 * are appended to the list and the adapter is refreshed.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.ExpressAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.ExpressBean;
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

public class ExpressActivity extends ToolBarActivity {
    @BindView(R.id.rv_detail)
    RecyclerView rvDetail;
    private ExpressAdapter expressAdapter;
    /**
     * The list the adapter is constructed with; the response entries are added to it in place.
     */
    private List<ExpressBean.InfoBean.DataBean> expressList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);
        ButterKnife.bind(this);
        // initView must run before initData because the success callback appends to expressList
        // and notifies the adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an Intent, no request is made and the list stays empty.
        if (intent != null) {
            String no = intent.getStringExtra("no");
            lookLogistics(no);
        }
    }

    private void lookLogistics(String order_no) {
        Map<String,String> param = new HashMap<>();
        param.put("order_no",order_no);
        // POST request with code 1; the start, failure and finish callbacks are empty, so there is
        // no loading indicator and a failed request changes nothing on screen.
        request(1, NoHttpUtils.beanRequest(Api.EXPRESSNO_DETAIL, RequestMethod.POST,ExpressBean.class,param), new NoHttpListener<ExpressBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ExpressBean> response) {
                ExpressBean json = response.get();
                LogUtils.LOGE("express", JSON.toJSONString(json, true));
                // Any code other than 1 shows the server msg instead of filling the list.
                if (json.code != 1) {
                    String msg = json.msg;
                    ToastUtil.showToast(ExpressActivity.this, msg);
                } else {
                    // Entries are appended rather than replacing the list, so each successful call
                    // adds to whatever is already shown.
                    expressList.addAll(json.info.data);
                    expressAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response<ExpressBean> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void initView() {
        rvDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerLine line = new DividerLine(DividerLine.VERTICAL);
        // Uses a 1-sized divider in the divider color resource between tracking entries.
        line.setColor(getResources().getColor(R.color.divider));
        line.setSize(1);
        rvDetail.addItemDecoration(line);
        expressList = new ArrayList<>();
        expressAdapter = new ExpressAdapter(expressList, this);
        rvDetail.setAdapter(expressAdapter);
    }

}
