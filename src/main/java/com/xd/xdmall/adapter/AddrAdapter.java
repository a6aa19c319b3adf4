/*
 * Lists shipping addresses. Each row shows the name, the phone, a full address joined from
 * province, city, district and addr, and a default badge when is_default is 1. Row taps go to the
 * listener set through setOnClickListener, together with the row's current adapter position.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.model.AddrBean;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddrAdapter extends RecyclerView.Adapter<AddrAdapter.AddrVH> {
    private List<AddrBean.AddrlistBean> data;
    private Context ctx;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }

    public AddrAdapter(List<AddrBean.AddrlistBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    /**
     * Optional; while no listener is set, taps do nothing.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AddrVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_addr, parent, false);
        return new AddrVH(v);
    }

    @Override
    public void onBindViewHolder(final AddrVH holder, int position) {
        AddrBean.AddrlistBean addr = data.get(position);
        holder.tvName.setText(addr.name);
        holder.tvPhone.setText(addr.phone);
        // TextUtils.concat joins the parts with no separator. For example, province "P", city "C",
        // district "D" and addr "A" become "PCDA".
        holder.tvAddr.setText(TextUtils.concat(addr.province, addr.city, addr.district, addr.addr));
        // Both states are set on every bind, so a recycled row never keeps a badge from an earlier
        // address; GONE also removes the badge's space.
        holder.tvDefault.setVisibility(addr.is_default == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so a row that moved after binding
                    // reports its new index. It can be RecyclerView.NO_POSITION (-1) for a row
                    // being removed, and it is passed on as is.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class AddrVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_phone)
        TextView tvPhone;
        @BindView(R.id.tv_addr)
        TextView tvAddr;
        @BindView(R.id.tv_default)
        TextView tvDefault;

        public AddrVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
