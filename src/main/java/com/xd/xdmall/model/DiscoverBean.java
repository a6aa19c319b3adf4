/*
 * Discover page reply: the BaseBean status with banner and news lists.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 发现
 */

public class DiscoverBean extends BaseBean {


    public List<BannersBean> banners;

    public List<NewsBean> news;

}
