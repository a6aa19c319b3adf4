/*
 * Groups app-wide settings: a debug switch read by Api, network timeouts, and millisecond timings
 * for the splash screen and the home page banners.
 */
package com.xd.xdmall.config;

public interface Config {
    /**
     * 会否开启debug
     */
    Boolean DEBUG = false;
    /**
     * 网络延时20秒
     */
    int NET_READ_TIMEOUT = 20000;
    /**
     * 网络连接超时10秒
     */
    int NET_CONNECTION_TIMEOUT = 10000;
    /**
     * 启动页显示时间（毫秒）
     */
    int SPLASH_TIME = 5000;
    /**
     * 首页轮播图轮播时间
     */
    int MAIN_TURNING = 4000;
    /**
     * 活动轮播时间
     */
    int ACTIVITY_TURNING = 6000;
    /**
     * 微信APPID
     */

    String WX_APPID = "YOUR_WX_APPID";

}
