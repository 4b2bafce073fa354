/*
 * Stand-in for okgo (not served by any reachable registry): GET requests over the served okhttp3,
 * with the result handed to the callback on the main thread.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static Application context;
    private static final OkHttpClient client = new OkHttpClient();

    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
