package com.xd.xdmall.network;

import com.yolanda.nohttp.rest.OnResponseListener;

/**
 * 网络请求回调，回调都在主线程
 */
public interface NoHttpListener<T> extends OnResponseListener<T> {
}
