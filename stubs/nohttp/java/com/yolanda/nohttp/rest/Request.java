/*
 * Stand-in of the NoHttp library (com.yolanda.nohttp) for this app, written from the app's callers:
 * a request with its url, method and parameters; subclasses turn the body into the result.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(Map<String, String> params) {
        this.params.putAll(params);
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public abstract T parseResponse(byte[] responseBody) throws Exception;
}
