/*
 * Renders each OrderDetailBean as one row listing the order number, the state, every product line,
 * and a total made from the item count and real_total. When the state equals OrderType.PAY's type,
 * a pay button is shown; tapping it runs payRequest. payRequest posts the order number to
 * Api.ORDER_PAY through the hosting BaseActivity's request queue and shows that activity's loading
 * dialog until the call finishes. A reply with code 1 is turned into a PayEvent posted on the
 * default EventBus, and any other code shows the reply's msg as a toast.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.BaseActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.OrderDetailBean;
import com.xd.xdmall.model.OrderProBean;
import com.xd.xdmall.model.OrderType;
import com.xd.xdmall.model.event.PayEvent;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单列表适配器。待付款订单显示付款按钮，取到支付信息后发 PayEvent 由 OrderActivity 去支付。
 * 条目点击由 RecyclerAdapterWithHF 处理。
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderVH> {
    private List<OrderDetailBean> data;
    private Context ctx;

    public OrderAdapter(List<OrderDetailBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public OrderVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new OrderVH(v);
    }

    @Override
    public void onBindViewHolder(OrderVH holder, int position) {
        final OrderDetailBean order = data.get(position);
        holder.tvOrderNo.setText("订单号:" + order.order_no);
        holder.tvOrderState.setText(order.state);
        // Builds one line per product while summing quantities; for example, products A at 10 x2
        // and B at 5 x1 give "A  ¥10  x2\nB  ¥5  x1" and a count of 3.
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // A null product list leaves the text empty and the count at 0.
        if (order.orderdetails != null) {
            for (OrderProBean pro : order.orderdetails) {
                // The newline is added only when sb already holds text, so lines are separated but
                // the first has none before it.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(pro.pro_name).append("  ¥").append(pro.price).append("  x").append(pro.num);
                count += pro.num;
            }
        }
        holder.tvOrderPros.setText(sb.toString());
        // TextUtils.concat joins the pieces into one CharSequence; with count 3 and real_total 25
        // the row reads 共3件商品  实付:¥25.
        holder.tvOrderTotal.setText(TextUtils.concat("共", "" + count, "件商品  实付:¥", "" + order.real_total));
        // TextUtils.equals handles null, so an order with no state just hides the button.
        if (TextUtils.equals(order.state, OrderType.PAY.getType())) {
            holder.btnPay.setVisibility(View.VISIBLE);
            holder.btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // order is captured in the handler, so each tap pays for the order that was
                    // bound when the handler was set.
                    payRequest(order.order_no);
                }
            });
        } else {
            // Rows are recycled, so the button must be hidden explicitly; otherwise a row reused
            // from a payable order would keep showing it.
            holder.btnPay.setVisibility(View.GONE);
        }
    }

    private void payRequest(String order_no) {
        // ctx must be a BaseActivity, since the cast throws ClassCastException for any other
        // Context; the activity cancels this call when it is destroyed.
        final BaseActivity activity = (BaseActivity) ctx;
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        // The request id is always 1, and the listener ignores it.
        activity.request(1, NoHttpUtils.fastJsonObjectRequest(Api.ORDER_PAY, RequestMethod.POST, params), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                activity.isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                // Code 1 means success; any other code shows the server's msg text.
                if (json.getInteger("code") != 1) {
                    ToastUtil.showToast(ctx, json.getString("msg"));
                } else {
                    // A payType of "wx" maps to 0 and any other value, including null, maps to 1;
                    // pay_info is passed on unchanged to the PayEvent subscribers.
                    EventBus.getDefault().post(new PayEvent("wx".equals(json.getString("payType")) ? 0 : 1, json.getString("pay_info")));
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }

            @Override
            public void onFinish(int what) {
                // Runs after success or failure, so the dialog opened in onStart is always
                // dismissed.
                activity.isLoad(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class OrderVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_order_no)
        TextView tvOrderNo;
        @BindView(R.id.tv_order_state)
        TextView tvOrderState;
        @BindView(R.id.tv_order_pros)
        TextView tvOrderPros;
        @BindView(R.id.tv_order_total)
        TextView tvOrderTotal;
        @BindView(R.id.btn_pay)
        Button btnPay;

        public OrderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
