/*
 * Shows shipment tracking steps, one row per entry in data and in list order. Each row shows the
 * step's context text and time as given. Rows have no click handling.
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
import com.xd.xdmall.model.ExpressBean;

import java.util.List;

/**
 * 物流轨迹适配器
 */
public class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.ExpressVH> {
    /**
     * Held by reference; the owner's changes to the list show once the adapter is notified.
     */
    private List<ExpressBean.InfoBean.DataBean> data;
    private Context ctx;

    public ExpressAdapter(List<ExpressBean.InfoBean.DataBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public ExpressVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express, parent, false);
        return new ExpressVH(v);
    }

    @Override
    public void onBindViewHolder(ExpressVH holder, int position) {
        ExpressBean.InfoBean.DataBean step = data.get(position);
        // Both texts are set on every bind, so recycled rows never show an earlier step.
        holder.tvExpressContext.setText(step.context);
        holder.tvExpressTime.setText(step.time);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ExpressVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_express_context)
        TextView tvExpressContext;
        @BindView(R.id.tv_express_time)
        TextView tvExpressTime;

        public ExpressVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
