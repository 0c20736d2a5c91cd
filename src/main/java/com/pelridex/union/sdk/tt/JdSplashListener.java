/*
 * Turns JD splash callbacks into union events for one splash request. On a load with a non-null
 * view, it builds an AdInfo from JdHelper.splashAd and stores it in JdHelper.currentAd. It then
 * copies splashAd into JdHelper.splashLoader and passes the SplashAdWrapper to loadListener. Later
 * show, click and close events are reported and then forwarded to the wrapper's listener when one
 * is set.
 */
package com.pelridex.union.sdk.tt;

import android.util.Log;
import android.view.View;

import com.jd.ad.sdk.imp.AdListener;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.BannerAd;
import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.adapter.SplashAdWrapper;
import com.pelridex.union.sdk.report.AdEventReporter;

/**
 * Adapts JD splash callbacks to a BannerLoadListener and the wrapper's BannerListener. Failures go
 * only to loadListener; there is no FillListener fallback for splash.
 */
public final class JdSplashListener implements AdListener {

    final BannerAd.BannerLoadListener loadListener;
    final AdSlot2 adSlot;
    final String slotId;
    final String adId;
    final String extra;
    final SplashAdWrapper adWrapper;
    private AdInfo adInfo; // 加载成功时创建

    public JdSplashListener(BannerAd.BannerLoadListener loadListener, AdSlot2 adSlot, String slotId, String adId, String extra, SplashAdWrapper adWrapper) {
        this.loadListener = loadListener;
        this.adSlot = adSlot;
        this.slotId = slotId;
        this.adId = adId;
        this.extra = extra;
        this.adWrapper = adWrapper;
    }

    @Override
    public void onLoaded(View view) {
        // A null view is treated as no fill and reported with code 70008. splashLoader is left
        // unchanged.
        if (view == null) {
            String errMsg = "请求JD开屏广告无返回数据";
            if (loadListener != null) {
                loadListener.onError(70008, errMsg);
            }
            AdEventReporter.reportSdkError(adSlot, "jd", 70008, errMsg);
            Log.e("UAD_LOG", errMsg);
            return;
        }
        // JdHelper.splashAd must already point at this request, because it goes into the AdInfo
        // and is promoted to splashLoader. source is fixed to "jd", and unlike the banner path,
        // rateX and rateY are not copied.
        adInfo = AdInfo.create(slotId, adId, extra, JdHelper.splashAd);
        adInfo.source = "jd";
        adInfo.tag = adSlot.getTag();
        JdHelper.currentAd = adInfo;
        // 加载完成的开屏广告才交给 SplashAdWrapper 展示
        JdHelper.splashLoader = JdHelper.splashAd;
        AdEventReporter.reportAdFill(adInfo);
        if (loadListener != null) {
            loadListener.onLoaded(adWrapper);
        }
    }

    @Override
    public void onError(int code, String message) {
        // JD's code is kept only in the text, and loadListener receives 70007.
        String errMsg = "请求JD开屏广告失败 " + code + " : " + message;
        if (loadListener != null) {
            loadListener.onError(70007, errMsg);
        }
        AdEventReporter.reportSdkError(adSlot, "jd", 70007, errMsg);
        Log.e("UAD_LOG", errMsg);
    }

    @Override
    public void onShow(View view) {
        AdEventReporter.reportAdShow(adInfo);
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdShow(view);
        }
    }

    @Override
    public void onClick(View view) {
        AdEventReporter.reportAdClick(adInfo);
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdClick(view);
        }
    }

    /**
     * 跳过或倒计时结束
     */
    @Override
    public void onClose(View view) {
        // A close is reported as a skip and reaches the wrapper's listener as onAdDismiss.
        AdEventReporter.reportAdSkip(adInfo);
        if (adWrapper.getListener() != null) {
            adWrapper.getListener().onAdDismiss();
        }
    }
}
