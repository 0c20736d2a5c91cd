// Stand-in for the Kuaishou ad SDK entry point (com.kwad.sdk.api), which is not available here.
// Own code written from its caller (tt/AdCache).
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 快手广告 SDK 入口：init 保存配置，getLoadManager 加载广告（结果在主线程回调）
 */
public final class KsAdSDK {
    private static volatile SdkConfig config;
    private static final KsLoadManager loadManager = new KsLoadManager();

    /**
     * app id 为空时初始化失败，返回 false
     */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || TextUtils.isEmpty(sdkConfig.getAppId())) {
            return false;
        }
        config = sdkConfig;
        if (sdkConfig.isDebug()) {
            Log.d("KsAdSDK", "init appId=" + sdkConfig.getAppId());
        }
        return true;
    }

    static boolean isInitialized() {
        return config != null;
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
