// Stand-in for the WN ad SDK entry point (com.pelridex.sdk.WNAdSdk), which is not available here.
// Own code written from the callers (adload/AdManager, tt/TtAdLoader, tt/RewardVideoLoader).
package com.pelridex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * WN 广告 SDK 入口：initialize 保存配置，getAdManager 加载广告（结果在主线程回调）
 */
public final class WNAdSdk {
    private static volatile WNAdConfig config;
    private static final AdManager adManager = new AdManager();

    public static void initialize(WNAdConfig adConfig) {
        config = adConfig;
        Log.d("WNAdSdk", "initialize appId=" + adConfig.getAppId());
    }

    /** 初始化前为 null */
    public static Context getContext() {
        WNAdConfig c = config;
        return c == null || c.getContext() == null ? null : c.getContext().getApplicationContext();
    }

    public static AdManager getAdManager() {
        return adManager;
    }

    public static final class AdManager {
        /**
         * 广告位 id 为空时回调 onError(40001)，否则回调 onLoad 一个激励视频广告
         */
        public void loadRewardVideoAd(final WNAdSlot slot, final WNRewardVideoAd.RewardVideoAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (slot == null || TextUtils.isEmpty(slot.getSlotId())) {
                        listener.onError(40001, "slot id is empty");
                        return;
                    }
                    listener.onLoad(new WNRewardVideoAd(slot.getSlotId(), 1));
                }
            });
        }
    }
}
