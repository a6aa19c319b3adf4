/*
 * Routes image loading through Glide with the app's placeholders; each call ties the load to the
 * given context and targets the given view.
 */
package com.xd.xdmall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xd.xdmall.R;

/**
 * 图片加载工具。头像在加载中显示默认头像，商品图显示灰色占位图
 */
public class GlideUtils {

    /**
     * 网络头像
     */
    public static void head2Iv(Context context, String url, ImageView iv) {
        // my_head serves as both the loading image and the failure image, so a failed avatar load
        // still shows the default head.
        Glide.with(context).load(url).placeholder(R.mipmap.my_head).error(R.mipmap.my_head).into(iv);
    }

    /**
     * 本地头像
     */
    public static void head2Iv(Context context, int resId, ImageView iv) {
        Glide.with(context).load(resId).into(iv);
    }

    /**
     * 商品图片
     */
    public static void pro2Iv(Context context, String url, ImageView iv) {
        // Product images set only a placeholder, with no separate failure image.
        Glide.with(context).load(url).placeholder(R.mipmap.placeholder).into(iv);
    }

    /**
     * The bitmap is already in memory, so it is set directly.
     */
    public static void bitmap2Iv(Context context, Bitmap bitmap, ImageView iv) {
        iv.setImageBitmap(bitmap);
    }
}
