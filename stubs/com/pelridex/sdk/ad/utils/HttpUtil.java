// Stand-in for the WN ad SDK's config request (com.pelridex.sdk.ad.utils.HttpUtil), which is not
// available here. Own code written from the caller (adload/AdManager): a real GET to the given URL.
package com.pelridex.sdk.ad.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 广告配置请求：后台线程 GET url?slotId=..&scene=..&version=..，结果在主线程回调
 */
public final class HttpUtil {

    public interface RequestListener {
        void onSucceed(String data);

        void onFailed(int code, String message);
    }

    public static void config(final String url, final String slotId, final int scene, final String version,
                              final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String message;
                HttpURLConnection conn = null;
                try {
                    String query = "slotId=" + URLEncoder.encode(slotId == null ? "" : slotId, "UTF-8")
                            + "&scene=" + scene
                            + "&version=" + URLEncoder.encode(version == null ? "" : version, "UTF-8");
                    conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) != -1; ) {
                            buf.write(b, 0, n);
                        }
                        in.close();
                    }
                    message = buf.toString("UTF-8");
                } catch (Exception e) {
                    code = -1;
                    message = String.valueOf(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int resultCode = code;
                final String result = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 200) {
                            listener.onSucceed(result);
                        } else {
                            listener.onFailed(resultCode, result);
                        }
                    }
                });
            }
        }, "wn-config").start();
    }
}
