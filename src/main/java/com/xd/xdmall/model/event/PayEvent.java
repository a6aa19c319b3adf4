/*
 * Carries one pay request: the chosen channel and the server's payment string, both set only in
 * the constructor.
 */
package com.xd.xdmall.model.event;

/**
 * 订单支付事件：type 0 微信支付，其他为支付宝；orderInfo 为服务器返回的 pay_info
 */
public class PayEvent {
    private int type;
    private String orderInfo;

    public PayEvent(int type, String orderInfo) {
        this.type = type;
        this.orderInfo = orderInfo;
    }

    public int getType() {
        return type;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
