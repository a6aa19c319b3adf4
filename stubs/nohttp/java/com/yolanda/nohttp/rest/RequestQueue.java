/*
 * Stand-in of the NoHttp library (com.yolanda.nohttp) for this app, written from the app's callers:
 * runs the requests one after another on a worker thread with HttpURLConnection (GET parameters in
 * the query, POST parameters as a form body, cookies through the process's CookieHandler) and hands
 * every callback to the main thread.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    /** Requests added and not yet finished on the main thread, in the whole process. */
    private static final AtomicInteger unfinished = new AtomicInteger();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    /**
     * Not part of the library's queue: it counts, over all queues of the process, requests whose
     * final callback has not yet had its turn on the main thread, and it drops even when a cancel
     * suppressed that callback.
     */
    public static int unfinished() {
        return unfinished.get();
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        unfinished.incrementAndGet();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                }, false);
                T result = null;
                try {
                    result = request.parseResponse(execute(request));
                } catch (Exception e) {
                    android.util.Log.e("NoHttp", request.url() + ": " + e);
                }
                final Response<T> response = new Response<>(result);
                final boolean ok = result != null;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                }, true);
            }
        });
    }

    /**
     * In the library, cancelAll only cancels pending requests and the queue stays usable until
     * stop(). Here it drops every later callback of this queue, onFinish included, and shuts the
     * worker, so the executor rejects later add calls.
     */
    public void cancelAll() {
        cancelled = true;
        worker.shutdown();
    }

    private void deliver(final Runnable callback, final boolean last) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!cancelled) {
                        callback.run();
                    }
                } finally {
                    if (last) {
                        unfinished.decrementAndGet();
                    }
                }
            }
        });
    }

    private static byte[] execute(Request<?> request) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        boolean get = request.getRequestMethod() == RequestMethod.GET;
        String url = request.url();
        if (get && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod(request.getRequestMethod().name());
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes("UTF-8"));
            }
        }
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
