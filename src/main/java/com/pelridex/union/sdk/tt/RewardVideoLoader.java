/*
 * Requests one WN reward video for a slot and reports the outcome through two channels. When a
 * FillListener is given, every failure goes to it as the tag "wn" and the VideoLoadListener is not
 * told; otherwise the VideoLoadListener gets an error code. A successful load wraps the ad with a
 * new AdInfo carrying extra and hands it only to the VideoLoadListener.
 */
package com.pelridex.union.sdk.tt;

import android.util.Log;

import com.pelridex.sdk.WNAdSdk;
import com.pelridex.sdk.WNAdSlot;
import com.pelridex.sdk.WNRewardVideoAd;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.VideoAd;
import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.adapter.RewardVideoAdWrapper;
import com.pelridex.union.sdk.fill.FillListener;

/**
 * 激励视频加载器
 */
public final class RewardVideoLoader {

    public static void loadRewardVideo(AdSlot2 adSlot,
                                       VideoAd.VideoLoadListener listener,
                                       final FillListener fillListener,
                                       final String extra) {
        // The WN request is made only when UnionSdk.isClassPresent accepts the WN SDK class name
        // and adSlot is non-null; otherwise the code below reports 70001.
        if (UnionSdk.isClassPresent("com.pelridex.sdk.WNAdSdk") && adSlot != null) {
            final String slotId = adSlot.getSlotId();
            // String.valueOf turns a null slot id into the text "null" rather than failing.
            WNAdSlot wnAdSlot = new WNAdSlot.Builder()
                    .setSlotId(String.valueOf(slotId))
                    .setOrientation(adSlot.getMode())
                    .setAdCount(1)
                    .build();
            WNAdSdk.getAdManager().loadRewardVideoAd(wnAdSlot, new WNRewardVideoAd.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    String msg = "请求WN激励视频广告失败 " + code + " : " + message;
                    if (fillListener != null) {
                        fillListener.onMessage("wn");
                    } else if (listener != null) {
                        listener.onError(70007, msg);
                    }
                    Log.e("UAD_LOG", msg);
                }

                @Override
                public void onLoad(WNRewardVideoAd ad) {
                    // A null ad is handled like an error, with code 70008 instead of 70007.
                    if (ad == null) {
                        if (fillListener != null) {
                            fillListener.onMessage("wn");
                        } else if (listener != null) {
                            listener.onError(70008, "请求WN激励视频广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求WN激励视频广告无返回数据");
                        return;
                    }
                    AdInfo adInfo = new AdInfo(slotId, "", "");
                    adInfo.extra = extra;
                    RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(ad, adInfo);
                    // With no VideoLoadListener the wrapper is dropped.
                    if (listener != null) {
                        listener.onLoaded(wrapper);
                    }
                }
            });
            return;
        }

        String msg = "请求WN激励视频广告失败: adSlot = null";
        if (fillListener != null) {
            fillListener.onMessage("wn");
        } else if (listener != null) {
            listener.onError(70001, msg);
        }
        Log.e("UAD_LOG", msg);
    }

}
