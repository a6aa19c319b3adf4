/*
 * Renders text as a square QR code bitmap with ZXing, copying each module of the bit matrix into
 * one pixel.
 */
package com.xd.xdmall.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码工具
 */
public class QrUtil {

    /**
     * 生成 size x size 的二维码图片，白底黑码
     */
    public static Bitmap createQRCode(String text, int size) throws WriterException {
        // encode throws WriterException for text it cannot encode, and this method passes it on to
        // the caller.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 100, module (x=3, y=2) lands at index
                // 2*100+3 = 203.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
