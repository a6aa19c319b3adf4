package com.xd.xdmall.model;

/**
 * 新闻
 */

public class NewsBean {


    /**
     * news_id : 1
     * title : 测试咨询标题1
     * type : 1
     * img : /resources/nothing.jpg
     * creat_time : 2017-08-18 00:00:00
     * content : 测试咨询内容1
     */

    public int news_id;
    public String title;
    public String type;
    public String img;
    /**
     * The field must stay spelled creat_time to match the JSON key.
     */
    public String creat_time;
    public String content;
}
