/*
 * Callback with no arguments for the button on an empty-data page.
 */
package com.xd.xdmall.model.listener;

/**
 * 无数据页按钮点击
 */
public interface NoDataOnClickListener {
    void onClick();
}
