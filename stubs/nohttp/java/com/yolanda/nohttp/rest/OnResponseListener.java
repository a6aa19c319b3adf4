/*
 * Stand-in of the NoHttp library (com.yolanda.nohttp) for this app, written from the app's callers:
 * the callbacks of a request, all on the main thread.
 */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
