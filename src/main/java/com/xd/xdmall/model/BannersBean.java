package com.xd.xdmall.model;

/**
 * 轮播
 */

public class BannersBean {


    /**
     * banner_id : 1
     * banner_title : 测试轮播标题
     * banner_img : /resources/nothing.jpg
     * create_time : 2017-08-01 11:11:11
     * banner_sort : 1
     * banner_type : 1
     */

    public int banner_id;
    public String banner_title;
    public String banner_img;
    public String create_time;
    public int banner_sort;
    /**
     * A String here, although the sample shows a number; fastjson converts it.
     */
    public String banner_type;
}
