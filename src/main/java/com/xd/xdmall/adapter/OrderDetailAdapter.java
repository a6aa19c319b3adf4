/*
 * Lists the products of one order as OrderProBean rows with image, name, price and quantity, plus
 * an optional return button per product. setShowReturn only changes a flag that is read while
 * binding, so rows already on screen change only after the adapter is notified. Tapping the button
 * runs returnRequest, which posts the product's order_no and pro_id to Api.REFUND_APPLY through
 * the hosting BaseActivity's request queue. The activity's loading dialog is shown from start to
 * finish, and the reply's msg is toasted on any successful HTTP response.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.BaseActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.OrderProBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.GlideUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情商品适配器。setShowReturn(true) 时每件商品显示申请退货按钮。
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ProVH> {
    private List<OrderProBean> data;
    private Context ctx;
    /**
     * Defaults to false, so return buttons stay hidden until setShowReturn(true) is called and
     * rows are rebound.
     */
    private boolean showReturn = false;

    public OrderDetailAdapter(List<OrderProBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    public void setShowReturn(boolean showReturn) {
        this.showReturn = showReturn;
    }

    @Override
    public ProVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new ProVH(v);
    }

    @Override
    public void onBindViewHolder(ProVH holder, int position) {
        final OrderProBean pro = data.get(position);
        GlideUtils.pro2Iv(ctx, Api.DOMAIN_IMG + pro.pro_img, holder.ivPro);
        holder.tvProName.setText(pro.pro_name);
        holder.tvProPrice.setText("¥" + pro.price);
        holder.tvProNum.setText("x" + pro.num);
        // Visibility is set on every bind, so recycled rows always follow the current flag.
        holder.btnReturn.setVisibility(showReturn ? View.VISIBLE : View.GONE);
        // The handler is attached even when the button is hidden; a GONE view receives no taps, so
        // it only fires while the button is shown.
        holder.btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pro is captured at bind time, so the request uses the product this row showed
                // when bound.
                returnRequest(pro);
            }
        });
    }

    private void returnRequest(OrderProBean pro) {
        // ctx must be a BaseActivity; the cast throws ClassCastException for any other Context.
        final BaseActivity activity = (BaseActivity) ctx;
        Map<String, String> params = new HashMap<>();
        params.put("order_no", pro.order_no);
        // pro_id is turned into text with "" + so it fits the String-valued params map.
        params.put("pro_id", "" + pro.pro_id);
        activity.request(1, NoHttpUtils.fastJsonObjectRequest(Api.REFUND_APPLY, RequestMethod.POST, params), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                activity.isLoad(true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // The reply's msg is shown whatever its code, so the user sees the server's own
                // wording for acceptance or refusal.
                ToastUtil.showToast(ctx, response.get().getString("msg"));
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }

            @Override
            public void onFinish(int what) {
                // Dismisses the dialog opened in onStart after both success and failure.
                activity.isLoad(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ProVH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pro)
        ImageView ivPro;
        @BindView(R.id.tv_pro_name)
        TextView tvProName;
        @BindView(R.id.tv_pro_price)
        TextView tvProPrice;
        @BindView(R.id.tv_pro_num)
        TextView tvProNum;
        @BindView(R.id.btn_return)
        Button btnReturn;

        public ProVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
