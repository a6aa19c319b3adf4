package com.xd.xdmall.model;

import java.util.List;

/**
 * 首页
 */

public class MainBean extends BaseBean {

    /**
     * banner_id : 1
     * banner_title : 测试轮播标题
     * banner_img : /resources/nothing.jpg
     * create_time : 2017-08-01 11:11:11
     * banner_sort : 1
     * banner_type : 1
     */

    public List<BannersBean> banners;
    /**
     * activity_id : 1
     * pro_id : 1
     * activity_title : 测试活动1
     * start_time : 2017-08-01 10:10:10
     * end_time : 2017-08-15 10:10:10
     * create_time : 2017-08-01 10:10:10
     */

    public List<ActivityBean> activity;
    /**
     * pro_id : 1
     * supplier_id : 1
     * pro_name : 测试商品1
     * pro_img : /resources/upload/检查点编号和名字1.jpg
     * update_time : 2017-08-01 00:00:00
     * product_type : N
     * point_type : N
     * original_price : 1.0
     * product_detail_img : /resources/nothing.jpg;/resources/nothing.jpg
     * product_detail : <p><img src="/resources/nothing.jpg"/><img src="/resources/nothing.jpg"/></p>
     * product_stock : 16
     * point : 0.05
     * create_time : 2017-08-19 00:00:00
     * class_id : 1
     * price : 9999.0
     * num : 0
     * total : 0
     */

    public List<ProductBean> product;

}
