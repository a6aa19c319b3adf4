/*
 * Shows web content in a WebView configured by AppUtil.initWebView. When the "type" extra is "url"
 * it loads the "url" extra; otherwise it renders the "detail" extra as HTML text.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.utils.AppUtil;

/**
 * 网页界面："type"="url" 时打开 "url"，否则显示 "detail" 中的html内容
 */
public class WebViewActivity extends ToolBarActivity {

    @BindView(R.id.wv_content)
    WebView wvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because wvContent stays null until binding fills it.
        AppUtil.initWebView(wvContent, this);

        Intent intent = getIntent();
        // TextUtils.equals accepts a missing (null) "type" extra without throwing, and such an
        // intent falls through to the HTML branch.
        if (TextUtils.equals(intent.getStringExtra("type"), "url")) {
            wvContent.loadUrl(intent.getStringExtra("url"));
        } else {
            // 内容中的图片路径是相对路径，以图片域名为基础
            wvContent.loadDataWithBaseURL(Api.DOMAIN_IMG, intent.getStringExtra("detail"), "text/html", "utf-8", null);
        }
    }
}
