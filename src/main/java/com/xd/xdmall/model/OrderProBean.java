package com.xd.xdmall.model;

import java.io.Serializable;

/**
 * 订单详情商品
 */

public class OrderProBean implements Serializable {

    /**
     * id : 1
     * order_no : 20170818192130347596
     * pro_id : 1
     * pro_name : 测试商品1
     * price : 800
     * pro_img : /resources/upload/检查点编号和名字1.jpg
     * num : 1
     * total : 800
     * create_time : 2017-08-18 00:00:00
     * state : 1
     */

    public int id;
    public String order_no;
    public int pro_id;
    public String pro_name;
    /**
     * Doubles; the sample has price 800, num 1 and total 800.
     */
    public double price;
    public String pro_img;
    public int num;
    public double total;
    public String create_time;
    /**
     * An int here, unlike the text state of OrderDetailBean.
     */
    public int state;
}
