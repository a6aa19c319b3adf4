/*
 * Paged search result reply: the BaseBean status, the pager and the matching products.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 搜索
 */

public class SerachBean extends BaseBean {

    public PagerBean pager;

    public List<ProductBean> products;

}
