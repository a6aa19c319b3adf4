/*
 * Shows cart products with a checkbox, an image, the name, the price and the quantity. Selection
 * is kept in selector, keyed by list position. Owning code reads or changes the selection through
 * getSelector, setSelector, selectorInit and allSelector, then refreshes the list. A checkbox
 * click records the new state and then notifies cbListener; a tap elsewhere on the row goes to
 * listener.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.CartProBean;
import com.xd.xdmall.utils.GlideUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车商品适配器。selector 以列表位置为键记录是否选中，selectorInit 后全部未选中。
 */
public class CartProModifyAdapter extends RecyclerView.Adapter<CartProModifyAdapter.CartVH> {
    private List<CartProBean> data;
    private Context ctx;
    /**
     * Keys are list positions, not products. A position with no entry shows as unselected when
     * bound.
     */
    private Map<Integer, Boolean> selector = new HashMap<>();
    private OnItemClickListener listener;
    private OnCbClickListener cbListener;

    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }

    /**
     * Called after the CheckBox has toggled; v is the CheckBox.
     */
    public interface OnCbClickListener {
        void onClick(View v, int pos);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnCbClickListener(OnCbClickListener cbListener) {
        this.cbListener = cbListener;
    }

    public CartProModifyAdapter(List<CartProBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    /**
     * Returns the live map, so changes made by callers show on the next bind.
     */
    public Map<Integer, Boolean> getSelector() {
        return selector;
    }

    /**
     * Only updates the map; the row shows the change when it is bound again.
     */
    public void setSelector(int pos, boolean isChecked) {
        selector.put(pos, isChecked);
    }

    /**
     * One entry per position, none chosen.
     */
    public void selectorInit() {
        // Clearing first removes keys beyond the current size. For example, positions 3 and 4 are
        // left over after the list shrinks from 5 items to 3.
        selector.clear();
        allSelector(false);
    }

    /**
     * Sets positions 0 to data.size()-1; any existing keys past the end are kept.
     */
    public void allSelector(boolean isChecked) {
        for (int i = 0; i < data.size(); i++) {
            selector.put(i, isChecked);
        }
    }

    @Override
    public CartVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_pro_modify, parent, false);
        return new CartVH(v);
    }

    @Override
    public void onBindViewHolder(final CartVH holder, int position) {
        CartProBean pro = data.get(position);
        // A position with no entry binds as unchecked.
        holder.cbChoose.setChecked(Boolean.TRUE.equals(selector.get(position)));
        GlideUtils.pro2Iv(ctx, Api.DOMAIN_IMG + pro.pro_img, holder.ivPro);
        holder.tvProName.setText(pro.pro_name);
        holder.tvProPrice.setText("¥" + pro.price);
        holder.tvProNum.setText("x" + pro.num);
        holder.cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at click time; a row no longer in the adapter is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The CheckBox has already toggled itself when onClick runs, so isChecked gives
                // the new state.
                selector.put(pos, holder.cbChoose.isChecked());
                // Called after the map update, so the listener already sees the new state through
                // getSelector.
                if (cbListener != null) {
                    cbListener.onClick(v, pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Unlike the checkbox handler, this passes the position on even when it is
                    // RecyclerView.NO_POSITION.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class CartVH extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_choose)
        CheckBox cbChoose;
        @BindView(R.id.iv_pro)
        ImageView ivPro;
        @BindView(R.id.tv_pro_name)
        TextView tvProName;
        @BindView(R.id.tv_pro_price)
        TextView tvProPrice;
        @BindView(R.id.tv_pro_num)
        TextView tvProNum;

        public CartVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
