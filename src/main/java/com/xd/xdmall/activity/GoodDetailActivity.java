/*
 * Shows one product and lets the user mark it as a favorite, add it to the cart or go to checkout.
 * The product arrives in one of two ways. A ProductBean extra is drawn at once. A pro_id extra is
 * fetched from the server and drawn when the reply comes. Both paths set id, and every later
 * request sends it as pro_id. A second request then loads the favorite state and the cart count.
 * The HTML description in the web view is made visible the first time the page is scrolled to its
 * bottom.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.AppUtil;
import com.xd.xdmall.utils.GlideUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ScreenUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.NumChooseView;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

public class GoodDetailActivity extends ToolBarActivity {
    @BindView(R.id.iv_good)
    ImageView ivGood;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sale_price)
    TextView tvSalePrice;
    @BindView(R.id.tv_intergral)
    TextView tvIntergral;
    @BindView(R.id.tv_supplier)
    TextView tvSupplier;
    @BindView(R.id.tv_store_num)
    TextView tvStoreNum;
    @BindView(R.id.wv_detail)
    WebView wvDetail;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_cart)
    TextView tvCart;
    @BindView(R.id.tv_cart_num)
    TextView tvCartNum;
    @BindView(R.id.tv_add_cart)
    TextView tvAddCart;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_yf)
    TextView tvYf;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.ncv_num)
    NumChooseView ncvNum;
    @BindView(R.id.nsv_all)
    NestedScrollView nsvAll;
    /**
     * Stays true until the first scroll to the bottom, so only that scroll reveals the web view
     * and the check is skipped afterwards.
     */
    private Boolean isFrist = true;
    /**
     * -1 means no product id is known yet. It is set from pro_id first, then replaced by
     * pro.pro_id when a bean is passed too.
     */
    private int id = -1;
    /**
     * Null until a bean comes from the intent or from getDetailRequest. The buy button does
     * nothing while it is null.
     */
    private ProductBean pro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCheckNet(false);
        setContentView(R.layout.activity_good_detail);
        // Binding must come before initView, initData and initEvent, because all three use the
        // bound view fields.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        nsvAll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isFrist) {
                    // The bottom is the content height minus the viewport height. For example,
                    // 2400 px of content in a 1600 px view puts the bottom at scrollY 800.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        isFrist = false;
                        wvDetail.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initView() {
        // Makes the image view a square as wide as the screen, e.g. 1080 x 1080 on a screen 1080
        // px wide.
        ViewGroup.LayoutParams layoutParams = ivGood.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        layoutParams.height = ScreenUtils.getScreenWidth(this);
        ivGood.setLayoutParams(layoutParams);
        // Draws tvPrice, which holds original_price, with a line through it.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        AppUtil.initWebView(wvDetail, this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            pro = (ProductBean) intent.getSerializableExtra("good");
            String pro_id = intent.getStringExtra("pro_id");
            if (!TextUtils.isEmpty(pro_id)) {
                // Integer.valueOf throws on a pro_id that is not a whole number. The detail
                // request that follows is asynchronous, so its result lands after initData has
                // returned.
                id = Integer.valueOf(pro_id);
                //网络请求商品详情
                getDetailRequest(pro_id);
            }
            // When both extras are present, this bean's pro_id replaces the id parsed from pro_id
            // above.
            if (pro != null) {
                id = pro.pro_id;
                tvName.setText(pro.pro_name);
                tvPrice.setText(TextUtils.concat("¥", "" + pro.original_price));
                tvSalePrice.setText(TextUtils.concat("¥", "" + pro.price));
                tvStoreNum.setText(TextUtils.concat("库存", "" + pro.product_stock, "件"));
                if (!TextUtils.isEmpty(pro.product_detail)) {
                    // Relative image paths in the description resolve against Api.DOMAIN_IMG.
                    // Every "<img" gains width=100% height=auto so pictures scale to the web
                    // view's width; e.g. "<img src=a.jpg>" becomes "<img width=100% height=auto
                    // src=a.jpg>".
                    wvDetail.loadDataWithBaseURL(Api.DOMAIN_IMG, pro.product_detail.replaceAll("<img", "<img width=100% height=auto"), "text/html", "utf-8", null);
                }
                // Caps the quantity chooser at the stock count.
                ncvNum.setMaxNum(pro.product_stock);
                GlideUtils.pro2Iv(GoodDetailActivity.this, Api.DOMAIN_IMG + pro.pro_img, ivGood);
                // The bonus line shows only when point_type is non-empty and product_type is not
                // "0". point_type "A" picks the first label and any other value the second; the
                // point count follows.
                if (!TextUtils.isEmpty(pro.point_type) && !"0".equals(pro.product_type)) {
                    tvIntergral.setText(TextUtils.concat("赠送：", TextUtils.equals(pro.point_type, "A") ? "星河换购积分   x " : "远山换购积分   x ", "" + pro.point).toString());
                } else {
                    tvIntergral.setVisibility(View.GONE);
                }
                // supplier_id 1 picks the first label and any other value the second.
                tvSupplier.setText(pro.supplier_id == 1 ? "星河商品" : "远山商品");
            }
        }
        // Runs in every case; with neither extra present it sends pro_id -1.
        goodRequest();
    }

    /**
     * Asks Api.PRO_DETAIL about id for the user's favorite flag and cart count. It reads them only
     * on code 1 with a state other than the not-logged-in text. Any other code shows msg, and
     * onFailed changes nothing.
     */
    private void goodRequest() {
        Map<String, String> param = new HashMap<>();
        param.put("pro_id", "" + id);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.PRO_DETAIL, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                LogUtils.LOGE("detail", JSON.toJSONString(json, true));
                int code = json.getInteger("code");
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(GoodDetailActivity.this, msg);
                } else {
                    String state = json.getString("state");
                    if (!TextUtils.equals(state, "未登录")) {
                        // colcount 1 switches the favorite icon to good_is_collect. Any other
                        // value leaves the icon as it is.
                        if (json.getInteger("colcount") == 1) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.good_is_collect);
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // are set to its minimum size first. Without this the bounds stay
                            // empty and no icon shows.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvCollect.setCompoundDrawables(null, drawable, null, null);
                        }
                        tvCartNum.setText("" + json.getInteger("shopcount"));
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

    @Override
    @OnClick({R.id.tv_collect, R.id.tv_cart, R.id.tv_add_cart, R.id.tv_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_collect:
                // While id is still -1 no product is known, so a tap on favorite sends nothing.
                if (id != -1) {
                    collect("" + id);
                }
                break;
            case R.id.tv_cart:
                startActivity(CartModifyActivity.class);
                break;
            case R.id.tv_add_cart:
                // Sends the quantity chosen in ncvNum with the current id, which can still be -1
                // when no product was given.
                addRequest(id, ncvNum.getNum());
                break;
            case R.id.tv_buy:
                // Opened by pro_id, there is nothing to buy until the product has been fetched.
                if (pro == null) {
                    break;
                }
                Intent intent = new Intent(GoodDetailActivity.this, PayActivity.class);
                // The chosen quantity is stored in the bean itself before the bean goes to
                // PayActivity as "pro" with type "detail".
                pro.num = Integer.valueOf(ncvNum.getNum());
                intent.putExtra("type", "detail");
                intent.putExtra("pro", pro);
                startActivity(intent);
                break;
        }
    }

    /**
     * Toggles the favorite on the server and toasts the reply's msg either way. On code 1 the icon
     * follows msg: the add-success text gives good_is_collect and any other text gives
     * good_collect. The String parameter id hides the int field of the same name.
     */
    private void collect(String id) {
        Map<String, String> param = new HashMap<>();
        param.put("pro_id", "" + id);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.IS_COLLECT, RequestMethod.GET, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                String msg = json.getString("msg");
                if (code != 1) {
                    ToastUtil.showToast(GoodDetailActivity.this, msg);
                } else {
                    ToastUtil.showToast(GoodDetailActivity.this, msg);
                    // The icon is chosen by matching exact message text, so a different success
                    // wording from the server would show the unmarked icon.
                    if (TextUtils.equals(msg, "添加收藏成功")) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.good_is_collect);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvCollect.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.good_collect);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvCollect.setCompoundDrawables(null, drawable, null, null);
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
     * Adds num units of product id to the cart through a GET request. On failure of the code check
     * it only shows msg.
     */
    private void addRequest(int id, String num) {
        Map<String, String> param = new HashMap<>();
        param.put("pro_id", "" + id);
        param.put("num", num);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.ADD_CAR, RequestMethod.GET, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                String msg = json.getString("msg");
                if (code != 1) {
                    ToastUtil.showToast(GoodDetailActivity.this, msg);
                } else {
                    ToastUtil.showToast(GoodDetailActivity.this, "添加成功");
                    // The badge grows by one whatever num was, e.g. 3 becomes 4. Integer.valueOf
                    // needs tvCartNum to hold a plain integer, as written by goodRequest.
                    tvCartNum.setText("" + (Integer.valueOf(tvCartNum.getText().toString()) + 1));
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
     * Fetches the product for a pro_id extra from Api.DETAIL and draws the first element of the
     * product array. It also stores that element in pro so buying works. This path leaves
     * tvIntergral and tvSupplier untouched and loads product_detail without the img width rewrite.
     */
    private void getDetailRequest(String id) {
        Map<String, String> param = new HashMap<>();
        param.put("pro_id", "" + id);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.DETAIL, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                LogUtils.LOGE("detail", JSON.toJSONString(json, true));
                int code = json.getInteger("code");
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(GoodDetailActivity.this, msg);
                } else {
                    JSONArray array = json.getJSONArray("product");
                    // Without a product array the screen stays unfilled and pro keeps its old
                    // value.
                    if (array != null) {
                        ProductBean product = array.getObject(0, ProductBean.class);
                        pro = product;
                        tvName.setText(product.pro_name);
                        tvPrice.setText(TextUtils.concat("¥", "" + product.original_price));
                        tvSalePrice.setText(TextUtils.concat("¥", "" + product.price));
                        tvStoreNum.setText(TextUtils.concat("库存", "" + product.product_stock, "件"));
                        wvDetail.loadDataWithBaseURL(Api.DOMAIN_IMG, product.product_detail, "text/html", "utf-8", null);
                        ncvNum.setMaxNum(product.product_stock);
                        GlideUtils.pro2Iv(GoodDetailActivity.this, Api.DOMAIN_IMG + product.pro_img, ivGood);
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
}
