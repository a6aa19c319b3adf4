/*
 * Offers two ways out after payment. Each one starts another screen and then finishes this one, so
 * pressing Back does not return here.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends ToolBarActivity {

    @BindView(R.id.btn_order)
    Button btnOrder;
    @BindView(R.id.btn_home)
    Button btnHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.btn_order, R.id.btn_home})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order://查看订单，已付款的订单在待发货
                // The value is passed under "num" as the string "2", not as an int.
                startActivity(OrderActivity.class, "num", "2");
                finish();
                break;
            case R.id.btn_home://返回首页
                // Starts MainActivity with no extras; a new instance with no saved state opens on
                // tab 0.
                startActivity(MainActivity.class);
                finish();
                break;
        }
    }
}
