/*
 * Lists products on the checkout screen, showing name, price and quantity for each entry of a list
 * that mixes two bean types. onBindViewHolder checks each element's runtime type: a ProductBean is
 * read as such, and everything else is cast to CartProBean, so the list may hold only those two
 * types. Both branches fill the same three TextViews of item_pay_pro.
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
import com.xd.xdmall.model.CartProBean;
import com.xd.xdmall.model.ProductBean;

import java.util.List;

/**
 * 结算页商品适配器，条目是 ProductBean（立即购买）或 CartProBean（购物车）
 */
public class PayProAdapter extends RecyclerView.Adapter<PayProAdapter.ProVH> {
    /**
     * Typed as Object so one list can carry both bean types; the caller must keep it to
     * ProductBean and CartProBean elements.
     */
    private List<Object> data;
    private Context ctx;

    public PayProAdapter(List<Object> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public ProVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_pro, parent, false);
        return new ProVH(v);
    }

    @Override
    public void onBindViewHolder(ProVH holder, int position) {
        Object bean = data.get(position);
        // Two branches are needed because ProductBean and CartProBean are read as distinct types
        // even though their fields match by name.
        if (bean instanceof ProductBean) {
            ProductBean pro = (ProductBean) bean;
            holder.tvProName.setText(pro.pro_name);
            holder.tvProPrice.setText("¥" + pro.price);
            holder.tvProNum.setText("x" + pro.num);
        } else {
            // An element of any other type throws ClassCastException here; a null element passes
            // the cast and then fails on the first field access.
            CartProBean pro = (CartProBean) bean;
            holder.tvProName.setText(pro.pro_name);
            holder.tvProPrice.setText("¥" + pro.price);
            holder.tvProNum.setText("x" + pro.num);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ProVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pro_name)
        TextView tvProName;
        @BindView(R.id.tv_pro_price)
        TextView tvProPrice;
        @BindView(R.id.tv_pro_num)
        TextView tvProNum;

        public ProVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
