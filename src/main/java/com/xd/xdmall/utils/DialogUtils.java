/*
 * Returns preconfigured MaterialDialog builders without showing them, so each caller adds its own
 * button callbacks and then calls show(). Only text, a custom view and the cancel behaviour are
 * set here.
 */
package com.xd.xdmall.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 对话框工具，返回 Builder，由调用者设置回调并 show()
 */
public class DialogUtils {

    /**
     * 简单对话框
     *
     * @param negativeText 取消按钮
     * @param positiveText 确认按钮
     */
    public static MaterialDialog.Builder SimpleDialog(Context context, String title, String content,
                                                      String negativeText, String positiveText) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .negativeText(negativeText)
                .positiveText(positiveText);
    }

    /**
     * 自定义布局对话框
     */
    public static MaterialDialog.Builder ViewDialog(Context context, View customView) {
        // The false argument keeps the custom view out of a scroll wrapper, so the view must
        // handle its own scrolling.
        return new MaterialDialog.Builder(context).customView(customView, false);
    }

    /**
     * 不可取消的对话框；title 为空时不显示标题
     */
    public static MaterialDialog.Builder NotCancleDialog(Context context, String title, String content) {
        // Back and outside taps cannot dismiss this dialog, and it has no buttons yet, so the
        // caller must add one or dismiss it in code.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .cancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        return builder;
    }
}
