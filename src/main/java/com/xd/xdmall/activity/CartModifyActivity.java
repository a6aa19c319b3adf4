/*
 * Shows the shopping cart for editing, split into two lists: items whose supplier_id is 1 go to
 * list A and all others go to list B, each with its own adapter and RecyclerView. onCreate binds
 * the views, builds the empty lists and adapters, wires the item and checkbox listeners, then
 * fetches the cart; the network callback fills the lists and refreshes the adapters. Each
 * adapter's selector map, keyed by list position, is the shared selection state that the price
 * total, the select-all boxes, checkout and delete all read. Checkout hands the selected items to
 * PayActivity, while the menu delete sends the selected cart ids to the server and then removes
 * those items locally.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.adapter.CartProModifyAdapter;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.CartBean;
import com.xd.xdmall.model.CartProBean;
import com.xd.xdmall.model.event.RefreshPriceEvent;
import com.xd.xdmall.model.listener.NoDataOnClickListener;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.DialogUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.SizeUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.DividerLine;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CartModifyActivity extends ToolBarActivity {

    @BindView(R.id.cb_all_a)
    CheckBox cbAllA;
    @BindView(R.id.rv_pro_a)
    RecyclerView rvProA;
    @BindView(R.id.tv_price_a)
    TextView tvPriceA;
    @BindView(R.id.cb_all_b)
    CheckBox cbAllB;
    @BindView(R.id.rv_pro_b)
    RecyclerView rvProB;
    @BindView(R.id.tv_price_b)
    TextView tvPriceB;
    @BindView(R.id.tv_all_price)
    TextView tvAllPrice;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.ll_a)
    LinearLayout llA;
    @BindView(R.id.cb_all_choose)
    CheckBox cbAllChoose;
    @BindView(R.id.ll_b)
    LinearLayout llB;

    /**
     * Product lists for the two sections; each adapter is constructed with one of these instances,
     * so they are cleared and refilled in place and never reassigned.
     */
    private List<CartProBean> proListA;
    private List<CartProBean> proListB;
    private CartProModifyAdapter cartProAdapterA;
    private CartProModifyAdapter cartProAdapterB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_modify);
        ButterKnife.bind(this);

        // initView has to run first because initData and initEvent both use the lists and adapters
        // it creates; the cart request only starts here, and its callback arrives later.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means price() only receives
        // RefreshPriceEvent while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initEvent() {

        // Tapping an item opens the product detail page for the product at that position, passing
        // its pro_id as a string extra.
        cartProAdapterA.setOnClickListener(new CartProModifyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                startActivity(GoodDetailActivity.class, "pro_id", "" + proListA.get(pos).pro_id);
            }
        });

        cartProAdapterB.setOnClickListener(new CartProModifyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                startActivity(GoodDetailActivity.class, "pro_id", "" + proListB.get(pos).pro_id);
            }
        });

        // Stores the tapped checkbox state at pos in A's selector, then rescans both selectors. A
        // section counts as fully chosen only if none of its entries is false, and an empty
        // selector leaves its flag true. For example, with A {0:true, 1:true} and B {0:false},
        // cbAllA is checked, cbAllB is unchecked and cbAllChoose is unchecked.
        cartProAdapterA.setOnCbClickListener(new CartProModifyAdapter.OnCbClickListener() {
            @Override
            public void onClick(View v, int pos) {
                CheckBox cb = (CheckBox) v;
                Map<Integer, Boolean> selectorA = cartProAdapterA.getSelector();
                Map<Integer, Boolean> selectorB = cartProAdapterB.getSelector();
                cartProAdapterA.setSelector(pos, cb.isChecked());

                Boolean allChooseA = true;
                Boolean allChooseB = true;

                for (Map.Entry<Integer, Boolean> entry : selectorA.entrySet()) {
                    if (!entry.getValue()) {
                        allChooseA = false;
                    }
                }
                for (Map.Entry<Integer, Boolean> entry : selectorB.entrySet()) {
                    if (!entry.getValue()) {
                        allChooseB = false;
                    }
                }

                cbAllA.setChecked(allChooseA);
                cbAllB.setChecked(allChooseB);
                cbAllChoose.setChecked(allChooseA && allChooseB);

                tvAllPrice.setText("" + String.valueOf(totalPrice()));
            }
        });

        // Mirror of the list A checkbox listener, except that the tapped state is written into B's
        // selector.
        cartProAdapterB.setOnCbClickListener(new CartProModifyAdapter.OnCbClickListener() {
            @Override
            public void onClick(View v, int pos) {
                CheckBox cb = (CheckBox) v;
                Map<Integer, Boolean> selectorA = cartProAdapterA.getSelector();
                Map<Integer, Boolean> selectorB = cartProAdapterB.getSelector();
                cartProAdapterB.setSelector(pos, cb.isChecked());

                Boolean allChooseA = true;
                Boolean allChooseB = true;

                for (Map.Entry<Integer, Boolean> entry : selectorA.entrySet()) {
                    if (!entry.getValue()) {
                        allChooseA = false;
                    }
                }
                for (Map.Entry<Integer, Boolean> entry : selectorB.entrySet()) {
                    if (!entry.getValue()) {
                        allChooseB = false;
                    }
                }

                cbAllA.setChecked(allChooseA);
                cbAllB.setChecked(allChooseB);
                cbAllChoose.setChecked(allChooseA && allChooseB);

                // totalPrice also refreshes the section subtotals and the checkout count as side
                // effects.
                tvAllPrice.setText("" + String.valueOf(totalPrice()));
            }
        });
    }

    private void initData() {
        cartRequest();
    }

    /**
     * Sums the total of every product whose selector entry is true, writes the A and B subtotals
     * and the checkout count into their labels, and returns the grand total. Example: A {0:true,
     * 1:false} with proListA[0].total 10.0, and B {0:true} with proListB[0].total 5.0, gives
     * priceA 10.0, priceB 5.0, count 2 and a return value of 15.0.
     */
    private Double totalPrice() {

        //累计价格
        Map<Integer, Boolean> selectorA = cartProAdapterA.getSelector();
        Map<Integer, Boolean> selectorB = cartProAdapterB.getSelector();
        Double allPrice = 0.0;
        Double priceA = 0.0;
        Double priceB = 0.0;
        int count = 0;
        for (Map.Entry<Integer, Boolean> entry : selectorA.entrySet()) {
            if (entry.getValue()) {
                // Selector keys are used directly as indexes into the list, so the map must match
                // the list's current positions.
                priceA += proListA.get(entry.getKey()).total;
                count++;
            }
        }
        for (Map.Entry<Integer, Boolean> entry : selectorB.entrySet()) {
            if (entry.getValue()) {

                priceB += proListB.get(entry.getKey()).total;
                count++;
            }
        }

        tvPriceA.setText("" + priceA);
        tvPriceB.setText("" + priceB);
        // The checkout label shows the number of selected items across both lists, e.g. 结算(2).
        tvPay.setText(TextUtils.concat("结算(", "" + count, ")"));

        allPrice = priceA + priceB;
        return allPrice;
    }

    private void initView() {
        proListA = new ArrayList<>();
        proListB = new ArrayList<>();
        rvProA.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProB.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // One DividerLine instance decorates both lists; its size is px2dp of 5 and its color is
        // white.
        DividerLine dLine = new DividerLine(DividerLine.VERTICAL);
        dLine.setSize(SizeUtils.px2dp(this, 5));
        dLine.setColor(Color.WHITE);
        rvProA.addItemDecoration(dLine);
        rvProB.addItemDecoration(dLine);

        cartProAdapterA = new CartProModifyAdapter(proListA, this);
        cartProAdapterB = new CartProModifyAdapter(proListB, this);
        rvProA.setAdapter(cartProAdapterA);
        rvProB.setAdapter(cartProAdapterB);

        // The empty-state button opens MainActivity.
        setNodataOnClickListener(new NoDataOnClickListener() {
            @Override
            public void onClick() {
                startActivity(MainActivity.class);
            }
        });
    }

    private void cartRequest() {
        // Request code 1; onStart and onFinish switch the loading indicator on and off around the
        // call.
        request(1, NoHttpUtils.beanRequest(Api.SHOP_CAR, CartBean.class), new NoHttpListener<CartBean>() {
            @Override
            public void onStart(int what) {
                isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<CartBean> response) {
                CartBean cartBean = response.get();
                LogUtils.LOGE("addr", JSON.toJSONString(cartBean, true));
                // Any code other than 1 is treated as an error: the server msg is shown and the
                // lists are left as they were.
                if (cartBean.code != 1) {
                    ToastUtil.showToast(CartModifyActivity.this, cartBean.msg);
                } else {
                    List<CartProBean> bean = cartBean.cartpros;
                    // Both lists are cleared before the split so that a reload does not duplicate
                    // items.
                    proListA.clear();
                    proListB.clear();
                    if (bean != null && bean.size() != 0) {
                        noData(false);

                        for (CartProBean proBean : bean) {
                            // A supplier_id of exactly 1 goes to section A; any other value goes
                            // to section B.
                            if (proBean.supplier_id == 1) {
                                proListA.add(proBean);
                            } else {
                                proListB.add(proBean);
                            }
                        }
                        // A section whose list is empty is hidden entirely.
                        if (proListA.size() != 0) {
                            llA.setVisibility(View.VISIBLE);
                        } else {
                            llA.setVisibility(View.GONE);
                        }

                        if (proListB.size() != 0) {
                            llB.setVisibility(View.VISIBLE);
                        } else {
                            llB.setVisibility(View.GONE);
                        }

                        // The selectors are reset once the lists hold their new items and before
                        // totalPrice runs, because totalPrice indexes the lists by selector keys.
                        cartProAdapterA.selectorInit();
                        cartProAdapterB.selectorInit();
                        cartProAdapterA.notifyDataSetChanged();
                        cartProAdapterB.notifyDataSetChanged();
                        tvAllPrice.setText("" + String.valueOf(totalPrice()));
                    } else {
                        // A null or empty cart shows the empty-state view, and the adapters are
                        // notified so the just-cleared lists render empty.
                        noData(true, true, R.mipmap.no_cart, "购物车空空如也哦~", "马上逛逛");
                        cartProAdapterA.notifyDataSetChanged();
                        cartProAdapterB.notifyDataSetChanged();
                        ToastUtil.showToastBottom(CartModifyActivity.this, "购物车空空如也哦~");
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<CartBean> response) {
                // A failed request shows the same empty-state view as an empty cart.
                noData(true, true, R.mipmap.no_cart, "购物车空空如也哦~", "马上逛逛");
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * Handles the checkout button and the three select-all boxes; each checkbox already holds its
     * new checked state when this runs.
     */
    @OnClick({R.id.tv_pay,R.id.cb_all_choose, R.id.cb_all_a, R.id.cb_all_b})
    public void onClick(View view) {
        switch (view.getId()) {
            // The overall box pushes its state to both adapters and both section boxes, then both
            // lists redraw and the total is recomputed.
            case R.id.cb_all_choose:
                //总体全选中
                cartProAdapterA.allSelector(cbAllChoose.isChecked());
                cartProAdapterB.allSelector(cbAllChoose.isChecked());
                cbAllA.setChecked(cbAllChoose.isChecked());
                cbAllB.setChecked(cbAllChoose.isChecked());
                cartProAdapterA.notifyDataSetChanged();
                cartProAdapterB.notifyDataSetChanged();
                tvAllPrice.setText("" + totalPrice());
                break;
            // Section boxes delegate to cbClick with their own adapter, which also resyncs the
            // overall box.
            case R.id.cb_all_a:
                //A选框全选中
                cbClick(cbAllA.isChecked(), cartProAdapterA);
                break;
            case R.id.cb_all_b:
                //B选框全选中
                cbClick(cbAllB.isChecked(), cartProAdapterB);
                break;
            case R.id.tv_pay:
                // Collects the selected products from both lists, using the selector keys as
                // positions.
                List<CartProBean> selectorListA = new ArrayList<>();//当前A列表选择的商品
                List<CartProBean> selectorListB = new ArrayList<>();//当前B列表选择的商品

                Boolean isCheck = false;//是否有选中结算的商品
                Map<Integer, Boolean> selectorA = cartProAdapterA.getSelector();
                Map<Integer, Boolean> selectorB = cartProAdapterB.getSelector();

                for (Map.Entry<Integer, Boolean> entry : selectorA.entrySet()) {
                    if (entry.getValue()) {
                        isCheck = true;
                        selectorListA.add(proListA.get(entry.getKey()));
                    }
                }
                for (Map.Entry<Integer, Boolean> entry : selectorB.entrySet()) {
                    if (entry.getValue()) {
                        isCheck = true;
                        selectorListB.add(proListB.get(entry.getKey()));
                    }
                }
                // PayActivity is only started when at least one item is selected. It receives the
                // two selections as Serializable extras "A" and "B", plus type "cart".
                if (isCheck) {
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("type", "cart");//标识是从购物车进入的
                    intent.putExtra("A", (Serializable) selectorListA);
                    intent.putExtra("B", (Serializable) selectorListB);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "您还没有选中商品");
                }

                break;
        }
    }

    /**
     * Resets the given adapter's selector and sets every entry to isCheck, then rescans both
     * selectors to set the overall box. The clicked section box is not touched here because it
     * already shows its own state.
     */
    private void cbClick(Boolean isCheck, CartProModifyAdapter adapter) {
        adapter.selectorInit();
        adapter.allSelector(isCheck);
        adapter.notifyDataSetChanged();
        Map<Integer, Boolean> selectorA = cartProAdapterA.getSelector();
        Map<Integer, Boolean> selectorB = cartProAdapterB.getSelector();
        Boolean allChooseA = true;
        Boolean allChooseB = true;
        for (Map.Entry<Integer, Boolean> entry : selectorA.entrySet()) {
            if (!entry.getValue()) {
                allChooseA = false;
            }
        }
        for (Map.Entry<Integer, Boolean> entry : selectorB.entrySet()) {
            if (!entry.getValue()) {
                allChooseB = false;
            }
        }
        cbAllChoose.setChecked(allChooseA && allChooseB);

        tvAllPrice.setText("" + totalPrice());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cart_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds a comma-separated list of the selected cart_ids from both lists; for example, ids
        // 3 and 7 give "3,7," before the trailing comma is cut.
        if (item.getItemId() == R.id.deleter) {
            Map<Integer, Boolean> selectorA = cartProAdapterA.getSelector();
            Map<Integer, Boolean> selectorB = cartProAdapterB.getSelector();
            StringBuilder sb = new StringBuilder();
            Boolean isCheck = false;
            for (Map.Entry<Integer, Boolean> entry : selectorA.entrySet()) {
                if (entry.getValue()) {
                    isCheck = true;
                    sb.append(proListA.get(entry.getKey()).cart_id).append(",");
                }
            }
            for (Map.Entry<Integer, Boolean> entry : selectorB.entrySet()) {
                if (entry.getValue()) {
                    isCheck = true;
                    sb.append(proListB.get(entry.getKey()).cart_id).append(",");
                }
            }
            // The confirmation dialog is only shown when something is selected; otherwise a toast
            // asks the user to select items.
            if (isCheck) {
                MaterialDialog.Builder dialog = DialogUtils.SimpleDialog(this, "删除商品", "确认删除选中的商品吗？", "取消", "确定");
                dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The builder only reaches this point with at least one id appended, so it
                        // ends in a comma; dropping the last character leaves, e.g., "3,7".
                        delterRequest(sb.substring(0, sb.length() - 1));
                    }
                });
                dialog.show();

            } else {
                ToastUtil.showToast(this, "您还没有选中商品");
            }
        }

        // Returns the superclass result for every item, including the delete item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the comma-joined cart ids as the cart_id parameter; on success it removes the selected
     * rows locally instead of reloading the cart.
     */
    private void delterRequest(String cart_id) {
        Map<String, String> param = new HashMap<>();
        param.put("cart_id",cart_id);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.DELETER_CAR,param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                LogUtils.LOGE("cart", JSON.toJSONString(json, true));
                // A code other than 1 shows the server msg and leaves the lists and selections
                // unchanged.
                int code = json.getInteger("code");
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(CartModifyActivity.this, msg);
                } else {
                    ToastUtil.showToast(CartModifyActivity.this, "删除成功");
                    Map<Integer, Boolean> selectorA = cartProAdapterA.getSelector();
                    Map<Integer, Boolean> selectorB = cartProAdapterB.getSelector();
                    // 从后往前删除，避免前面的删除使后面的位置错位
                    for (int pos = proListA.size() - 1; pos >= 0; pos--) {
                        // Boolean.TRUE.equals treats a missing or null selector entry as not
                        // selected.
                        if (Boolean.TRUE.equals(selectorA.get(pos))) {
                            proListA.remove(pos);
                            cartProAdapterA.notifyItemRemoved(pos);
                        }
                    }
                    for (int pos = proListB.size() - 1; pos >= 0; pos--) {
                        if (Boolean.TRUE.equals(selectorB.get(pos))) {
                            proListB.remove(pos);
                            cartProAdapterB.notifyItemRemoved(pos);
                        }
                    }
                    // Removal shifts the positions of the remaining items, so both selectors are
                    // reset before totalPrice uses them as indexes.
                    cartProAdapterA.selectorInit();
                    cartProAdapterB.selectorInit();

                    if (proListA.size() != 0) {
                        llA.setVisibility(View.VISIBLE);
                    } else {
                        llA.setVisibility(View.GONE);
                    }

                    if (proListB.size() != 0) {
                        llB.setVisibility(View.VISIBLE);
                    } else {
                        llB.setVisibility(View.GONE);
                    }

                    // The empty-state view is only shown when both sections end up empty.
                    if (proListA.size() == 0 && proListB.size() == 0) {
                        noData(true, true, R.mipmap.no_cart, "购物车空空如也哦~", "马上逛逛");
                    }

                    tvAllPrice.setText("" + String.valueOf(totalPrice()));
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // On failure a network-error toast is shown, and the cart stays as it was.
                ToastUtil.showToast(CartModifyActivity.this, getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }

    /**
     * An EventBus subscriber that recomputes the total, which also refreshes the subtotals and
     * checkout count, whenever a RefreshPriceEvent is posted while the activity is started.
     */
    @Subscribe
    public void price(RefreshPriceEvent event) {
        tvAllPrice.setText("" + totalPrice());
    }
}
