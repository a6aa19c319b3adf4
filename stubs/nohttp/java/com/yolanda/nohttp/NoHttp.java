/*
 * Stand-in of the NoHttp library (com.yolanda.nohttp) for this app, written from the app's callers:
 * set-up and request queues. Cookies (the login session) are kept in memory for the process.
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.RequestQueue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class NoHttp {

    /**
     * The context is ignored here, while the library keeps it for its own set-up.
     */
    public static void initialize(Context context) {
        if (!(CookieHandler.getDefault() instanceof CookieManager)) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
