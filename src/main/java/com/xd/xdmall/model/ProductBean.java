package com.xd.xdmall.model;

import java.io.Serializable;

/**
 * 首页商品
 */

public class ProductBean implements Serializable {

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

    public int pro_id;
    public int supplier_id;
    public String pro_name;
    public String pro_img;
    public String update_time;
    /**
     * Both are "N"-style text flags in the sample.
     */
    public String product_type;
    public String point_type;
    public double original_price;
    /**
     * Holds several paths separated by ";", as in the sample.
     */
    public String product_detail_img;
    /**
     * HTML markup whose img tags use relative paths.
     */
    public String product_detail;
    public int product_stock;
    public double point;
    public String create_time;
    public int class_id;
    public double price;
    public int num;
    /**
     * A double, although the sample sends it as the string "0".
     */
    public double total;

}
