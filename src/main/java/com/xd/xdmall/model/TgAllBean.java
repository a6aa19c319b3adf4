/*
 * Paged reply with the BaseBean status carrying two UserBean lists, all and dealer.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 推广都
 */

public class TgAllBean extends BaseBean {

    public PagerBean pager;

    /**
     * user_id : 1
     * create_time : 2017-08-18 00:00:00
     */

    public List<UserBean> all;

    public List<UserBean> dealer;

}
