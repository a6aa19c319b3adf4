/*
 * Carries one WeChat payment outcome as a single flag fixed at construction.
 */
package com.xd.xdmall.model.event;

/**
 * 微信支付结果事件
 */
public class WxPayEvent {
    private boolean success;

    public WxPayEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
