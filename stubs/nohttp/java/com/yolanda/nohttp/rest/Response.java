/*
 * Stand-in of the NoHttp library (com.yolanda.nohttp) for this app, written from the app's callers:
 * the result of a request.
 */
package com.yolanda.nohttp.rest;

/**
 * Holds only the parsed result, which is null on failure; the library's Response also gives the
 * headers, response code and exception.
 */
public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
