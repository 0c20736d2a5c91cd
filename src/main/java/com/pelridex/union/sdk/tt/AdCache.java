/*
 * Initializes the KS SDK and loads a single KS rewarded video per request, wrapping it in a
 * RewardVideoAdWrapper for the video load listener. loadKsAd checks the static sdkInitialized flag
 * before touching the SDK, so init must have succeeded first. A failed load goes to the
 * FillListener when one is given, otherwise to the callback. SDK-side failures, slot requests and
 * fills are also sent to AdEventReporter.
 */
package com.pelridex.union.sdk.tt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.VideoAd;
import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.adapter.RewardVideoAdWrapper;
import com.pelridex.union.sdk.fill.FillListener;
import com.pelridex.union.sdk.report.AdEventReporter;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 快手（KS）广告加载器
 */
public final class AdCache {

    /**
     * Set only when the KS SDK init succeeds; until then every load takes the "not initialized"
     * branch and a later init call retries.
     */
    private static boolean sdkInitialized;
    /**
     * 下载类广告点击后按下载包名缓存，安装完成时由 PackageReceiver 取出上报；首次写入时创建
     */
    public static WeakHashMap<String, AdInfo> ads;

    /**
     * Returns silently when the KS SDK classes are absent. An empty appId is reported as a failed
     * init (status 0), like the TT path.
     */
    public static void init(Context context, String appId, boolean debug) {
        if (!UnionSdk.isClassPresent("com.kwad.sdk.api.KsAdSDK")) {
            return;
        }
        // Each attempt while uninitialized is timed and reported exactly once. After a success,
        // later calls do nothing.
        if (!sdkInitialized) {
            final long now = System.currentTimeMillis();
            String errorMessage = "";
            try {
                if (TextUtils.isEmpty(appId)) {
                    errorMessage = "appId = null";
                } else {
                    // The flag takes init's own return value, so an init that returns false
                    // without throwing also counts as a failure.
                    sdkInitialized = KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).debug(debug).build());
                }
            } catch (Exception e) {
                // An exception skips the assignment, so the flag stays false because this block
                // only runs while it is false.
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
            }
            if (!sdkInitialized) {
                Log.e("UAD_LOG", "ks sdk init failed: " + errorMessage);
            }
            // Elapsed time covers only this attempt. For example, a start at 1000 ms and an end at
            // 1040 ms report 40.
            AdEventReporter.reportSdkInit("ks", KsAdSDK.getSDKVersion(), sdkInitialized ? 1 : 0,
                    System.currentTimeMillis() - now, errorMessage);
        }
    }

    /**
     * Rewarded video load. Failure routing matches TtAdLoader: the FillListener, when given, gets
     * every failure instead of the callback; a success always goes to the callback.
     */
    public static void loadKsAd(final AdSlot2 adSlot, final VideoAd.VideoLoadListener callback, final FillListener fillListener, final String source) {
        if (adSlot != null && sdkInitialized) {
            // The ids are captured now because FillTask.next writes a new ad id into this same
            // slot when it moves on. Reading it in the callback could give the next source's id.
            final String slotId = adSlot.getSlotId();
            final String adId = adSlot.getAdId();
            final String extra = adSlot.getExtra();
            // Only one ad is requested, and only the first list entry is used on load.
            KsScene scene = new KsScene.Builder(adId).adNum(1).build();
            AdEventReporter.reportAdSlot(adSlot, "ks");
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    String errMsg = "请求KS激励视频广告失败 " + i + " : " + s;
                    // With a fill task, the callback hears nothing here. The task either loads the
                    // next source or reports its own 70004 error once none are left.
                    if (fillListener != null) {
                        fillListener.onMessage("ks");
                    } else if (callback != null) {
                        callback.onError(70007, errMsg);
                    }
                    AdEventReporter.reportSdkError(adSlot, "ks", 70007, errMsg);
                    Log.e("UAD_LOG", errMsg);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // A null or empty list is handled as a failure with code 70008 rather than as
                    // an empty success.
                    if (list == null || list.isEmpty()) {
                        String errMsg = "请求KS激励视频广告无返回数据";
                        if (fillListener != null) {
                            fillListener.onMessage("ks");
                        } else if (callback != null) {
                            callback.onError(70008, errMsg);
                        }
                        AdEventReporter.reportSdkError(adSlot, "ks", 70008, errMsg);
                        Log.e("UAD_LOG", errMsg);
                        return;
                    }
                    // The AdInfo and the wrapper both take the first ad, and source is copied from
                    // the caller's argument.
                    AdInfo adInfo = AdInfo.create(slotId, adId, extra, list.get(0));
                    adInfo.source = source;
                    adInfo.tag = adSlot.getTag();
                    // 方向同 TT：mode 1 竖屏，其余横屏（RewardVideoAdWrapper 按 orientation == 0 横屏播放）
                    adInfo.orientation = adSlot.getMode() == 1 ? 1 : 0;
                    RewardVideoAdWrapper adHolder = new RewardVideoAdWrapper(list.get(0), adInfo);

                    AdEventReporter.reportAdFill(adInfo);
                    // The fill is reported even when there is no callback to receive the ad.
                    if (callback != null) {
                        callback.onLoaded(adHolder);
                    }
                }
            });
        } else {
            // This branch covers both a null slot and an uninitialized SDK. Unlike the SDK errors
            // above, it is not sent to AdEventReporter.
            String errMsg = "请求KS激励视频广告失败: sdk未初始化";
            if (fillListener != null) {
                fillListener.onMessage("ks");
            } else if (callback != null) {
                callback.onError(70001, errMsg);
            }
            Log.e("UAD_LOG", errMsg);
        }
    }
}
