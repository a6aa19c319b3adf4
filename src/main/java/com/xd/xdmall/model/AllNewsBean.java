package com.xd.xdmall.model;

import java.util.List;

/**
 * 消息列表
 */

public class AllNewsBean extends BaseBean {

    /**
     * Paging for the news list; the items use NewsBean.
     */
    public PagerBean pager;
    /**
     * news_id : 1
     * title : 测试咨询标题1
     * type : 1
     * img : /resources/nothing.jpg
     * creat_time : 2017-08-18 00:00:00
     * content : 测试咨询内容1
     */

    public List<NewsBean> news;
}
