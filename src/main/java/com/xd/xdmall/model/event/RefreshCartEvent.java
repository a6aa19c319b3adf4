package com.xd.xdmall.model.event;

/**
 * 刷新购物车事件
 */
public class RefreshCartEvent {
}
