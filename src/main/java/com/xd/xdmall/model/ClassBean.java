/*
 * One first-level category parsed from JSON; unlike the reply beans it has no code or msg, and it
 * nests its second-level categories and its products as lists.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 一级分类
 */

public class ClassBean {

    /**
     * class_id : 1
     * class_name : 测试一级分类1
     * parent_id : 0
     * class_level : 0
     * class_img : lxdfc.png
     * create_time : 2017-08-19 00:00:00
     * classes2 : []
     * products : [{"pro_id":1,"supplier_id":1,"pro_name":"测试商品1","pro_img":"/resources/upload/检查点编号和名字1.jpg","update_time":"2017-08-01 00:00:00","product_type":"N","point_type":"N","original_price":1,"product_detail_img":"/resources/nothing.jpg;/resources/nothing.jpg","product_detail":"<p><img src=\"/resources/nothing.jpg\"/><img src=\"/resources/nothing.jpg\"/></p>","product_stock":16,"point":0.05,"create_time":"2017-08-19 00:00:00","class_id":1,"price":9999,"num":0,"total":"0"}]
     */

    public int class_id;
    public String class_name;
    public int parent_id;
    public int class_level;
    public String class_img;
    public String create_time;
    /**
     * The sample shows classes2 as an empty array, so this list may hold no entries.
     */
    public List<Class2Bean> classes2;
    public List<ProductBean> products;
}
