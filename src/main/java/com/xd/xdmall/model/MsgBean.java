/*
 * Paged message reply: the BaseBean status, the pager details and the message entries.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 消息
 */

public class MsgBean extends BaseBean {

    public PagerBean pager;

    /**
     * msg_id : 1
     * title : 测试系统消息标题1
     * content : 您有测试系统消息1
     * type : 2
     * create_time : 2017-08-23 00:00:00
     * state : 未读
     */

    public List<MessageBean> message;

    public static class MessageBean {
        public int msg_id;
        public String title;
        public String content;
        /**
         * type and state are strings even when numeric, as with type 2 in the sample.
         */
        public String type;
        public String create_time;
        public String state;
    }
}
