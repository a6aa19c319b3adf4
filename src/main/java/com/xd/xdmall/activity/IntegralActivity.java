/*
 * Shows the user's point totals and withdrawable points, and opens the withdraw screen. onResume
 * sends two independent requests: a GET that fills the three totals from the "integral" object,
 * and a POST that fills the withdrawable amount. Both views are refilled every time the screen
 * becomes visible. Each reply updates only its own views, so the replies can arrive in either
 * order.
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
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

/**
 * 我的积分：各项积分和可提现积分，提现入口
 */
public class IntegralActivity extends ToolBarActivity {
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_integral_a)
    TextView tvIntegralA;
    @BindView(R.id.tv_integral_b)
    TextView tvIntegralB;
    @BindView(R.id.tv_allow)
    TextView tvAllow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 提现后返回时刷新
        intergtalRequest();
        // This call does not depend on the totals request, and neither one waits for the other's
        // reply.
        allowRequest();
    }

    @OnClick(R.id.btn_withdraw)
    public void onClick() {
        startActivity(WithdrawActivity.class);
    }

    private void intergtalRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.INTEGRAL, RequestMethod.GET), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                if (json.getInteger("code") != 1) {
                    ToastUtil.showToast(IntegralActivity.this, json.getString("msg"));
                } else {
                    JSONObject in = json.getJSONObject("integral");
                    // If the integral object is missing, the three views keep their previous text.
                    if (in != null) {
                        // Values are shown as doubles; for example, a JSON 120 becomes 120.0 on
                        // screen.
                        tvIntegral.setText(in.getDouble("integral") + "");
                        tvIntegralA.setText(in.getDouble("integral_a") + "");
                        tvIntegralB.setText(in.getDouble("integral_b") + "");
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void allowRequest() {
        // Sent as a POST with no parameters, unlike the GET used for the totals.
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.ALLOW_INTEGRAL, RequestMethod.POST), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                // On a code other than 1, the withdrawable value is left unchanged and no message
                // is shown, unlike the totals request.
                if (json.getInteger("code") == 1) {
                    tvAllow.setText(json.getDouble("integral_allow") + "");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
