/*
 * One integral record; because it extends BaseBean, it also carries code and msg.
 */
package com.xd.xdmall.model;

/**
 * 积分详情
 */

public class IntegralDetailBean extends BaseBean {

    /**
     * id : 1
     * user_id : 1
     * integral_num : 2
     * integral_type : 1
     * user_for : 1
     * order_no : 20170821165626823619
     * create_time : 2017-08-21 00:00:00
     * integral_surplus : 1
     */


    public int id;
    public int integral_id;
    public int user_id;
    /**
     * integral_num and integral_surplus are doubles, so fractional values parse.
     */
    public double integral_num;
    public String integral_type;
    public String user_for;
    public String order_no;
    public String create_time;
    public double integral_surplus;

}
