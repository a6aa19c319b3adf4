package com.xd.xdmall.model.event;

/**
 * 刷新用户信息事件
 */
public class RefreshUserEvent {
}
