/*
 * Shows the mall page as a single row whose item_mall layout holds two nested grids: second-level
 * categories four per row, and products two per row. The constructor builds one Class2Adapter and
 * one MallGoodsAdapter from the given lists, and every bind attaches those same instances. The
 * setters replace them, but a replaced adapter appears only after the row is bound again, since
 * nothing here notifies the list.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.model.Class2Bean;
import com.xd.xdmall.model.ProductBean;

import java.util.List;

/**
 * 商城页面的适配器
 */
public class MallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Class2Bean> data;
    private Context ctx;

    private Class2Adapter class2Adapter;

    public Class2Adapter getClass2Adapter() {
        return class2Adapter;
    }

    public void setClass2Adapter(Class2Adapter class2Adapter) {
        this.class2Adapter = class2Adapter;
    }

    private MallGoodsAdapter fristGoodsAdapter;

    public MallGoodsAdapter getFristGoodsAdapter() {
        return fristGoodsAdapter;
    }

    public void setFristGoodsAdapter(MallGoodsAdapter fristGoodsAdapter) {
        this.fristGoodsAdapter = fristGoodsAdapter;
    }

    /**
     * class2List feeds both data and the category adapter, while proList goes only to the goods
     * adapter.
     */
    public MallAdapter(List<Class2Bean> class2List, List<ProductBean> proList, Context ctx) {
        this.data = class2List;
        this.ctx = ctx;

        class2Adapter = new Class2Adapter(class2List, ctx);
        fristGoodsAdapter = new MallGoodsAdapter(proList, ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mall, parent, false);

        return new MallVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallVH goodsHolder = (MallVH) holder;

        // New layout managers are made on each bind because one manager cannot be attached to two
        // RecyclerViews; for example, 8 categories fill two rows of 4.
        goodsHolder.rvGoods.setLayoutManager(new GridLayoutManager(ctx, 2));
        goodsHolder.rvTwoClass.setLayoutManager(new GridLayoutManager(ctx, 4));

        goodsHolder.rvTwoClass.setItemAnimator(new DefaultItemAnimator());
        goodsHolder.rvGoods.setItemAnimator(new DefaultItemAnimator());

        goodsHolder.rvGoods.setAdapter(fristGoodsAdapter);
        goodsHolder.rvTwoClass.setAdapter(class2Adapter);
    }

    @Override
    public int getItemCount() {
        // The page is always exactly one row, whatever the list sizes, and the nested grids hold
        // the real items.
        return 1;
    }

    class MallVH extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_two_class)
        RecyclerView rvTwoClass;
        @BindView(R.id.rv_goods)
        RecyclerView rvGoods;

        public MallVH(View itemView) {
            super(itemView);
            // Fills rvTwoClass and rvGoods from item_mall before onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
