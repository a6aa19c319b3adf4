/*
 * Shows a list of ProductBean rows, each with an image loaded from Api.DOMAIN_IMG plus the
 * product's image path, the name, and the price prefixed with ¥. RecyclerView calls
 * onCreateViewHolder to inflate item_frist_goods and bind its views, then onBindViewHolder for
 * each position to fill them from the held list, with getItemCount sizing the list. A listener
 * given through setOnClickListener is attached to a row only when that row is bound. Rows bound
 * before the listener was set get it only when they are bound again.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.utils.GlideUtils;

import java.util.List;

/**
 * 首页、新品、搜索的商品列表适配器
 */
public class FristGoodsAdapter extends RecyclerView.Adapter<FristGoodsAdapter.GoodsVH> {
    /**
     * The caller's list is held as given, so the caller's changes appear only after the caller
     * notifies the adapter.
     */
    private List<ProductBean> data;
    private Context ctx;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public FristGoodsAdapter(List<ProductBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public GoodsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frist_goods, parent, false);
        return new GoodsVH(v);
    }

    @Override
    public void onBindViewHolder(final GoodsVH holder, int position) {
        ProductBean pro = data.get(position);
        GlideUtils.pro2Iv(ctx, Api.DOMAIN_IMG + pro.pro_img, holder.ivPro);
        holder.tvProName.setText(pro.pro_name);
        holder.tvProPrice.setText("¥" + pro.price);
        // Only set when a listener is given; wrapped in RecyclerAdapterWithHF the wrapper handles row clicks.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than bind time, so it stays correct
                    // after items are inserted or removed above this row; it is NO_POSITION (-1)
                    // while the row is being removed.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class GoodsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pro)
        ImageView ivPro;
        @BindView(R.id.tv_pro_name)
        TextView tvProName;
        @BindView(R.id.tv_pro_price)
        TextView tvProPrice;

        public GoodsVH(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView once, when the holder is created, so each
            // bind only sets values.
            ButterKnife.bind(this, itemView);
        }
    }
}
