/*
 * Wraps a bank card list reply with BaseBean's code and msg; each card is a Serializable BanksBean
 * holding the holder's name, phone, id card and card number as strings.
 */
package com.xd.xdmall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 银行卡
 */

public class BankBean extends BaseBean {


    /**
     * card_id : 2
     * bank_name : 招商银行
     * user_id : 1
     * card_status : 1
     * create_time : 2017-08-20 00:00:00
     */

    public List<BanksBean> banks;

    public static class BanksBean implements Serializable {
        public int card_id;
        public String bank_name;
        public int user_id;
        public String user_name;
        public String user_phone;
        public String card_no;
        public String user_idcard;
        public int card_status;
        public String create_time;
    }
}
