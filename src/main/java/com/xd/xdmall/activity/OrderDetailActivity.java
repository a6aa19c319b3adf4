/*
 * Shows one order received as the intent extra "order": its address, contact, amounts, status,
 * payment type, times and ordered products. The product list is filled once from orderdetails, and
 * returns are offered only when the state equals OrderType FINISH. For FINISH or SURE states it
 * also posts the order number to the express endpoint and shows the first tracking entry in the
 * logistics row. For every other state that row is hidden. Tapping the row opens ExpressActivity
 * with the order number.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.OrderDetailAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.ExpressBean;
import com.xd.xdmall.model.OrderDetailBean;
import com.xd.xdmall.model.OrderProBean;
import com.xd.xdmall.model.OrderType;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.SizeUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.DividerLine;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends ToolBarActivity {

    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_addr_addr)
    TextView tvAddrAddr;
    @BindView(R.id.tv_addr_person)
    TextView tvAddrPerson;
    @BindView(R.id.tv_addr_phone)
    TextView tvAddrPhone;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_pay)
    TextView tvOrderPay;
    @BindView(R.id.rv_pro)
    RecyclerView rvPro;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_dk_money)
    TextView tvDkMoney;
    @BindView(R.id.tv_dk_intergral)
    TextView tvDkIntergral;
    @BindView(R.id.tv_carriage)
    TextView tvCarriage;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.tv_bottom_time)
    TextView tvBottomTime;
    @BindView(R.id.tv_logistics_status)
    TextView tvLogisticsStatus;
    @BindView(R.id.tv_logistics_time)
    TextView tvLogisticsTime;
    @BindView(R.id.ll_logistics)
    LinearLayout llLogistics;

    /**
     * Backing list handed to OrderDetailAdapter; initData fills it once, after initView has
     * created and attached the adapter.
     */
    private List<OrderProBean> proListA = new ArrayList<>();
    private OrderDetailAdapter proAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCheckNet(false);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);

        // initView must run first, because initData calls proAdapter.
        initView();
        initData();
    }

    private void initView() {
        proAdapter = new OrderDetailAdapter(proListA, this);
        rvPro.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine();
        dividerLine.setColor(Color.WHITE);
        dividerLine.setSize(SizeUtils.px2dp(this, 5f));
        rvPro.addItemDecoration(dividerLine);
        rvPro.setAdapter(proAdapter);
    }

    /**
     * Read from the intent in initData and read again by onClick for the order number.
     */
    private OrderDetailBean order;

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            order = (OrderDetailBean) intent.getSerializableExtra("order");
            // Tracking is fetched only when state equals the type string of OrderType FINISH or
            // SURE; the request runs while the fields below are filled in.
            if (TextUtils.equals(order.state, OrderType.FINISH.getType()) || TextUtils.equals(order.state, OrderType.SURE.getType())) {
                lookLogistics(order.order_no);
            } else {
                llLogistics.setVisibility(View.GONE);
            }
            tvAddrAddr.setText(TextUtils.concat("地址:", order.addr));
            tvAddrPerson.setText(TextUtils.concat("联系人:", order.receive_name));
            tvAddrPhone.setText(order.receive_phone);
            tvBottomTime.setText(order.create_time);
            tvCarriage.setText(TextUtils.concat("¥", "" + order.carriage));
            // The points line adds intergral_a and intergral_b, so values 3 and 2 show a deduction
            // of 5. The money line below shows intergral alone.
            tvDkIntergral.setText(TextUtils.concat("-¥", "" + (order.intergral_a + order.intergral_b)));
            tvDkMoney.setText(TextUtils.concat("-¥", "" + order.intergral));
            tvOrderNo.setText(order.order_no);
            tvStatus.setText(order.state);
            tvOrderPay.setText(order.pay_type);
            tvOrderTime.setText(TextUtils.concat("下单时间:", order.create_time));
            // The paid amount and the price line both show real_total.
            tvPayMoney.setText(TextUtils.concat("¥", "" + order.real_total));
            tvPrice.setText(TextUtils.concat("¥", "" + order.real_total));
            // Without orderdetails the product list and the item count stay empty.
            if (order.orderdetails != null) {
                proListA.addAll(order.orderdetails);
                if (TextUtils.equals(order.state, OrderType.FINISH.getType())) {
                    proAdapter.setShowReturn(true);
                }
                proAdapter.notifyDataSetChanged();
                // The count is the number of detail rows, so 2 rows show 共2件商品.
                tvSize.setText(TextUtils.concat("共", "" + proListA.size(), "件商品"));
            }
        }
    }

    private void lookLogistics(String order_no) {
        Map<String, String> param = new HashMap<>();
        param.put("order_no", order_no);
        // Posted with order_no only. A failure does nothing, so the logistics row keeps the text
        // from the layout.
        request(1, NoHttpUtils.beanRequest(Api.EXPRESSNO_DETAIL, RequestMethod.POST, ExpressBean.class, param), new NoHttpListener<ExpressBean>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<ExpressBean> response) {
                ExpressBean json = response.get();
                LogUtils.LOGE("express", JSON.toJSONString(json, true));
                if (json.code != 1) {
                    ToastUtil.showToast(OrderDetailActivity.this, json.msg);
                } else {
                    // Only the first entry of info.data is shown; a missing or empty list leaves
                    // the row unchanged.
                    if (json.info.data != null && !json.info.data.isEmpty()) {
                        tvLogisticsStatus.setText(json.info.data.get(0).context);
                        tvLogisticsTime.setText("时间：" + json.info.data.get(0).time);
                    }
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

    /**
     * Opens ExpressActivity with order_no under the key "no"; the row stays visible, and so can be
     * tapped, only for FINISH and SURE orders.
     */
    @OnClick(R.id.ll_logistics)
    public void onClick() {
        startActivity(ExpressActivity.class, "no", order.order_no);
    }
}
