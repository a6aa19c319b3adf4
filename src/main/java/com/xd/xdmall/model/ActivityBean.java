/*
 * Holds one activity entry parsed from JSON, linking a product id to a title and a start and end
 * time, all kept as plain text.
 */
package com.xd.xdmall.model;

/**
 * 活动
 */

public class ActivityBean {

    /**
     * activity_id : 1
     * pro_id : 1
     * activity_title : 测试活动1
     * start_time : 2017-08-01 10:10:10
     * end_time : 2017-08-15 10:10:10
     * create_time : 2017-08-01 10:10:10
     */

    public int activity_id;
    public int pro_id;
    public String activity_title;
    public String start_time;
    public String end_time;
    public String create_time;
}
