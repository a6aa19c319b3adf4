/*
 * Builds NoHttp requests whose body is decoded as UTF-8 and handed to fastjson. Every overload
 * funnels into the four-argument beanRequest, which is the only method that creates the request
 * and attaches parameters. The JSONObject variants only fix the target class to JSONObject, so
 * callers that need no bean read fields by key.
 */
package com.xd.xdmall.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.util.Map;

/**
 * 创建网络请求。响应体是JSON，解析成实体类或JSONObject；不指定请求方式时用POST
 */
public class NoHttpUtils {

    public static <T> Request<T> beanRequest(String url, Class<T> cls) {
        return beanRequest(url, RequestMethod.POST, cls, null);
    }

    public static <T> Request<T> beanRequest(String url, RequestMethod method, final Class<T> cls, Map<String, String> params) {
        Request<T> request = new Request<T>(url, method) {
            @Override
            public T parseResponse(byte[] responseBody) {
                return JSON.parseObject(new String(responseBody, java.nio.charset.StandardCharsets.UTF_8), cls);
            }
        };
        // A null map adds no parameters; a non-null map is added in full.
        if (params != null) {
            request.add(params);
        }
        return request;
    }

    public static Request<JSONObject> fastJsonObjectRequest(String url) {
        return beanRequest(url, RequestMethod.POST, JSONObject.class, null);
    }

    public static Request<JSONObject> fastJsonObjectRequest(String url, RequestMethod method) {
        return beanRequest(url, method, JSONObject.class, null);
    }

    public static Request<JSONObject> fastJsonObjectRequest(String url, Map<String, String> params) {
        return beanRequest(url, RequestMethod.POST, JSONObject.class, params);
    }

    public static Request<JSONObject> fastJsonObjectRequest(String url, RequestMethod method, Map<String, String> params) {
        return beanRequest(url, method, JSONObject.class, params);
    }
}
