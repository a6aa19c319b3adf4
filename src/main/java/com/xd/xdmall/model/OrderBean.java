package com.xd.xdmall.model;

import java.util.List;

/**
 * 订单列表
 */

public class OrderBean extends BaseBean {


    /**
     * pager : {"pageSize":10,"pageNumber":1,"recordCount":2,"pageCount":1}
     * code : 1
     * msg : ok
     */

    public PagerBean pager;
    /**
     * One page of orders; pager gives the size, number and totals.
     */
    public List<OrderDetailBean> orders;

}
