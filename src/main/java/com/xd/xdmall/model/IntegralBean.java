package com.xd.xdmall.model;

import java.util.List;

/**
 * 积分列表
 */

public class IntegralBean extends BaseBean {

    /**
     * Paging for point records; each record is an IntegralDetailBean.
     */
    public PagerBean pager;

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

    public List<IntegralDetailBean> details;

}
