/*
 * Converts pixels to dp by dividing by the density and adding 0.5 before truncating, so 101px at
 * density 3 gives 33.67+0.5 = 34.
 */
package com.xd.xdmall.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class SizeUtils {

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
