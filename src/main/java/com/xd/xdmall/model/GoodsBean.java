/*
 * Product list reply: the BaseBean status, the products and the paging details.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 商品列表
 */

public class GoodsBean extends BaseBean {


    public List<ProductBean> products;
    public PagerBean pager;

}
