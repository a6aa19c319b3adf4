/*
 * Fragment counterpart of BaseActivity: its own NoHttp queue lives from onCreate to onDestroy,
 * where pending requests are cancelled, while the loading dialog is borrowed from the host
 * activity. request must not be called before onCreate. onClick does nothing here, so subclasses
 * that register this fragment as a click listener override it.
 */
package com.xd.xdmall.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.xd.xdmall.network.NoHttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.Serializable;

/**
 * Fragment基类：网络请求队列（销毁时取消）、加载框和带参数的跳转
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    private RequestQueue queue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queue = NoHttp.newRequestQueue();
    }

    @Override
    public void onDestroy() {
        queue.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public <T> void request(int what, Request<T> request, NoHttpListener<T> listener) {
        queue.add(what, request, listener);
    }

    public void isLoad(boolean show) {
        // When the host is not a BaseActivity, or the fragment is detached and getActivity() is
        // null, the call does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).isLoad(show);
        }
    }

    public void startActivity(Class<?> cls) {
        // getActivity() is the Context of the Intent, so the fragment must be attached when these
        // are called.
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivity(Class<?> cls, String key, String value) {
        startActivity(new Intent(getActivity(), cls).putExtra(key, value));
    }

    public void startActivity(Class<?> cls, String key, Serializable value) {
        startActivity(new Intent(getActivity(), cls).putExtra(key, value));
    }

    public void startActivity(Class<?> cls, String key1, String value1, String key2, String value2) {
        startActivity(new Intent(getActivity(), cls).putExtra(key1, value1).putExtra(key2, value2));
    }
}
