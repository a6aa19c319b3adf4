/*
 * Renders each IntegralDetailBean as an item_integral_a row showing the amount, the order number,
 * the creation time and the remaining balance. RecyclerView creates a holder whose four TextViews
 * are bound once, then onBindViewHolder fills them for each position from the held list. Rows have
 * no click handling here.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.model.IntegralDetailBean;

import java.util.List;

/**
 * 积分明细适配器
 */
public class IntegralAAdapter extends RecyclerView.Adapter<IntegralAAdapter.IntegralVH> {
    private List<IntegralDetailBean> data;
    private Context ctx;

    public IntegralAAdapter(List<IntegralDetailBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public IntegralVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_a, parent, false);
        return new IntegralVH(v);
    }

    @Override
    public void onBindViewHolder(IntegralVH holder, int position) {
        IntegralDetailBean detail = data.get(position);
        // Prefixing "" turns the value into a String, so the CharSequence overload of setText is
        // used whatever the field's type; an int passed alone would select the resource-id
        // overload.
        holder.tvIntegralNum.setText("" + detail.integral_num);
        // A null order number shows only the label; plain concatenation would show the text "null"
        // after it.
        holder.tvIntegralOrder.setText("订单号:" + (detail.order_no == null ? "" : detail.order_no));
        holder.tvIntegralTime.setText(detail.create_time);
        // The balance is appended after its label the same way, so a number is shown as its
        // decimal text.
        holder.tvIntegralSurplus.setText("余额:" + detail.integral_surplus);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class IntegralVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_integral_num)
        TextView tvIntegralNum;
        @BindView(R.id.tv_integral_order)
        TextView tvIntegralOrder;
        @BindView(R.id.tv_integral_time)
        TextView tvIntegralTime;
        @BindView(R.id.tv_integral_surplus)
        TextView tvIntegralSurplus;

        public IntegralVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
