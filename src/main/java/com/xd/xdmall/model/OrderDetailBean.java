/*
 * One order with its money totals, integral amounts, receiver details and the list of products it
 * contains; it is Serializable, as is each OrderProBean in orderdetails.
 */
package com.xd.xdmall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailBean implements Serializable {

    /**
     * order_no : 20170818192130347596
     * user_id : 1
     * total : 1000.71
     * real_total : 1000.4
     * pay_type : wxpay
     * state : 待付款
     * rec_way : buy
     * create_time : 2017-08-18 00:00:00
     * carriage : 0.71
     * intergral : 0.2
     * intergral_a : 0
     * intergral_b : 0
     * express_no :
     * orderdetails : [{"id":1,"order_no":"20170818192130347596","pro_id":1,"pro_name":"测试商品1","price":800,"pro_img":"/resources/upload/检查点编号和名字1.jpg","num":1,"total":800,"create_time":"2017-08-18 00:00:00","state":1}]
     */

    public String order_no;
    public int user_id;
    public double total;
    public double real_total;
    public String pay_type;
    public String receive_name;
    public String receive_phone;
    /**
     * state holds status text; the sample value matches the text of OrderType.PAY.
     */
    public String state;
    public String addr;
    public String rec_way;
    public String create_time;
    public double carriage;
    /**
     * These keys are spelled intergral, unlike integral in the integral reply; fastjson maps by
     * field name, so the JSON keys must match these spellings.
     */
    public double intergral;
    public double intergral_a;
    public double intergral_b;
    public String express_no;
    public String user_name;
    public List<OrderProBean> orderdetails;


}
