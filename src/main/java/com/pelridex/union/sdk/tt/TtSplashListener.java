/*
 * Receives splash ad results from the TT SDK for a single request and forwards them to a BannerAd
 * load listener. The constructor captures the slot, its IDs and the timeout so the callbacks can
 * build an AdInfo and error text without other state. Errors and empty results are reported to
 * AdEventReporter; a timeout is only logged and forwarded. On success the splash ad is wrapped in
 * a SplashAdWrapper, reported as a fill, then passed to the listener.
 */
package com.pelridex.union.sdk.tt;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.BannerAd;
import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.adapter.SplashAdWrapper;
import com.pelridex.union.sdk.report.AdEventReporter;

public final class TtSplashListener implements TTAdNative.SplashAdListener {

    final BannerAd.BannerLoadListener loadListener;
    final AdSlot2 adSlot;
    /**
     * Used only in the timeout message; this class does not enforce the timeout itself.
     */
    final long timeoutMs;
    final String slotId;
    final String adId;
    final String extra;

    public TtSplashListener(BannerAd.BannerLoadListener loadListener, AdSlot2 adSlot, long timeoutMs, String slotId, String adId, String extra) {
        this.loadListener = loadListener;
        this.adSlot = adSlot;
        this.timeoutMs = timeoutMs;
        this.slotId = slotId;
        this.adId = adId;
        this.extra = extra;
    }

    @Override
    public void onError(int code, String message) {
        String errMsg = "请求TT开屏广告失败 " + code + " : " + message;
        if (loadListener != null) {
            loadListener.onError(70007, errMsg);
        }
        AdEventReporter.reportSdkError(adSlot, "tt", 70007, errMsg);
        Log.e("UAD_LOG", errMsg);
    }

    @Override
    public void onTimeout() {
        // Timeouts go to the listener with the same code as SDK errors but are not sent to
        // AdEventReporter.
        String errMsg = "请求TT开屏广告超时 timeout = " + timeoutMs;
        if (loadListener != null) {
            loadListener.onError(70007, errMsg);
        }
        Log.e("UAD_LOG", errMsg);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
            String errMsg = "请求TT开屏广告无返回数据";
            if (loadListener != null) {
                loadListener.onError(70008, errMsg);
            }
            AdEventReporter.reportSdkError(adSlot, "tt", 70008, errMsg);
            Log.e("UAD_LOG", errMsg);
            return;
        }
        // adSlot is dereferenced here without a check, so a successful load requires a non-null
        // slot; source is left unset on this AdInfo.
        AdInfo adInfo = AdInfo.create(slotId, adId, extra, ttSplashAd);
        adInfo.tag = adSlot.getTag();
        SplashAdWrapper adWrapper = new SplashAdWrapper(ttSplashAd, adInfo);
        AdEventReporter.reportAdFill(adInfo);
        if (loadListener != null) {
            loadListener.onLoaded(adWrapper);
        }
    }
}
