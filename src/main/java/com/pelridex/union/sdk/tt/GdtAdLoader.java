/*
 * Loads and shows GDT banner, interstitial, splash, native express and rewarded video ads. It
 * turns each SDK callback into AdEventReporter events and into calls on the app's load and ad
 * listeners. init must succeed first, because every load checks the static initialized flag. Each
 * load keeps the new SDK ad object in a static field, so only the latest ad of each kind can be
 * shown. A per-load listener object keeps the AdInfo used for its own events. Load failures go to
 * the FillListener when given, otherwise to the load listener. Clicked cacheable ads stay in
 * adCache until removeAdCache reports their install.
 */
package com.pelridex.union.sdk.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.BannerAd;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.VideoAd;
import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.adapter.FeedAdHolder;
import com.pelridex.union.sdk.adapter.FullscreenAdHolder;
import com.pelridex.union.sdk.adapter.NativeExpressAdHolder;
import com.pelridex.union.sdk.adapter.RewardVideoAdWrapper;
import com.pelridex.union.sdk.adapter.SplashAdWrapper;
import com.pelridex.union.sdk.fill.FillListener;
import com.pelridex.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GdtAdLoader {
    /**
     * After a loadInterstitial call only one of interstitialAd and expressInterstitialAd is
     * non-null, because each branch clears the other. showInterstitial relies on this to pick the
     * ad.
     */
    static UnifiedInterstitialAD interstitialAd;
    static ExpressInterstitialAD expressInterstitialAd;
    /**
     * Paired with expressRewardVideoAd the same way: loadRewardVideo clears one and sets the
     * other, and showRewardVideo picks the non-null one.
     */
    static RewardVideoAD rewardVideoAd;
    static ExpressRewardVideoAD expressRewardVideoAd;
    /**
     * Shared by both reward listeners. Each sets it when a reward ad shows and reads it on close
     * to compute the viewing time.
     */
    static long showStartTime;
    private static SplashAD splashAd;
    private static NativeExpressAD nativeAd;
    private static UnifiedBannerView bannerView;
    /**
     * Banner width in dp saved by loadBanner for attachBanner, which turns it into pixels.
     */
    private static float bannerRateX;
    private static boolean initialized;
    /**
     * Created lazily by the first putAdCache. As in any WeakHashMap, keys are held weakly.
     */
    private static WeakHashMap<String, AdInfo> adCache;
    /**
     * AdInfo of the last splash that loaded. The splash listener reads this field on each event
     * instead of keeping its own copy.
     */
    static AdInfo splashAdInfo;

    /**
     * Per-load banner listener. It builds the AdInfo when the banner arrives, forwards show, close
     * and click to the holder's listener, and routes a failed load by the fill-first rule.
     */
    static class BannerListener implements UnifiedBannerADListener {
        private final AdSlot2 slot;
        private final InterstitialAd.InterstitialLoadListener loadListener;
        private final String slotId;
        private final String adId;
        private final String extra;
        private final InterstitialAd holder;
        private final FillListener fillListener;
        private final String slotExtra;

        /**
         * Keeps a second click on the same banner from reporting another download start or caching
         * the ad again.
         */
        private boolean clicked;
        // This listener's own ad, so its events never go to an ad loaded by another listener.
        private AdInfo currentAd;

        BannerListener(
                String slotId,
                String adId,
                String slotExtra,
                String extra,
                AdSlot2 slot,
                InterstitialAd holder,
                InterstitialAd.InterstitialLoadListener loadListener,
                FillListener fillListener) {
            this.slotId = slotId;
            this.adId = adId;
            this.slotExtra = slotExtra;
            this.extra = extra;
            this.slot = slot;
            this.holder = holder;
            this.loadListener = loadListener;
            this.fillListener = fillListener;
        }

        @Override
        public void onADReceive() {
            // bannerView is read when the callback runs, so the AdInfo wraps whichever banner view
            // the latest loadBanner created.
            AdInfo ad = AdInfo.create(slotId, adId, slotExtra, bannerView);
            // ad.extra is overwritten with the caller's extra after create has received the slot's
            // extra.
            ad.extra = extra;
            ad.tag = slot.getTag();
            ad.rateX = slot.getRateX();
            ad.rateY = slot.getRateY();

            // Stored before the fill report so every later event from this listener refers to this
            // ad.
            currentAd = ad;
            AdEventReporter.reportAdFill(ad);
            if (loadListener != null) {
                // The load listener gets the holder, while the banner view itself is placed on
                // screen separately by attachBanner.
                loadListener.onLoaded(holder);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Code and message are joined with no separator. For example, code 123 and message abc
            // give 123abc.
            String message = "" + adError.getErrorCode() + "" + adError.getErrorMsg();
            // With a fill task present, the load listener is not told. The task tries the next
            // source or reports its own error when none remain.
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70007, message);
            }
            // The SDK error is reported to AdEventReporter whichever listener was notified.
            AdEventReporter.reportSdkError(slot, "", 70007, message);
            Log.e("", message);
        }

        @Override
        public void onADExposure() {
            AdEventReporter.reportAdShow(currentAd);
            // The holder's listener is looked up on each event and may be null, so each forward is
            // guarded.
            if (holder.getListener() != null) {
                holder.getListener().onAdShow();
            }
        }

        @Override
        public void onADClosed() {
            AdEventReporter.reportAdClose(currentAd);
            if (holder.getListener() != null) {
                holder.getListener().onAdClose();
            }
        }

        @Override
        public void onADClicked() {
            AdEventReporter.reportAdClick(currentAd);
            if (holder.getListener() != null) {
                holder.getListener().onAdClick();
            }
            // Only cacheable ads are cached, and only on this listener's first click. The cache
            // key lets removeAdCache report the install later.
            if (currentAd.cacheable && !clicked) {
                AdEventReporter.reportAdDownloadStart(currentAd);
                GdtAdLoader.putAdCache(currentAd.cacheKey, currentAd);
                clicked = true;
            }
        }

        /**
         * Leave-app and overlay events are neither reported nor forwarded.
         */
        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }
    }

    /**
     * Listener for the unified interstitial that loadInterstitial uses when the slot style is 1.
     * It uses the same reporting and fill-first error routing as BannerListener, but with a
     * RewardAd holder.
     */
    static class InterstitialListener implements UnifiedInterstitialADListener {
        private final AdSlot2 slot;
        private final String slotId;
        private final String adId;
        private final String extra;
        private final FillListener fillListener;
        private final String slotExtra;

        private boolean clicked;
        // This listener's own ad, so its events never go to an ad loaded by another listener.
        private AdInfo currentAd;

        private final RewardAd fullscreenAdHolder;
        private final RewardAd.RewardLoadListener loadListener;

        InterstitialListener(
                String slotId,
                String adId,
                String slotExtra,
                String extra,
                AdSlot2 slot,
                RewardAd fullscreenAdHolder,
                RewardAd.RewardLoadListener loadListener,
                FillListener fillListener) {
            this.slotId = slotId;
            this.adId = adId;
            this.slotExtra = slotExtra;
            this.extra = extra;
            this.slot = slot;
            this.fullscreenAdHolder = fullscreenAdHolder;
            this.loadListener = loadListener;
            this.fillListener = fillListener;
        }

        @Override
        public void onADReceive() {
            // Wraps the static interstitialAd as it stands when the callback runs.
            AdInfo ad = AdInfo.create(slotId, adId, slotExtra, interstitialAd);
            ad.extra = extra;
            ad.tag = slot.getTag();
            ad.rateX = slot.getRateX();
            ad.rateY = slot.getRateY();

            currentAd = ad;
            AdEventReporter.reportAdFill(ad);
            if (loadListener != null) {
                loadListener.onLoaded(fullscreenAdHolder);
            }
        }

        /**
         * Video caching is not tracked, because the holder is already handed over in onADReceive.
         */
        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            String message = "" + adError.getErrorCode() + "" + adError.getErrorMsg();
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70007, message);
            }
            AdEventReporter.reportSdkError(slot, "", 70007, message);
            Log.e("", message);
        }

        @Override
        public void onADExposure() {
            AdEventReporter.reportAdShow(currentAd);
            if (fullscreenAdHolder.getListener() != null) {
                fullscreenAdHolder.getListener().onAdShow();
            }
        }

        @Override
        public void onADClicked() {
            AdEventReporter.reportAdClick(currentAd);
            if (fullscreenAdHolder.getListener() != null) {
                fullscreenAdHolder.getListener().onAdClick();
            }
            // Same once-per-listener download rule as the banner: the first click of a cacheable
            // ad is reported and cached, and later clicks are not.
            if (currentAd.cacheable && !clicked) {
                AdEventReporter.reportAdDownloadStart(currentAd);
                GdtAdLoader.putAdCache(currentAd.cacheKey, currentAd);
                clicked = true;
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADClosed() {
            AdEventReporter.reportAdClose(currentAd);
            if (fullscreenAdHolder.getListener() != null) {
                fullscreenAdHolder.getListener().onAdClose();
            }
        }
    }

    /**
     * Listener for the half-screen express interstitial used for every slot style other than 1.
     * Its onShow event, not onExpose, drives the show report.
     */
    static class ExpressInterstitialListener implements ExpressInterstitialAdListener {
        private final String slotId;
        private final String adId;
        private final String extra;
        private final AdSlot2 slot;
        private final RewardAd fullscreenAdHolder;
        private final FillListener fillListener;
        private final RewardAd.RewardLoadListener loadListener;
        private final String slotExtra;

        private boolean clicked;
        // This listener's own ad, so its events never go to an ad loaded by another listener.
        private AdInfo currentAd;

        ExpressInterstitialListener(
                String slotId,
                String adId,
                String slotExtra,
                String extra,
                AdSlot2 slot,
                RewardAd fullscreenAdHolder,
                RewardAd.RewardLoadListener loadListener,
                FillListener fillListener) {
            this.slotId = slotId;
            this.adId = adId;
            this.slotExtra = slotExtra;
            this.extra = extra;
            this.slot = slot;
            this.fullscreenAdHolder = fullscreenAdHolder;
            this.loadListener = loadListener;
            this.fillListener = fillListener;
        }

        @Override
        public void onAdLoaded() {
            // Wraps the static expressInterstitialAd current when the callback runs.
            AdInfo ad = AdInfo.create(slotId, adId, slotExtra, expressInterstitialAd);
            ad.extra = extra;
            ad.tag = slot.getTag();
            ad.rateX = slot.getRateX();
            ad.rateY = slot.getRateY();

            currentAd = ad;
            AdEventReporter.reportAdFill(ad);
            if (loadListener != null) {
                loadListener.onLoaded(fullscreenAdHolder);
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onClick() {
            AdEventReporter.reportAdClick(currentAd);
            if (fullscreenAdHolder.getListener() != null) {
                fullscreenAdHolder.getListener().onAdClick();
            }
            if (currentAd.cacheable && !clicked) {
                AdEventReporter.reportAdDownloadStart(currentAd);
                GdtAdLoader.putAdCache(currentAd.cacheKey, currentAd);
                clicked = true;
            }
        }

        @Override
        public void onShow() {
            AdEventReporter.reportAdShow(currentAd);
            if (fullscreenAdHolder.getListener() != null) {
                fullscreenAdHolder.getListener().onAdShow();
            }
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onClose() {
            AdEventReporter.reportAdClose(currentAd);
            if (fullscreenAdHolder.getListener() != null) {
                fullscreenAdHolder.getListener().onAdClose();
            }
        }

        /**
         * Expose events are ignored, so each display is reported once, through onShow.
         */
        @Override
        public void onExpose() {

        }

        @Override
        public void onError(AdError adError) {
            // Errors take the same fill-first route as the other listeners, always with code
            // 70007.
            String message = "" + adError.getErrorCode() + "" + adError.getErrorMsg();
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70007, message);
            }
            AdEventReporter.reportSdkError(slot, "", 70007, message);
            Log.e("", message);
        }
    }

    /**
     * Listener for native express feed loads. It turns every returned view into a
     * NativeExpressAdHolder, starts its render and hands the whole list to the feed listener at
     * once. Per-view show, click and close events are not forwarded.
     */
    static class NativeListener implements NativeExpressAD.NativeExpressADListener {
        private final AdSlot2 slot;
        private final String slotId;
        private final String adId;
        private final FillListener fillListener;
        private final FeedAd.FeedLoadListener loadListener;
        private final String slotExtra;
        private final String extra;

        NativeListener(
                String slotId,
                String adId,
                String slotExtra,
                AdSlot2 slot,
                FeedAd.FeedLoadListener loadListener,
                FillListener fillListener,
                String extra) {
            this.slotId = slotId;
            this.adId = adId;
            this.slotExtra = slotExtra;
            this.slot = slot;
            this.loadListener = loadListener;
            this.fillListener = fillListener;
            this.extra = extra;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A null or empty result counts as a failure with code 70008 rather than an empty
            // success.
            if (list == null || list.size() == 0) {
                if (fillListener != null) {
                    fillListener.onMessage("");
                } else if (loadListener != null) {
                    loadListener.onError(70008, "");
                }
                AdEventReporter.reportSdkError(slot, "", 70008, "");
                Log.e("", "");
                return;
            }
            new StringBuilder("").append(list.size());
            List<FeedAd> feedAdList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Each view gets its own AdInfo carrying the slot's tag and size.
                AdInfo ad = AdInfo.create(slotId, adId, slotExtra, 0, list.get(i));
                ad.extra = extra;
                ad.tag = slot.getTag();
                ad.rateX = slot.getRateX();
                ad.rateY = slot.getRateY();

                NativeExpressAdHolder holder = new NativeExpressAdHolder(list.get(i), ad);
                // Holders are collected only when a listener will receive them, but every view is
                // still reported as a fill and rendered.
                if (loadListener != null) {
                    feedAdList.add(holder);
                }
                AdEventReporter.reportAdFill(ad);
                new StringBuilder("").append(holder.toString());
                // Rendering starts right away for every view, before the list reaches the
                // listener.
                list.get(i).render();
            }
            // Called once per load with all views. For example, three returned views give one
            // onLoaded call with a three-item list.
            if (loadListener != null) {
                loadListener.onLoaded(feedAdList);
            }
        }

        /**
         * Render results and per-view events are ignored in this listener.
         */
        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            String message = "" + adError.getErrorCode() + "" + adError.getErrorMsg();
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70007, message);
            }
            AdEventReporter.reportSdkError(slot, "", 70007, message);
            Log.e("", message);
        }
    }

    /**
     * Listener for the classic rewarded video, chosen when the slot style is 1. It reports fill,
     * show, exposure, reward, click, completion and close, and forwards each to the wrapper's
     * listener when one is set.
     */
    static class RewardListener implements RewardVideoADListener {
        private final AdSlot2 slot;
        private final String slotId;
        private final String adId;
        private final FillListener fillListener;
        private final VideoAd.VideoLoadListener loadListener;
        private final String slotExtra;
        private final String extra;

        private boolean clicked;
        // This listener's own ad, so its events never go to an ad loaded by another listener.
        private AdInfo currentAd;

        private final VideoAd wrapper;

        RewardListener(
                String slotId,
                String adId,
                String slotExtra,
                AdSlot2 slot,
                VideoAd wrapper,
                VideoAd.VideoLoadListener loadListener,
                FillListener fillListener,
                String extra) {
            this.slotId = slotId;
            this.adId = adId;
            this.slotExtra = slotExtra;
            this.slot = slot;
            this.wrapper = wrapper;
            this.loadListener = loadListener;
            this.fillListener = fillListener;
            this.extra = extra;
        }

        @Override
        public void onADLoad() {
            // Wraps the static rewardVideoAd current when the callback runs. Unlike banner and
            // interstitial ads, no size is copied.
            AdInfo ad = AdInfo.create(slotId, adId, slotExtra, rewardVideoAd);
            ad.extra = extra;
            ad.tag = slot.getTag();

            currentAd = ad;
            AdEventReporter.reportAdFill(ad);
            if (loadListener != null) {
                loadListener.onLoaded(wrapper);
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() {
            // Marks the start of the viewing time that the close callback reports.
            showStartTime = System.currentTimeMillis();
            AdEventReporter.reportAdShow(currentAd);
            if (wrapper.getListener() != null) {
                wrapper.getListener().onAdShow();
            }
        }

        @Override
        public void onADExpose() {
            // A zero-length exposure is reported when the ad is exposed, and the measured duration
            // follows on close.
            AdEventReporter.reportAdExposure(currentAd, 0);
        }

        @Override
        public void onReward(Map<String, Object> map) {
            if (wrapper.getListener() != null) {
                // The reward is always forwarded as granted with fixed arguments, and the SDK's
                // map is not read.
                wrapper.getListener().onReward(true, 0, "");
            }
            AdEventReporter.reportAdReward(currentAd);
        }

        @Override
        public void onADClick() {
            if (wrapper.getListener() != null) {
                wrapper.getListener().onAdClick();
            }
            AdEventReporter.reportAdClick(currentAd);
            // Download start is reported and the ad cached on the first click of a cacheable ad
            // only.
            if (currentAd.cacheable && !clicked) {
                AdEventReporter.reportAdDownloadStart(currentAd);
                GdtAdLoader.putAdCache(currentAd.cacheKey, currentAd);
                clicked = true;
            }
        }

        @Override
        public void onVideoComplete() {
            if (wrapper.getListener() != null) {
                wrapper.getListener().onVideoComplete();
            }
            AdEventReporter.reportVideoComplete(currentAd);
        }

        @Override
        public void onADClose() {
            if (wrapper.getListener() != null) {
                wrapper.getListener().onAdClose();
            }
            AdEventReporter.reportAdClose(currentAd);
            // Viewing time is the close time minus the shared show time. For example, shown at
            // 10,000 ms and closed at 40,000 ms reports 30,000 ms.
            AdEventReporter.reportAdExposure(currentAd, System.currentTimeMillis() - showStartTime);
        }

        @Override
        public void onError(AdError adError) {
            String message = "" + adError.getErrorCode() + "" + adError.getErrorMsg();
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70007, message);
            }
            AdEventReporter.reportSdkError(slot, "", 70007, message);
            Log.e("", message);
        }
    }

    /**
     * Same flow as RewardListener for the express rewarded video used with slot styles other than
     * 1. onShow, onExpose, onClick and onClose replace the AD-named callbacks.
     */
    static class ExpressRewardListener implements ExpressRewardVideoAdListener {
        private final AdSlot2 slot;
        private final String slotId;
        private final String adId;
        private final FillListener fillListener;
        private final VideoAd.VideoLoadListener loadListener;
        private final String slotExtra;
        private final String extra;

        private boolean clicked;
        // This listener's own ad, so its events never go to an ad loaded by another listener.
        private AdInfo currentAd;

        private final VideoAd wrapper;

        ExpressRewardListener(
                String slotId,
                String adId,
                String slotExtra,
                AdSlot2 slot,
                VideoAd wrapper,
                VideoAd.VideoLoadListener loadListener,
                FillListener fillListener,
                String extra) {
            this.slotId = slotId;
            this.adId = adId;
            this.slotExtra = slotExtra;
            this.slot = slot;
            this.wrapper = wrapper;
            this.loadListener = loadListener;
            this.fillListener = fillListener;
            this.extra = extra;
        }

        @Override
        public void onAdLoaded() {
            // Wraps the static expressRewardVideoAd current when the callback runs.
            AdInfo ad = AdInfo.create(slotId, adId, slotExtra, expressRewardVideoAd);
            ad.extra = extra;
            ad.tag = slot.getTag();

            currentAd = ad;
            AdEventReporter.reportAdFill(ad);
            if (loadListener != null) {
                loadListener.onLoaded(wrapper);
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onShow() {
            // Overwrites the show time shared with RewardListener. onClose measures the viewing
            // time from it.
            showStartTime = System.currentTimeMillis();
            AdEventReporter.reportAdShow(currentAd);
            if (wrapper.getListener() != null) {
                wrapper.getListener().onAdShow();
            }
        }

        @Override
        public void onExpose() {
            AdEventReporter.reportAdExposure(currentAd, 0);
        }

        @Override
        public void onClick() {
            if (wrapper.getListener() != null) {
                wrapper.getListener().onAdClick();
            }
            AdEventReporter.reportAdClick(currentAd);
            if (currentAd.cacheable && !clicked) {
                AdEventReporter.reportAdDownloadStart(currentAd);
                GdtAdLoader.putAdCache(currentAd.cacheKey, currentAd);
                clicked = true;
            }
        }

        @Override
        public void onVideoComplete() {
            if (wrapper.getListener() != null) {
                wrapper.getListener().onVideoComplete();
            }
            AdEventReporter.reportVideoComplete(currentAd);
        }

        @Override
        public void onClose() {
            if (wrapper.getListener() != null) {
                wrapper.getListener().onAdClose();
            }
            AdEventReporter.reportAdClose(currentAd);
            AdEventReporter.reportAdExposure(currentAd, System.currentTimeMillis() - showStartTime);
        }

        @Override
        public void onReward(Map<String, Object> map) {
            if (wrapper.getListener() != null) {
                wrapper.getListener().onReward(true, 0, "");
            }
            AdEventReporter.reportAdReward(currentAd);
        }

        @Override
        public void onError(AdError adError) {
            String message = "" + adError.getErrorCode() + "" + adError.getErrorMsg();
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70007, message);
            }
            AdEventReporter.reportSdkError(slot, "", 70007, message);
            Log.e("", message);
        }
    }

    /**
     * Shows whichever reward ad the last loadRewardVideo created. It does nothing before any load.
     */
    public static void showRewardVideo() {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD();
        } else if (expressRewardVideoAd != null) {
            expressRewardVideoAd.showAD(null);
        }
    }

    /**
     * Prefers the unified interstitial. The express one is shown half-screen over the given
     * activity.
     */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show();
        } else if (expressInterstitialAd != null) {
            expressInterstitialAd.showHalfScreenAD(activity);
        }
    }

    /**
     * Starts a banner load. The view stays in the static bannerView until attachBanner places it
     * or destroyBanner releases it.
     */
    public static void loadBanner(
            Activity activity,
            AdSlot2 slot,
            InterstitialAd.InterstitialLoadListener listener,
            FillListener fillListener,
            String extra) {

        // Without a slot or an initialized SDK, this fails with 70001 by the fill-first rule. The
        // failure is not sent to AdEventReporter.
        if (slot == null || !initialized) {
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (listener != null) {
                listener.onError(70001, "");
            }
            Log.e("", "");
            return;
        }

        String slotId = slot.getSlotId();
        String adId = slot.getAdId();
        String slotExtra = slot.getExtra();

        // The slot request is reported before the SDK object is created, so a request is counted
        // even if no ad arrives.
        AdEventReporter.reportAdSlot(slot, "");

        // A FeedAdHolder serves as the InterstitialAd that the load listener receives and whose
        // listener gets the banner events.
        InterstitialAd feedAdHolder = new FeedAdHolder("");

        // The new view replaces bannerView at once, before the load result is known.
        bannerView = new UnifiedBannerView(
                activity,
                adId,
                new BannerListener(
                        slotId,
                        adId,
                        slotExtra,
                        extra,
                        slot,
                        feedAdHolder,
                        listener,
                        fillListener));

        // Saved now because attachBanner has no slot to read it from.
        bannerRateX = slot.getRateX();
        bannerView.setRefresh(slot.getRefreshInterval());

        bannerView.loadAD();
    }

    /**
     * Loads an interstitial in one of two forms picked by slot style: 1 gives a unified
     * interstitial, and any other value gives an express half-screen one.
     */
    public static void loadInterstitial(
            Activity activity,
            AdSlot2 slot,
            RewardAd.RewardLoadListener listener,
            FillListener fillListener,
            String extra) {

        // A missing slot or SDK gives 70001 without an error report. An empty ad id gives 70007
        // and is reported as an SDK error.
        if (slot == null || !initialized) {
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (listener != null) {
                listener.onError(70001, "");
            }
            Log.e("", "");
            return;
        } else if (TextUtils.isEmpty(slot.getAdId())) {
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (listener != null) {
                listener.onError(70007, "");
            }
            AdEventReporter.reportSdkError(slot, "", 70007, "");
            Log.e("", "");
            return;
        }

        if (slot.getStyle() == 1) {
            String slotId = slot.getSlotId();
            String adId = slot.getAdId();
            String slotExtra = slot.getExtra();

            AdEventReporter.reportAdSlot(slot, "");

            FullscreenAdHolder fullscreenAdHolder = new FullscreenAdHolder("");

            // Clearing the express ad makes showInterstitial pick this unified ad.
            expressInterstitialAd = null;
            interstitialAd = new UnifiedInterstitialAD(
                    activity,
                    adId,
                    new InterstitialListener(
                            slotId,
                            adId,
                            slotExtra,
                            extra,
                            slot,
                            fullscreenAdHolder,
                            listener,
                            fillListener));

            // Muted auto-play is turned off. Policy value 1 is set on both the option and the ad.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(false)
                    .setAutoPlayPolicy(1)
                    .build();

            interstitialAd.setVideoOption(videoOption);
            interstitialAd.setVideoPlayPolicy(1);

            interstitialAd.loadAD();
        } else {
            String slotId = slot.getSlotId();
            String adId = slot.getAdId();
            String slotExtra = slot.getExtra();

            AdEventReporter.reportAdSlot(slot, "");

            FullscreenAdHolder fullscreenAdHolder = new FullscreenAdHolder("");

            // Clearing the unified ad makes showInterstitial fall through to this express ad.
            interstitialAd = null;
            expressInterstitialAd = new ExpressInterstitialAD(
                    activity,
                    adId,
                    new ExpressInterstitialListener(
                            slotId,
                            adId,
                            slotExtra,
                            extra,
                            slot,
                            fullscreenAdHolder,
                            listener,
                            fillListener));

            // The express video always auto-plays, with sound both in the ad and on its detail
            // page.
            VideoOption2 videoOption = new VideoOption2.Builder()
                    .setAutoPlayMuted(false)
                    .setDetailPageMuted(false)
                    .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                    .build();

            expressInterstitialAd.setVideoOption(videoOption);

            // Only the half-screen variant is loaded, which matches showHalfScreenAD in
            // showInterstitial.
            expressInterstitialAd.loadHalfScreenAD();
        }
    }

    /**
     * Fetches a splash ad without showing it, and showSplash later puts it into a container.
     * Splash loads take no FillListener, so every failure goes straight to the banner load
     * listener.
     */
    public static void loadSplash(
            Activity activity,
            AdSlot2 slot,
            BannerAd.BannerLoadListener listener,
            long duration) {

        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(70001, "");
            }
            Log.e("", "");
            return;
        }

        String slotId = slot.getSlotId();
        String adId = slot.getAdId();
        String slotExtra = slot.getExtra();

        AdEventReporter.reportAdSlot(slot, "");

        // The wrapper receives the splashAdInfo from before this load, which is null until a
        // splash has loaded once. The callbacks below read the static field instead.
        BannerAd bannerAd = new SplashAdWrapper(splashAdInfo, "");

        // duration is narrowed to int for the SplashAD constructor, so values beyond int range
        // wrap.
        splashAd = new SplashAD(
                activity,
                adId,
                new SplashADListener() {
                    // Limits download-start reporting and caching to the first click on this
                    // splash.
                    private boolean clicked;

                    @Override
                    public void onADPresent() {
                        if (bannerAd.getListener() != null) {
                            // The splash listener is given null in place of a view.
                            bannerAd.getListener().onAdShow(null);
                        }
                        AdEventReporter.reportAdShow(splashAdInfo);
                    }

                    @Override
                    public void onADClicked() {
                        if (bannerAd.getListener() != null) {
                            bannerAd.getListener().onAdClick(null);
                        }
                        AdEventReporter.reportAdClick(splashAdInfo);
                        if (splashAdInfo.cacheable && !clicked) {
                            AdEventReporter.reportAdDownloadStart(splashAdInfo);
                            GdtAdLoader.putAdCache(splashAdInfo.cacheKey, splashAdInfo);
                            clicked = true;
                        }
                    }

                    @Override
                    public void onADTick(long l) {

                    }

                    @Override
                    public void onADExposure() {
                        AdEventReporter.reportAdExposure(splashAdInfo, 0);
                    }

                    @Override
                    public void onADDismissed() {
                        // Any dismissal is reported as a skip, then forwarded as onAdDismiss.
                        AdEventReporter.reportAdSkip(splashAdInfo);
                        if (bannerAd.getListener() != null) {
                            bannerAd.getListener().onAdDismiss();
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        String message = "" + adError.getErrorCode() + "" + adError.getErrorMsg();
                        if (listener != null) {
                            listener.onError(70007, message);
                        }
                        AdEventReporter.reportSdkError(slot, "", 70007, message);
                        Log.e("", message);
                    }

                    @Override
                    public void onADLoaded(long l) {
                        // Reads the static splashAd, which was assigned before fetchAdOnly started
                        // the request.
                        AdInfo ad = AdInfo.create(slotId, adId, slotExtra, splashAd);
                        ad.tag = slot.getTag();

                        // Published for this listener's later events and for the wrapper built by
                        // the next loadSplash.
                        splashAdInfo = ad;
                        AdEventReporter.reportAdFill(splashAdInfo);
                        if (listener != null) {
                            listener.onLoaded(bannerAd);
                        }
                    }
                },
                (int) duration);

        // Only fetches, so nothing appears until showSplash is called with a container.
        splashAd.fetchAdOnly();
    }

    /**
     * Initializes the GDT SDK at most once successfully. initialized flips only after initWith and
     * the multi-process flag succeed, so a throwing init leaves later calls free to retry.
     */
    public static void init(Context context, String appKey, boolean isMultiProcess) {
        if (!UnionSdk.isClassPresent("")) return;

        if (!initialized) {
            long startRequest = System.currentTimeMillis();
            long elapseTime;
            String errorMessage = "";
            String sdkVersion = "";
            int success = 0;
            try {
                // An empty appKey skips init without an exception, so it is reported with success
                // 0 and no error text.
                if (!TextUtils.isEmpty(appKey)) {
                    GDTADManager.getInstance().initWith(
                            context,
                            appKey);
                    MultiProcessFlag.setMultiProcess(isMultiProcess);

                    sdkVersion = SDKStatus.getIntegrationSDKVersion();
                    initialized = true;
                    success = 1;
                }
            } catch (Exception e) {
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
                Log.e("", "" + errorMessage);
            } finally {
                // Runs on success, on an empty key and on an exception alike, so each attempt
                // while uninitialized is reported once with its elapsed time.
                elapseTime = System.currentTimeMillis() - startRequest;
                AdEventReporter.reportSdkInit(
                        "",
                        sdkVersion,
                        success,
                        elapseTime,
                        errorMessage);
            }
        }
    }

    /**
     * Places the loaded banner in container at bannerRateX dp wide with a 6.4:1 aspect. For
     * example, rateX 360 at density 2 gives 720 px wide and round(112.5) = 113 px high.
     */
    public static void attachBanner(ViewGroup container) {
        // A banner that already has a parent, or one that was destroyed, is left alone.
        if (bannerView != null && bannerView.getParent() == null && container != null) {
            float density = container.getContext().getResources().getDisplayMetrics().density;
            int widthPx = (int) (bannerRateX * density);
            int screenWidth = container.getContext().getResources().getDisplayMetrics().widthPixels;

            // A zero rate, or one wider than the screen, falls back to full screen width. For
            // example, rateX 600 at density 2 on a 1080 px screen becomes 1080 px.
            if (widthPx == 0 || widthPx > screenWidth) {
                widthPx = screenWidth;
            }

            // Existing children are removed so the banner becomes the container's only view.
            container.removeAllViews();

            container.addView(
                    bannerView,
                    new FrameLayout.LayoutParams(
                            widthPx,
                            Math.round(widthPx / 6.4f)));
        }
    }

    /**
     * Requests native express feed ads sized in dp from the slot, passing the slot's attempt count
     * to loadAD as the number of ads.
     */
    public static void loadNativeExpress(
            AdSlot2 slot,
            FeedAd.FeedLoadListener loadListener,
            FillListener fillListener,
            String extra) {

        if (slot == null || !initialized) {
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70001, "");
            }
            Log.e("", "");
            return;
        }
        new StringBuilder("").append(slot.getAttemptCount());

        // Zero rates mean defaults: 300 dp wide and WRAP_CONTENT high. Other rates are truncated,
        // so 320.7 gives 320.
        int dpSizeX = slot.getRateX() == 0 ? 300 : (int) slot.getRateX();
        int dpSizeY = slot.getRateY() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) slot.getRateY();

        String slotId = slot.getSlotId();
        String adId = slot.getAdId();
        String slotExtra = slot.getExtra();

        AdEventReporter.reportAdSlot(slot, "");

        // Uses the context from UnionSdk, so feed loads need no activity.
        nativeAd = new NativeExpressAD(
                UnionSdk.getContext(),
                new ADSize(dpSizeX, dpSizeY),
                adId,
                new NativeListener(
                        slotId,
                        adId,
                        slotExtra,
                        slot,
                        loadListener,
                        fillListener,
                        extra));

        nativeAd.setVideoPlayPolicy(1);

        nativeAd.loadAD(slot.getAttemptCount());
    }

    /**
     * Loads a rewarded video, style 1 as a classic RewardVideoAD and any other style as an express
     * one, with the same precondition checks and codes as loadInterstitial.
     */
    public static void loadRewardVideo(
            AdSlot2 slot,
            VideoAd.VideoLoadListener loadListener,
            FillListener fillListener,
            String extra) {

        if (slot == null || !initialized) {
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70001, "");
            }
            Log.e("", "");
            return;
        } else if (TextUtils.isEmpty(slot.getAdId())) {
            if (fillListener != null) {
                fillListener.onMessage("");
            } else if (loadListener != null) {
                loadListener.onError(70007, "");
            }
            AdEventReporter.reportSdkError(slot, "", 70007, "");
            Log.e("", "");
            return;
        }

        if (slot.getStyle() == 1) {
            String slotId = slot.getSlotId();
            String adId = slot.getAdId();
            String slotExtra = slot.getExtra();

            AdEventReporter.reportAdSlot(slot, "");

            // The wrapper is what the load listener receives and whose listener gets the playback
            // events.
            RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("");

            // Clearing the express ad makes showRewardVideo pick this classic one.
            expressRewardVideoAd = null;
            rewardVideoAd = new RewardVideoAD(
                    UnionSdk.getContext(),
                    adId,
                    new RewardListener(
                            slotId,
                            adId,
                            slotExtra,
                            slot,
                            wrapper,
                            loadListener,
                            fillListener,
                            extra));

            rewardVideoAd.loadAD();
        } else {
            String slotId = slot.getSlotId();
            String adId = slot.getAdId();
            String slotExtra = slot.getExtra();

            AdEventReporter.reportAdSlot(slot, "");

            RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper("");

            // Clearing the classic ad lets showRewardVideo fall through to this express one.
            rewardVideoAd = null;
            expressRewardVideoAd = new ExpressRewardVideoAD(
                    UnionSdk.getContext(),
                    adId,
                    new ExpressRewardListener(
                            slotId,
                            adId,
                            slotExtra,
                            slot,
                            wrapper,
                            loadListener,
                            fillListener,
                            extra));

            expressRewardVideoAd.loadAD();
        }
    }

    /**
     * The entry is removed before reporting, so repeated calls with one key report the install at
     * most once per put. A missing key reports nothing.
     */
    public static void removeAdCache(String adCacheKey) {
        if (adCache != null && adCache.size() != 0) {
            AdInfo ad = adCache.remove(adCacheKey);
            if (ad != null) {
                AdEventReporter.reportAdInstalled(ad);
            }
        }
    }

    // Remembers a clicked ad under its key so that a later install can be reported
    public static void putAdCache(String adCacheKey, AdInfo ad) {
        // Empty keys and null ads are ignored, and a repeated key replaces the earlier ad.
        if (!TextUtils.isEmpty(adCacheKey) && ad != null) {
            if (adCache == null) {
                adCache = new WeakHashMap<>();
            }
            adCache.put(adCacheKey, ad);
        }
    }

    /**
     * Destroys the banner and clears the field, so attachBanner has nothing left to add until the
     * next loadBanner.
     */
    public static void destroyBanner() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Shows the splash fetched by the latest loadSplash. It does nothing before one.
     */
    public static void showSplash(ViewGroup container) {
        if (splashAd != null) {
            splashAd.showAd(container);
        }
    }
}
