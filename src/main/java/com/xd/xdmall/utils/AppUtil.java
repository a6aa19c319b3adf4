/*
 * Applies the WebView settings shared by the app's web screens.
 */
package com.xd.xdmall.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用工具
 */
public class AppUtil {

    /**
     * 初始化 WebView：开启 JavaScript，自适应屏幕，链接在本 WebView 内打开
     */
    public static void initWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport honours the page's viewport meta tag, and overview mode zooms out so the
        // page width fits the screen on first load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Any WebViewClient keeps link clicks inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
