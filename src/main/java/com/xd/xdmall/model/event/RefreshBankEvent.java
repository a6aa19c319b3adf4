package com.xd.xdmall.model.event;

/**
 * 刷新银行卡列表事件
 */
public class RefreshBankEvent {
}
