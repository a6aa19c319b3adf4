/*
 * Reuses FristGoodsAdapter unchanged, so layout, binding and the optional click listener behave
 * exactly as there.
 */
package com.xd.xdmall.adapter;

import android.content.Context;

import com.xd.xdmall.model.ProductBean;

import java.util.List;

/**
 * 商城页商品列表适配器，与首页商品列表相同
 */
public class MallGoodsAdapter extends FristGoodsAdapter {

    public MallGoodsAdapter(List<ProductBean> data, Context ctx) {
        super(data, ctx);
    }
}
