/*
 * Sends JSON bodies by asynchronous POST through one lazily created OkHttpClient. PostJsonStr
 * calls init itself, so callers need no setup step, and a malformed URL ends in an error log
 * rather than in a callback.
 */
package com.brasaren.api.common.net;

import com.brasaren.api.util.HRLogUtil;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求：全局共用一个 OkHttpClient
 */
public class OkhttpNetwork {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * Synchronized so that two first calls from different threads cannot each create a client and
     * replace the other's.
     */
    public static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /**
     * 异步 POST JSON，结果回到 callback（OkHttp 的工作线程）。地址无效时只记录日志，callback 不会被调用。
     */
    public static void PostJsonStr(String url, String json, Callback callback) {
        init();
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        } catch (IllegalArgumentException e) {
            HRLogUtil.e("PostJsonStr, bad url " + url + ": " + e.getMessage());
            return;
        }
        client.newCall(request).enqueue(callback);
    }
}
