/*
 * Shows the shopping cart as a vertical list. onCreate binds the views, builds an empty list that
 * it shares with CartAdapter, and then requests the cart from Api.SHOP_CAR. The response callback
 * refills that same list in place and notifies the adapter, so the adapter has to keep the list
 * instance it is given in initView. The select-all checkbox is also passed to the adapter, and
 * clicking it only triggers a redraw.
 */
package com.xd.xdmall.activity.useless;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.xd.xdmall.R;
import com.xd.xdmall.activity.PayActivity;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.CartBean;
import com.xd.xdmall.model.CartProBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends ToolBarActivity {

    @BindView(R.id.rv_cart)
    RecyclerView rvCart;
    @BindView(R.id.cb_all_choose)
    CheckBox cbAllChoose;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    /**
     * Created once in initView and handed to CartAdapter. It is only cleared and refilled, never
     * replaced, so the adapter always sees the current rows.
     */
    private List<CartProBean> cartList;
    private CartAdapter cartAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        ButterKnife.bind(this);
        // initView has to run before initData, because the request callback clears cartList and
        // notifies cartAdapter, and both are null until initView creates them.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        cartRequest();
    }

    private void cartRequest() {
        // Request id 1 reaches the listener as the what argument. isLoad turns the loading
        // indicator on in onStart and off in onFinish.
        request(1, NoHttpUtils.beanRequest(Api.SHOP_CAR, CartBean.class), new NoHttpListener<CartBean>() {

            @Override
            public void onStart(int what) {
                isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<CartBean> response) {
                CartBean cartBean = response.get();
                LogUtils.LOGE("addr", JSON.toJSONString(cartBean, true));
                // Any code other than 1 is treated as a server error. The server's msg is shown
                // and the current rows are left untouched.
                if (cartBean.code != 1) {
                    ToastUtil.showToast(CartActivity.this, cartBean.msg);
                } else {
                    List<CartProBean> bean = cartBean.cartpros;
                    // The list is cleared before the empty check, so an empty or missing cartpros
                    // still removes stale rows. The notify in the next branch redraws the emptied
                    // list before the empty-cart toast appears.
                    cartList.clear();
                    if (bean == null || bean.size() == 0) {
                        cartAdapter.notifyDataSetChanged();
                        ToastUtil.showToastBottom(CartActivity.this, "购物车空空如也哦~");
                    } else {
                        cartList.addAll(bean);
                        cartAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<CartBean> response) {
                // On a network failure only a generic message is shown, and the list keeps
                // whatever it last displayed.
                ToastUtil.showToast(CartActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    private void initEvent() {
        cbAllChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No state changes here. The click only forces every visible row to rebind, so any
                // select-all effect comes from how CartAdapter uses the checkbox it received in
                // initView.
                cartAdapter.notifyDataSetChanged();

            }
        });


    }

    private void initView() {
        rvCart.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cartList = new ArrayList<>();
        cartAdapter = new CartAdapter(cartList, this, cbAllChoose);
        rvCart.setAdapter(cartAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cart_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The deleter item opens PayActivity. The result of super is still returned for every
        // item, this one included.
        if (item.getItemId() == R.id.deleter) {
            startActivity(PayActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }


}
