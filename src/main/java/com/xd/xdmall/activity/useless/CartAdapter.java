/*
 * Keeps cart row checkboxes in step with an outside select-all CheckBox. Row states live in
 * checked, keyed by list position. lastAll holds the select-all state the adapter last saw or set,
 * so a mismatch at bind time means the box was clicked and the list refreshed, and every row is
 * then overwritten. A row click recounts the rows and pushes the all-checked result back to the
 * box.
 */
package com.xd.xdmall.activity.useless;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.model.CartProBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器。全选框被点后（CartActivity 刷新列表）各行跟随它；各行全部勾选时全选框勾上，否则取消。
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartVH> {
    private List<CartProBean> data;
    private Context ctx;
    private CheckBox allChoose;
    /**
     * Seeded from the box in the constructor, so the first bind does not mistake an unchanged box
     * for a click.
     */
    private boolean lastAll;
    /**
     * Positions with no entry are treated as unchecked, so a new adapter shows every row
     * unchecked.
     */
    private Map<Integer, Boolean> checked = new HashMap<>();

    public CartAdapter(List<CartProBean> data, Context ctx, CheckBox allChoose) {
        this.data = data;
        this.ctx = ctx;
        this.allChoose = allChoose;
        this.lastAll = allChoose.isChecked();
    }

    @Override
    public CartVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new CartVH(v);
    }

    @Override
    public void onBindViewHolder(final CartVH holder, int position) {
        // The all-choose box changed since the last row toggle: every row follows it.
        if (allChoose.isChecked() != lastAll) {
            lastAll = allChoose.isChecked();
            for (int i = 0; i < data.size(); i++) {
                checked.put(i, lastAll);
            }
        }
        CartProBean pro = data.get(position);
        holder.cbChoose.setChecked(Boolean.TRUE.equals(checked.get(position)));
        holder.tvProName.setText(pro.pro_name);
        holder.tvProPrice.setText("¥" + pro.price);
        holder.tvProNum.setText("x" + pro.num);
        holder.cbChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // the holder may since have been rebound to another row; a detached row is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                checked.put(pos, holder.cbChoose.isChecked());
                // An empty list never counts as all checked. Example: with 3 rows of which two are
                // checked, all ends false and the box is unchecked.
                boolean all = data.size() > 0;
                for (int i = 0; i < data.size(); i++) {
                    if (!Boolean.TRUE.equals(checked.get(i))) {
                        all = false;
                    }
                }
                // lastAll is updated before setChecked, so the next bind sees no mismatch and does
                // not re-apply the box to every row.
                lastAll = all;
                allChoose.setChecked(all);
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
