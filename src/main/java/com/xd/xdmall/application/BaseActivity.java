/*
 * Gives every screen one NoHttp request queue, created in onCreate and cancelled in onDestroy. It
 * also provides a lazily built, indeterminate loading dialog and shortcuts for starting activities
 * with extras. request may be called only after onCreate has run, because the queue does not exist
 * before that. Adapters and fragments reach request and isLoad by casting their Context or host
 * activity to this class.
 */
package com.xd.xdmall.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.xd.xdmall.network.NoHttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.Serializable;

/**
 * Activity基类：网络请求队列（页面销毁时取消）、加载框和带参数的跳转
 */
public class BaseActivity extends AppCompatActivity {
    private RequestQueue queue;
    private MaterialDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queue = NoHttp.newRequestQueue();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops callbacks from pending requests; the dialog is then dismissed so
        // it does not outlive the window.
        queue.cancelAll();
        isLoad(false);
        super.onDestroy();
    }

    public <T> void request(int what, Request<T> request, NoHttpListener<T> listener) {
        // what is handed to the listener's callbacks so one listener can tell its requests apart.
        queue.add(what, request, listener);
    }

    /**
     * 显示或关闭加载框
     */
    public void isLoad(boolean show) {
        if (show) {
            if (loading == null) {
                // Built on the first show and reused afterwards; progress(true, 0) makes it
                // indeterminate.
                loading = new MaterialDialog.Builder(this).content("加载中...").progress(true, 0).build();
            }
            // Showing is skipped while the activity is finishing, because its window may already
            // be going away.
            if (!isFinishing()) {
                loading.show();
            }
        } else if (loading != null) {
            loading.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The overloads differ only by extra type: String here, Serializable in the next, and two
     * String pairs after that.
     */
    public void startActivity(Class<?> cls, String key, String value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void startActivity(Class<?> cls, String key, Serializable value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void startActivity(Class<?> cls, String key1, String value1, String key2, String value2) {
        startActivity(new Intent(this, cls).putExtra(key1, value1).putExtra(key2, value2));
    }

    /**
     * The result arrives in onActivityResult with this requestCode.
     */
    public void startActivityForResult(Class<?> cls, int requestCode, String key, String value) {
        startActivityForResult(new Intent(this, cls).putExtra(key, value), requestCode);
    }
}
