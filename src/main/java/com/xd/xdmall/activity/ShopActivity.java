/*
 * Loads the shop owner's profile and team counts from Api.MY_MALL in onCreate, and opens the
 * promotion screen from btn_tg. The reply holds a "user" object, mapped to UserBean, for the name,
 * number and type, plus all_count and dealer_count. The loading state covers the request from its
 * start until onFinish.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.UserBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

/**
 * 我的店铺（代理商）：店主信息、下级人数，推广关系入口
 */
public class ShopActivity extends ToolBarActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_xd_num)
    TextView tvXdNum;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.tv_all_count)
    TextView tvAllCount;
    @BindView(R.id.tv_dealer_count)
    TextView tvDealerCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);
        // Loaded only here and not in onResume, so the values stay as first loaded for as long as
        // the screen lives.
        shopRequest();
    }

    @OnClick(R.id.btn_tg)
    public void onClick() {
        startActivity(TgActivity.class);
    }

    private void shopRequest() {
        isLoad(true);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.MY_MALL, RequestMethod.GET), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                if (json.getInteger("code") != 1) {
                    ToastUtil.showToast(ShopActivity.this, json.getString("msg"));
                } else {
                    // If the user object is missing, the three profile views are skipped but the
                    // counts are still filled.
                    UserBean user = json.getObject("user", UserBean.class);
                    if (user != null) {
                        tvName.setText(user.user_name);
                        tvXdNum.setText(user.xd_num);
                        tvUserType.setText(user.user_type);
                    }
                    // getIntValue yields 0 for a missing key, so an absent count shows as 0.
                    tvAllCount.setText(json.getIntValue("all_count") + "");
                    tvDealerCount.setText(json.getIntValue("dealer_count") + "");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }
}
