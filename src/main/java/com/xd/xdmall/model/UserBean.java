/*
 * Profile parsed from the info reply's user object; MyFrgment shows user_type as the VIP label and
 * passes this Serializable bean to EditInfoActivity.
 */
package com.xd.xdmall.model;

import java.io.Serializable;

public class UserBean implements Serializable {
    /**
     * user_id : 1
     * head_icon : /upload/head/1.jpg
     * create_time : 2017-08-22 00:00:00
     */
    public int user_id;
    public String account;
    public String user_name;
    public String head_icon;
    public String create_time;
    public String xd_num;
    public String user_type;
}
