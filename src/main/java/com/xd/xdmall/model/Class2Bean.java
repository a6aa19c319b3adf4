package com.xd.xdmall.model;

/**
 * 二级分类
 */

public class Class2Bean {


    /**
     * class_id : 3
     * class_name : 测试二级分类1
     * parent_id : 1
     * class_level : 1
     * class_img : lxdfc.png
     * create_time : 2017-08-18 00:00:00
     * sort_num : 0
     */

    public int class_id;
    public String class_name;
    /**
     * parent_id matches the class_id of the first-level ClassBean above it, as in the sample.
     */
    public int parent_id;
    public int class_level;
    public String class_img;
    public String create_time;
    public int sort_num;
}
