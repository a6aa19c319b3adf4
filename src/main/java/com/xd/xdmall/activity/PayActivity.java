/*
 * Drives the checkout screen: it builds an order from items passed in the Intent (a cart split
 * into two supplier groups, or a single product), shows a shipping address, and works out how much
 * of three point balances offsets the price. initData shows the cached address, starts three
 * requests (address list, per-group points, general points) and calls totalPrice. Each points
 * response calls totalPrice again, so the amounts shown always reflect whatever has arrived so
 * far. A tap on pay posts the order, and the server reply picks WeChat, Alipay or no external
 * payment. WeChat results come back through an EventBus subscription and Alipay results through
 * mHandler; each outcome ends the screen by opening a success activity or the order list.
 */
package com.xd.xdmall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.PayProAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.application.UserKeeper;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.AddrBean;
import com.xd.xdmall.model.CartProBean;
import com.xd.xdmall.model.PayResult;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.model.event.RefreshCartEvent;
import com.xd.xdmall.model.event.WxPayEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayActivity extends ToolBarActivity {
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.cb_wx)
    CheckBox cbWx;
    @BindView(R.id.iv_ali)
    ImageView ivAli;
    @BindView(R.id.cb_ali)
    CheckBox cbAli;
    @BindView(R.id.tv_pay)
    TextView tvPay;


    @BindView(R.id.rv_pro_a)
    RecyclerView rvProA;
    @BindView(R.id.tv_price_a)
    TextView tvPriceA;
    @BindView(R.id.rv_pro_b)
    RecyclerView rvProB;
    @BindView(R.id.tv_price_b)
    TextView tvPriceB;

    @BindView(R.id.tv_intergral)
    TextView tvIntergral;

    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;

    @BindView(R.id.tv_dk_money)
    TextView tvDkMoney;

    @BindView(R.id.et_remartk)
    EditText etRemartk;

    @BindView(R.id.rv_bottom)
    RelativeLayout rvBottom;

    @BindView(R.id.ll_addr)
    LinearLayout llAddr;

    @BindView(R.id.tv_no_addr)
    TextView tvNoAddr;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Address the order ships to; null means none is chosen yet, and onClick refuses to pay until
     * it is set. It is filled from the cached copy, from the default entry of the address request,
     * or from the AddrActivity result.
     */
    private AddrBean.AddrlistBean addr;

    @BindView(R.id.ll_a_pro)
    LinearLayout llAPro;

    @BindView(R.id.ll_b_pro)
    LinearLayout llBPro;


    /**
     * Payment method sent to the server; choosePay switches it between "wx" and "ali". pay()
     * overwrites it with "jf" when nothing is left to pay, and it keeps that value until a
     * checkbox tap calls choosePay again.
     */
    private String payType = "wx";

    /**
     * Used as the request code for AddrActivity and also as the result code that onActivityResult
     * expects back.
     */
    public static final int ADDR = 1001;

    /**
     * Items of the first supplier group (supplier_id 1 for a single product). Entries are
     * ProductBean or CartProBean, and the adapters built in initView hold these same list
     * instances, so the lists must be filled in place and never reassigned.
     */
    private List<Object> proListA = new ArrayList<>();
    private List<Object> proListB = new ArrayList<>();
    /**
     * Group subtotals; they stay null until totalPrice first runs, and pay() adds them, so
     * totalPrice must run before pay().
     */
    private Double totalA;
    private Double totalB;

    @BindView(R.id.tv_intergral_a)
    TextView tvIntergralA;
    @BindView(R.id.tv_intergral_b)
    TextView tvIntergralB;

    /**
     * Point balances returned by the server: intergral from the allow request, and intergral_a /
     * intergral_b from the per-group request. All start at 0.0, so totalPrice works before any
     * response arrives.
     */
    private Double intergral = 0.0;
    private Double intergral_a = 0.0;
    private Double intergral_b = 0.0;

    /**
     * Portions of each balance actually applied, computed by totalPrice and sent as-is by pay().
     */
    private Double use_intergral = 0.0;
    private Double use_intergral_a = 0.0;
    private Double use_intergral_b = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registration here and unregistration in onDestroy keep wxPay able to receive the WeChat
        // result while this screen exists.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // initView must run before initData because it binds the adapters to the lists that
        // initData then fills.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

        // The cached address is shown right away; addrRequest below may then replace it with the
        // server's default entry.
        String addrString = UserKeeper.getInstance().getAddr();
        if (!addrString.equals("")) {
            addr = JSON.parseObject(addrString, AddrBean.AddrlistBean.class);
            if (addr != null) {
                tvName.setText(TextUtils.concat("收货人:", addr.name));
                tvAddress.setText(TextUtils.concat("地址:", addr.province, addr.city, addr.district, addr.addr));
                tvPhone.setText(TextUtils.concat(addr.phone));
                tvNoAddr.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
            } else {
                tvNoAddr.setVisibility(View.VISIBLE);
                llAddr.setVisibility(View.GONE);
            }
        }

        addrRequest();
        intergtalRequest();
        allowRequest();

        Intent intent = getIntent();

        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (TextUtils.equals("cart", type)) {
                // Cart checkout passes both groups as serializable lists under "A" and "B".
                proListA.addAll((List) intent.getSerializableExtra("A"));
                proListB.addAll((List) intent.getSerializableExtra("B"));
            } else {
                // A single-product checkout routes the product to group A when supplier_id is 1,
                // and to group B otherwise.
                ProductBean pro = (ProductBean) intent.getSerializableExtra("pro");
                if (pro.supplier_id == 1) {
                    proListA.add(pro);
                } else {
                    proListB.add(pro);
                }
            }

        }

        if (proListA.size() != 0) {
            llAPro.setVisibility(View.VISIBLE);
        }

        if (proListB.size() != 0) {
            llBPro.setVisibility(View.VISIBLE);
        }

        totalPrice();


    }

    private void initView() {

        // Each adapter wraps the live list field, so items added later in initData appear when the
        // lists are first laid out.
        PayProAdapter proAdapter = new PayProAdapter(proListA, this);
        PayProAdapter proBAdapter = new PayProAdapter(proListB, this);

        rvProA.setLayoutManager(new LinearLayoutManager(this));
        rvProA.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // One divider instance is shared by both lists, so they always look the same.
        DividerLine dividerLine = new DividerLine();
        dividerLine.setColor(Color.WHITE);
        dividerLine.setSize(SizeUtils.px2dp(this, 5));
        rvProA.addItemDecoration(dividerLine);

        rvProB.setLayoutManager(new LinearLayoutManager(this));
        rvProB.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProB.addItemDecoration(dividerLine);

        rvProA.setAdapter(proAdapter);
        rvProB.setAdapter(proBAdapter);

        // Sets WeChat as the default method and syncs both checkboxes to it.
        choosePay(2);

    }

    @OnClick({R.id.tv_pay, R.id.ll_addr, R.id.tv_no_addr,
            R.id.cb_wx,R.id.cb_ali})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                if (addr == null) {
                    ToastUtil.showToast(this, "请选择地址");
                    return;
                }
                pay();

                break;
            case R.id.ll_addr:
                // Both the filled address row and the empty placeholder open the same address
                // picker, with its result handled in onActivityResult.
                startActivityForResult(AddrActivity.class, ADDR, "type", "modify");
                break;
            case R.id.tv_no_addr:
                startActivityForResult(AddrActivity.class, ADDR, "type", "modify");
                break;
            case R.id.cb_wx:
                choosePay(2);
                break;
            case R.id.cb_ali:
                choosePay(1);
                break;

        }


    }

    /**
     * Builds the order from the displayed total and the applied point amounts, then lets the
     * server decide how payment proceeds.
     */
    private void pay() {
        Map<String, String> params = new HashMap<>();

        // Strips the leading "¥" that totalPrice puts in front of the amount, leaving only the
        // number.
        String total = TextUtils.substring(tvPayMoney.getText().toString(), 1, tvPayMoney.getText().toString().length());
        // A zero amount means the points covered everything, so the order goes as "jf" and needs
        // no external payment.
        if (Double.valueOf(total) == 0) {
            payType = "jf";
        }

        params.put("pay_type", payType);
        params.put("intergral_a", "" + use_intergral_a);
        params.put("intergral_b", "" + use_intergral_b);
        params.put("intergral", "" + use_intergral);


        params.put("receive_name", addr.name);
        params.put("receive_phone", addr.phone);
        params.put("real_total", total);
        // "total" is the full price before points, while "real_total" is what remains after
        // points.
        params.put("total", "" + (totalA + totalB));
        params.put("addr", TextUtils.concat(addr.province, addr.city, addr.district, addr.addr).toString());


        List<Object> proList = new ArrayList<>();

        proList.addAll(proListA);
        proList.addAll(proListB);
        // Both groups go out as one list; ProductBean entries carry the total that totalPrice
        // wrote into them.
        params.put("details", JSONObject.toJSONString(proList, true));

        LogUtils.LOGE("pay", JSONObject.toJSONString(params, true));

        request(1, NoHttpUtils.fastJsonObjectRequest(Api.PAY, RequestMethod.POST, params), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                LogUtils.LOGE("pay", JSON.toJSONString(json, true));
                int code = json.getInteger("code");

                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(PayActivity.this, msg);
                    return;
                } else {

                    // The cart refresh is posted as soon as the order is accepted, before the
                    // payment itself finishes.
                    EventBus.getDefault().post(new RefreshCartEvent());
                    // This local value from the response, not the field, chooses the payment path;
                    // any other value is treated as already paid.
                    String payType = json.getString("payType");
                    if (TextUtils.equals(payType, "wx")) {
                        weChatPay(json.getString("pay_info"));
                    } else if (TextUtils.equals(payType, "ali")) {
                        aliPay(json.getString("pay_info"));
                    } else {
                        ToastUtil.showToast(PayActivity.this, "支付成功");
                        startActivity(MainActivity.class);
                        finish();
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

    /**
     * index 1 selects Alipay and index 2 selects WeChat; any other value changes nothing.
     */
    private void choosePay(int index) {
        switch (index) {
            case 1:
                payType = "ali";
                cbAli.setChecked(true);
                cbWx.setChecked(false);
                break;
            case 2:
                payType = "wx";
                cbAli.setChecked(false);
                cbWx.setChecked(true);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADDR:

                // Only a result code equal to ADDR counts as a chosen address, which is then read
                // from the "addr" extra.
                if (resultCode == ADDR) {
                    addr = (AddrBean.AddrlistBean) data.getSerializableExtra("addr");
                    tvName.setText(TextUtils.concat("收货人:", addr.name));
                    tvAddress.setText(TextUtils.concat("地址:", addr.province, addr.city, addr.district, addr.addr));
                    tvPhone.setText(TextUtils.concat(addr.phone));
                    tvNoAddr.setVisibility(View.GONE);
                    llAddr.setVisibility(View.VISIBLE);
                }

                break;

        }
    }

    /**
     * Loads the user's saved addresses and adopts the entry marked as default, also writing it to
     * UserKeeper so the next checkout can show it from cache.
     */
    private void addrRequest() {
        request(1, NoHttpUtils.beanRequest(Api.ADDR_LIST, AddrBean.class), new NoHttpListener<AddrBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<AddrBean> response) {
                AddrBean addrBean = response.get();
                LogUtils.LOGE("addr", JSON.toJSONString(addrBean, true));


                // 先判断接口返回
                if (addrBean.code != 1) {
                    llAddr.setVisibility(View.GONE);
                } else {

                    List<AddrBean.AddrlistBean> bean = addrBean.addrlist;
                    // If several entries are marked default, the last one wins. Entries that are
                    // not default only switch to the placeholder while no address has been set at
                    // all.
                    for (AddrBean.AddrlistBean address : bean) {

                        if (address.is_default == 1) {
                            addr = address;
                            UserKeeper.getInstance().keepAddr(JSON.toJSONString(addr));

                            tvName.setText(TextUtils.concat("收货人:", addr.name));
                            tvAddress.setText(TextUtils.concat("地址:", addr.province, addr.city, addr.district, addr.addr));
                            tvPhone.setText(TextUtils.concat(addr.phone));

                            tvNoAddr.setVisibility(View.GONE);
                            llAddr.setVisibility(View.VISIBLE);
                        } else if (addr == null) {
                            tvNoAddr.setVisibility(View.VISIBLE);
                            llAddr.setVisibility(View.GONE);
                        }

                    }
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

    /**
     * Fetches the per-group point balances; on success totalPrice recomputes how much of each can
     * be applied.
     */
    private void intergtalRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.INTEGRAL, RequestMethod.GET), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {

                LogUtils.LOGE("intergtalRequest", JSON.toJSONString(response.get(), true));
                JSONObject json = response.get();
                int code = json.getInteger("code");

                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(PayActivity.this, msg);
                    return;
                } else {
                    // Without an "integral" object the balances stay as they were and nothing is
                    // recalculated.
                    JSONObject in = json.getJSONObject("integral");
                    if (in != null) {
                        intergral_a = in.getDouble("integral_a");
                        intergral_b = in.getDouble("integral_b");
                        totalPrice();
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

    /**
     * Fetches the general point balance ("integral_allow"); a non-1 code is ignored silently and
     * the balance stays 0.0.
     */
    private void allowRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.ALLOW_INTEGRAL, RequestMethod.POST), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {

                LogUtils.LOGE("intergtalRequest", JSON.toJSONString(response.get(), true));
                JSONObject json = response.get();
                int code = json.getInteger("code");

                if (code != 1) {
                    return;
                } else {
                    intergral = json.getDouble("integral_allow");
                    totalPrice();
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

    /**
     * Recomputes the subtotals and applies the points in a fixed order: each group's own balance
     * is capped at that group's subtotal, and the general balance is capped at what is left.
     * Example: totalA 100, totalB 50, intergral_a 30, intergral_b 80, intergral 200 gives
     * use_intergral_a 30, use_intergral_b 50, a remainder of 100+50-30-50 = 70, so use_intergral
     * 70, an amount to pay of ¥0.0 and ¥150.0 offset.
     */
    private void totalPrice() {
        totalA = 0d;
        totalB = 0d;

        for (Object proBean : proListA) {
            if (proBean instanceof ProductBean) {
                ((ProductBean) proBean).total = ((ProductBean) proBean).price * ((ProductBean) proBean).num;
                totalA += ((ProductBean) proBean).price * ((ProductBean) proBean).num;
            } else if (proBean instanceof CartProBean) {
                // Cart entries already carry their own total, which is used as-is; objects of any
                // other type add nothing.
                totalA += ((CartProBean) proBean).total;
            }
        }
        for (Object proBean : proListB) {
            if (proBean instanceof ProductBean) {
                ((ProductBean) proBean).total = ((ProductBean) proBean).price * ((ProductBean) proBean).num;
                totalB += ((ProductBean) proBean).price * ((ProductBean) proBean).num;
            } else if (proBean instanceof CartProBean) {
                totalB += ((CartProBean) proBean).total;
            }
        }


        tvPriceA.setText(TextUtils.concat("¥", totalA + ""));
        tvPriceB.setText(TextUtils.concat("¥", totalB + ""));

        if (totalA >= intergral_a) {
            use_intergral_a = intergral_a;
        } else {
            use_intergral_a = totalA;
        }
        tvIntergralA.setText(use_intergral_a + "");

        if (totalB >= intergral_b) {
            use_intergral_b = intergral_b;
        } else {
            use_intergral_b = totalB;
        }
        tvIntergralB.setText(use_intergral_b + "");

        // The general balance is only applied to what the group balances left uncovered, so the
        // amount to pay never drops below zero.
        if (totalA + totalB - use_intergral_a - use_intergral_b >= intergral) {
            use_intergral = intergral;
        } else {
            use_intergral = totalA + totalB - use_intergral_a - use_intergral_b;

        }
        tvIntergral.setText(TextUtils.concat("抵现金额¥", use_intergral + ""));

        tvPayMoney.setText(TextUtils.concat("¥", totalA + totalB - use_intergral - use_intergral_b - use_intergral_a + ""));

        tvDkMoney.setText(TextUtils.concat("¥", use_intergral + use_intergral_b + use_intergral_a + ""));

    }

    private static final int SDK_PAY_FLAG = 1002;

    /**
     * 微信支付
     */
    public void weChatPay(String orderInfo) {

        // Returns without any message when WeChat is not installed, so the screen stays open and
        // the order remains unpaid.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled() == false){
           return;
        }

        api.registerApp("YOUR_WECHAT_APP_ID");
        // orderInfo is the "pay_info" JSON from the order response, and its fields map one-to-one
        // onto PayReq. The result arrives later as a WxPayEvent.
        JSONObject json = JSON.parseObject(orderInfo);
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");

        api.sendReq(req);

    }

    /**
     * Created during activity construction on the main thread, so Alipay results posted from the
     * worker thread are handled on the UI thread, where starting activities and showing toasts is
     * allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(PayActivity.this, "支付成功");

                        startActivity(PaySuccessActivity.class);
                        finish();

                    } else {
                        // Known failure codes are mapped to a message by the checks below; any
                        // other status shows an empty toast. Every non-success outcome then opens
                        // the order list with "num" = "1".
                        String resaon = "";
                        if (TextUtils.equals(resultStatus, "4000")) {
                            resaon = "订单支付失败";
                        }
                        if (TextUtils.equals(resultStatus, "5000")) {
                            resaon = "重复请求";
                        }
                        if (TextUtils.equals(resultStatus, "6001")) {
                            resaon = "用户中途取消";
                        }
                        if (TextUtils.equals(resultStatus, "6002")) {
                            resaon = "网络连接出错";
                        }
                        ToastUtil.showToast(PayActivity.this, resaon);

                        startActivity(OrderActivity.class, "num", "1");
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     */
    public void aliPay(final String orderInfo) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread and hands its
        // result map back through mHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);


                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Receives the WeChat result posted through EventBus: success opens the success screen, and
     * anything else opens the order list with "num" = "1". Either way this screen closes.
     */
    @Subscribe
    public void wxPay(WxPayEvent event) {
        if (event.isSuccess()) {
            startActivity(PaySuccessActivity.class);
        } else {
            startActivity(OrderActivity.class, "num", "1");
        }

        finish();
    }

}
