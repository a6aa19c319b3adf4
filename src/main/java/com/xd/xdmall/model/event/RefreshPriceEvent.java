package com.xd.xdmall.model.event;

/**
 * 刷新购物车价格事件
 */
public class RefreshPriceEvent {
}
