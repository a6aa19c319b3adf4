/*
 * Shows short toasts at fixed positions; each call creates and shows a new Toast.
 */
package com.xd.xdmall.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 吐司工具：showToast 居中显示，showToastBottom 底部显示
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastBottom(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Reusing getYOffset keeps the default distance from the bottom edge that makeText gave
        // the toast.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toast.getYOffset());
        toast.show();
    }
}
