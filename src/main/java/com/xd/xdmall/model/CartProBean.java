package com.xd.xdmall.model;

import java.io.Serializable;

/**
 * 购物车
 */

public class CartProBean implements Serializable {
    /**
     * cart_id : 1
     * pro_id : 1
     * supplier_id : 1
     * pro_name : 测试商品1
     * pro_img : /resources/upload/检查点编号和名字1.jpg
     * num : 1
     * user_id : 1
     * create_time : 2017-08-01 00:00:00
     * stock : 16
     * total : 0
     * remark : nothing
     * price : 9999
     * deleted : N
     * changed : Y
     */

    public int cart_id;
    public int pro_id;
    public int supplier_id;
    public String pro_name;
    public String pro_img;
    public int num;
    public int user_id;
    public String create_time;
    public int stock;
    public int total;
    public String remark;
    /**
     * price is an int here, while ProductBean and OrderProBean keep prices as double.
     */
    public int price;
    /**
     * deleted and changed are "Y"/"N" text flags in the sample.
     */
    public String deleted;
    public String changed;

}
