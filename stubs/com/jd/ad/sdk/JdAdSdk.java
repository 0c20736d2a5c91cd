// Stand-in for the JD ad SDK entry point (com.jd.ad.sdk), which is not available here.
// Own code written from its caller (tt/JdHelper).
package com.jd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 京东广告 SDK 入口：init 保存 app id，之后才能加载广告
 */
public final class JdAdSdk {
    private static volatile String appId;

    /**
     * app id 为空时初始化失败，返回 false
     */
    public static boolean init(Context context, String id, boolean debug) {
        if (context == null || TextUtils.isEmpty(id)) {
            return false;
        }
        appId = id;
        if (debug) {
            Log.d("JdAdSdk", "init appId=" + id);
        }
        return true;
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
