/*
 * Stores itself in a static field at startup and initializes NoHttp, so getInstance returns null
 * until onCreate has run. NoHttp is initialized here before any BaseActivity or BaseFragment
 * creates its request queue.
 */
package com.xd.xdmall.application;

import android.app.Application;

import com.yolanda.nohttp.NoHttp;

/**
 * 初始化网络请求，保存全局Context供UserKeeper、DataKeeper使用
 */
public class MallApplication extends Application {
    private static MallApplication instance;

    public static MallApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NoHttp.initialize(this);
    }
}
