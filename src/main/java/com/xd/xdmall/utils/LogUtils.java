/*
 * Thin wrapper that sends messages to Logcat at error level.
 */
package com.xd.xdmall.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
