/*
 * Logistics reply: the BaseBean status plus one info object holding the tracking query result and
 * its list of timed trace entries.
 */
package com.xd.xdmall.model;

import java.util.List;

/**
 * 物流
 */

public class ExpressBean extends BaseBean {


    public InfoBean info;

    /**
     * Every field here, including ischeck, state and status, is kept as a String, even where the
     * sample shows numbers.
     */
    public static class InfoBean {
        /**
         * ischeck : 1
         * com : tiantian
         * state : 3
         * condition : F00
         * status : 200
         * message :
         */

        public String ischeck;
        public String com;
        public String nu;
        public String state;
        public String condition;
        public String status;
        public String message;
        /**
         * Trace steps, each with its context text and two time strings.
         */
        public List<DataBean> data;

        public static class DataBean {
            /**
             * context : 上海市 快件已被 签收
             * time : 2017-09-01 08:26:30
             * ftime : 2017-09-01 08:26:30
             */

            public String context;
            public String time;
            public String ftime;
        }
    }
}
