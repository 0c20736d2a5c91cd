// Stand-in for the WN ad SDK's event tracker (com.pelridex.sdk.ad.tracker.ReportHandler), which is
// not available here. Own code written from the callers (report/AdEventReporter, CrashReporter,
// adapter/SplashAdWrapper): each event is really posted to the event address.
package com.pelridex.sdk.ad.tracker;

import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 事件上报：在后台线程把 {"event":名称,"params":{...}} POST 到事件地址，失败只记日志
 */
public final class ReportHandler {
    private static final String EVENT_URL = "https://config.example/event";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wn-report");
            t.setDaemon(true);
            return t;
        }
    });

    public static void onEvent(final String event, final Map<String, String> params) {
        final String body;
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            JSONObject p = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    p.put(String.valueOf(e.getKey()), e.getValue() == null ? JSONObject.NULL : e.getValue());
                }
            }
            json.put("params", p);
            body = json.toString();
        } catch (Exception e) {
            Log.e("ReportHandler", "event " + event + " not sent: " + e);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(EVENT_URL).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code != 200) {
                        Log.e("ReportHandler", "event " + event + " answered " + code);
                    }
                } catch (Exception e) {
                    Log.e("ReportHandler", "event " + event + " failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
