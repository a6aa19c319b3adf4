package com.xd.xdmall.model;

import java.util.List;

/**
 * 新品
 */

public class NewProBean extends BankBean {
    /**
     * Extends BankBean, so it also carries banks, code and msg alongside the product page.
     */
    public PagerBean pager;
    /**
     * pro_id : 7
     * supplier_id : 1
     * pro_name : 测试商品7
     * pro_img : /resources/upload/检查点编号和名字1.jpg
     * update_time : 2017-08-01 00:00:00
     * product_type : N
     * point_type : N
     * original_price : 777
     * product_detail_img : /resources/nothing.jpg;/resources/nothing.jpg
     * product_detail : <p><img src="/resources/nothing.jpg"/><img src="/resources/nothing.jpg"/></p>
     * product_stock : 77777
     * point : 0.01
     * create_time : 2017-08-19 00:00:00
     * class_id : 3
     * price : 7777
     * num : 0
     * total : 0
     */

    public List<ProductBean> product;

}
