// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// the object TTAdSdk.getAdManager() returns.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * 广告管理：版本号与加载器
 */
public class TTAdManager {

    TTAdManager() {
    }

    public String getSDKVersion() {
        return "1.0-stub";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
