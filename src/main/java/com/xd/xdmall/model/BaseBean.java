package com.xd.xdmall.model;

/**
 * basebean
 */

public class BaseBean {
    /**
     * code : -1
     * msg : 缺少参数
     */

    public int code;
    /**
     * The server's text for the result; the sample pairs code -1 with a missing-parameter message.
     */
    public String msg;
}
