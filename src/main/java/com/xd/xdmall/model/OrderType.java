/*
 * Lists the order states, each paired with the display text that getType returns.
 */
package com.xd.xdmall.model;

/**
 * 订单状态
 */

public enum OrderType {
    PAY("待付款"), SEND("待发货"), SURE("待收货"), FINISH("已完成"), CLOSE("已取消");

    private String text;

    public String getType() {
        return text;
    }

    OrderType(String text) {
        this.text = text;
    }
}
