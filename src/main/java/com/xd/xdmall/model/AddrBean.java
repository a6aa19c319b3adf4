/*
 * Wraps an address list reply, with code and msg from BaseBean; each entry is a Serializable
 * AddrlistBean, so it can be put into an Intent extra or a Bundle.
 */
package com.xd.xdmall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 地址
 */

public class AddrBean extends BaseBean {


    public List<AddrlistBean> addrlist;

    public static class AddrlistBean implements Serializable {
        /**
         * addr_id : 1
         * user_id : 1
         * province : 内蒙古
         * city : 呼和浩特市
         * district : 赛罕区
         * create_time : 2017-08-20 00:00:00
         * is_default : 1
         */

        public int addr_id;
        public int user_id;
        public String province;
        public String city;
        public String district;
        public String addr;
        public String phone;
        public String create_time;
        /**
         * is_default is an int flag; the sample value is 1.
         */
        public int is_default;
        public String name;
    }
}
