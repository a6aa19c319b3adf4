/*
 * Encodes a whole bitmap into memory in the given format at quality 100.
 */
package com.xd.xdmall.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * bitmap 转字节数组
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality value; for JPEG or WEBP, 100 means the least compression.
        bitmap.compress(format, 100, baos);
        return baos.toByteArray();
    }
}
