/*
 * Paged favourites reply: the BaseBean status, the pager details and the list of collection
 * entries.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 我的收藏
 */

public class CollectBean extends BaseBean {


    public PagerBean pager;

    /**
     * collect_id : 1
     * user_id : 1
     * pro_id : 1
     * create_time : 2017-08-20 00:00:00
     * pro : {"pro_id":1,"supplier_id":1,"pro_name":"测试商品1","pro_img":"/resources/upload/检查点编号和名字1.jpg","update_time":"2017-08-01 00:00:00","product_type":"N","point_type":"N","original_price":1,"product_detail_img":"/resources/nothing.jpg;/resources/nothing.jpg","product_detail":"<p><img src=\"/resources/nothing.jpg\"/><img src=\"/resources/nothing.jpg\"/></p>","product_stock":16,"point":0.05,"create_time":"2017-08-19 00:00:00","class_id":1,"price":9999,"num":0,"total":"0"}
     */

    public List<CollectionsBean> collections;

    /**
     * Each entry pairs its own ids and time with the full product object under pro, so the
     * product's name, price and images are read from pro.
     */
    public static class CollectionsBean {
        public int collect_id;
        public int user_id;
        public int pro_id;
        public String create_time;
        public ProductBean pro;
    }
}
