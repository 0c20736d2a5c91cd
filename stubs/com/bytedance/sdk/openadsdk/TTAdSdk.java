// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// the SDK entry point (init and the ad manager), written from its callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * SDK入口。init 异步完成：结果在主线程回调，appId 为空时回调 fail。
 */
public final class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.appId)) {
                    callback.fail(4000, "appId is empty");
                    return;
                }
                if (config.debug) {
                    Log.d("TTAdSdk", "init appId = " + config.appId + " appName = " + config.appName);
                }
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
