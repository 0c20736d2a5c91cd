/*
 * Loads JD banner and interstitial ads behind the union SDK's own listener types and keeps the JD
 * objects in static fields. init must succeed first: it sets initialized, and each load checks it,
 * failing with code 70001 otherwise. A load builds a JD slot from the AdSlot2, reports the slot,
 * then gives the JD object an AdListener that turns JD callbacks into union callbacks, event
 * reports and log lines. Each fill is wrapped in an AdInfo and stored in currentAd.
 * JdSplashListener writes that field too, so it holds whichever fill came last.
 */
package com.pelridex.union.sdk.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jd.ad.sdk.JdAdSdk;
import com.jd.ad.sdk.imp.AdListener;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.adapter.FeedAdHolder;
import com.pelridex.union.sdk.adapter.FullscreenAdHolder;
import com.pelridex.union.sdk.fill.FillListener;
import com.pelridex.union.sdk.report.AdEventReporter;

/**
 * 京东（JD）广告加载器。每种广告只保留最近一次请求的对象，新请求替换旧的。
 */
public final class JdHelper {

    /**
     * Set only when the JD SDK init succeeds; loads before that fail with 70001.
     */
    public static boolean initialized;
    /**
     * 最近一次填充的京东广告信息
     */
    public static AdInfo currentAd;
    /**
     * 正在请求的开屏广告
     */
    public static com.jd.ad.sdk.imp.splash.a_2 splashAd;
    /**
     * 已加载、可展示的开屏广告（JdSplashListener 在加载成功时设置）
     */
    public static com.jd.ad.sdk.imp.splash.a_2 splashLoader;
    /**
     * Latest banner object. Each loadBanner call replaces it, and release() destroys and clears
     * it.
     */
    public static com.jd.ad.sdk.imp.banner.a_2 banner;
    /**
     * Latest interstitial object. Each loadInterstitial call replaces it, and nothing in this
     * class clears it.
     */
    public static com.jd.ad.sdk.imp.interstitial.a_2 interstitial;

    /**
     * Returns silently when the JD SDK classes are absent. An empty appId is reported as a failed
     * init (status 0).
     */
    public static void init(Context context, String appId, boolean debug) {
        if (!UnionSdk.isClassPresent("com.jd.ad.sdk.JdAdSdk")) {
            return;
        }
        // After a successful init, later calls do nothing and report nothing. After a failed one,
        // each call tries again and reports again.
        if (!initialized) {
            final long now = System.currentTimeMillis();
            String errorMessage = "";
            try {
                // A null or empty appId skips JdAdSdk.init, so initialized stays false and the
                // report carries "appId = null".
                if (TextUtils.isEmpty(appId)) {
                    errorMessage = "appId = null";
                } else {
                    initialized = JdAdSdk.init(context, appId, debug);
                }
            } catch (Exception e) {
                // A thrown exception leaves initialized false, and a null exception message
                // becomes an empty string.
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
            }
            if (!initialized) {
                Log.e("UAD_LOG", "jd sdk init failed: " + errorMessage);
            }
            // Status is 1 or 0. The duration is elapsed milliseconds: a start at 1000 and a report
            // at 1045 gives 45. The SDK version is read even when init failed.
            AdEventReporter.reportSdkInit("jd", JdAdSdk.getVersion(), initialized ? 1 : 0,
                    System.currentTimeMillis() - now, errorMessage);
        }
    }

    /**
     * 屏幕宽度(dp)，同 TtAdLoader
     */
    public static float getScreenWidthDp(Context context) {
        return TtAdLoader.getScreenWidthDp(context);
    }

    /**
     * Banner. A rateX of 0 falls back to the screen width in dp, as on the TT path. Failures go to
     * the FillListener when given, else to the callback; a success always goes to the callback.
     */
    public static void loadBanner(Activity activity, final AdSlot2 adSlot, final InterstitialAd.InterstitialLoadListener callback,
                                  final FillListener fillListener, final String source) {
        // A null slot and a missing init share code 70001 and the same message. With a
        // FillListener, only the provider name "jd" is passed on and the callback hears nothing.
        if (adSlot == null || !initialized) {
            String errMsg = "请求JDBanner广告失败: sdk未初始化";
            if (fillListener != null) {
                fillListener.onMessage("jd");
            } else if (callback != null) {
                callback.onError(70001, errMsg);
            }
            Log.e("UAD_LOG", errMsg);
            return;
        }
        final String slotId = adSlot.getSlotId();
        final String adId = adSlot.getAdId();
        final String extra = adSlot.getExtra();
        // Example: rateX 0 on a screen 360 dp wide gives 360, and rateX 320 gives 320. rateY is
        // used as given.
        float expressX = adSlot.getRateX() != 0 ? adSlot.getRateX() : getScreenWidthDp(activity);
        com.jd.ad.sdk.c.a_2 slot = new com.jd.ad.sdk.c.a_2.a_3().a(adId)
                .a(expressX, adSlot.getRateY())
                .a(true)
                .a();
        AdEventReporter.reportAdSlot(adSlot, "jd");
        // The caller receives this holder on success. Its listener, if set by then, receives the
        // show, click and close events.
        final FeedAdHolder adHolder = new FeedAdHolder("jd");
        // This assignment replaces any earlier banner reference, so release() only reaches the
        // latest one. onLoaded reads this field to build the AdInfo.
        banner = new com.jd.ad.sdk.imp.banner.a_2(activity, slot, new AdListener() {
            private AdInfo adInfo;

            @Override
            public void onLoaded(View view) {
                // A null view counts as no fill. It gets code 70008, is routed like the other
                // failures, and is also reported as an SDK error.
                if (view == null) {
                    String errMsg = "请求JDBanner广告无返回数据";
                    if (fillListener != null) {
                        fillListener.onMessage("jd");
                    } else if (callback != null) {
                        callback.onError(70008, errMsg);
                    }
                    AdEventReporter.reportSdkError(adSlot, "jd", 70008, errMsg);
                    Log.e("UAD_LOG", errMsg);
                    return;
                }
                // adInfo.rateX keeps the slot's own rateX, so with the 360 dp fallback above it is
                // still stored as 0.
                adInfo = AdInfo.create(slotId, adId, extra, 4, banner);
                adInfo.source = source;
                adInfo.tag = adSlot.getTag();
                adInfo.rateX = adSlot.getRateX();
                adInfo.rateY = adSlot.getRateY();
                currentAd = adInfo;
                AdEventReporter.reportAdFill(adInfo);
                if (callback != null) {
                    callback.onLoaded(adHolder);
                }
            }

            @Override
            public void onError(int code, String message) {
                // JD's own code and message survive only in the text. The union code passed on and
                // reported here is 70007.
                String errMsg = "请求JDBanner广告失败 " + code + " : " + message;
                if (fillListener != null) {
                    fillListener.onMessage("jd");
                } else if (callback != null) {
                    callback.onError(70007, errMsg);
                }
                AdEventReporter.reportSdkError(adSlot, "jd", 70007, errMsg);
                Log.e("UAD_LOG", errMsg);
            }

            @Override
            public void onShow(View view) {
                // Each event is reported first, then forwarded if the caller has set a listener on
                // the holder.
                AdEventReporter.reportAdShow(adInfo);
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdShow();
                }
            }

            @Override
            public void onClick(View view) {
                AdEventReporter.reportAdClick(adInfo);
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdClick();
                }
            }

            @Override
            public void onClose(View view) {
                AdEventReporter.reportAdClose(adInfo);
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdClose();
                }
            }
        });
        banner.a();
    }

    /**
     * Interstitial, shown in a dialog (FullscreenAdHolder calls show(null)). rateX and rateY are
     * passed as is, as on the TT path. Failure routing as in loadBanner.
     */
    public static void loadInterstitial(Activity activity, final AdSlot2 adSlot, final RewardAd.RewardLoadListener callback,
                                        final FillListener fillListener, final String source) {
        if (adSlot == null || !initialized) {
            String errMsg = "请求JD插屏广告失败: sdk未初始化";
            if (fillListener != null) {
                fillListener.onMessage("jd");
            } else if (callback != null) {
                callback.onError(70001, errMsg);
            }
            Log.e("UAD_LOG", errMsg);
            return;
        }
        final String slotId = adSlot.getSlotId();
        final String adId = adSlot.getAdId();
        final String extra = adSlot.getExtra();
        // Unlike loadBanner, a rateX of 0 is passed through as 0 rather than replaced by the
        // screen width.
        com.jd.ad.sdk.c.a_2 slot = new com.jd.ad.sdk.c.a_2.a_3().a(adId)
                .a(adSlot.getRateX(), adSlot.getRateY())
                .a(true)
                .a();
        AdEventReporter.reportAdSlot(adSlot, "jd");
        // The RewardLoadListener receives this fullscreen holder on success.
        final FullscreenAdHolder adHolder = new FullscreenAdHolder("jd");
        // This replaces any earlier interstitial reference. onLoaded reads this field for the
        // AdInfo.
        interstitial = new com.jd.ad.sdk.imp.interstitial.a_2(activity, slot, new AdListener() {
            private AdInfo adInfo;

            @Override
            public void onLoaded(View view) {
                if (view == null) {
                    String errMsg = "请求JD插屏广告无返回数据";
                    if (fillListener != null) {
                        fillListener.onMessage("jd");
                    } else if (callback != null) {
                        callback.onError(70008, errMsg);
                    }
                    AdEventReporter.reportSdkError(adSlot, "jd", 70008, errMsg);
                    Log.e("UAD_LOG", errMsg);
                    return;
                }
                // The same fill steps as the banner path, except for the type code passed to
                // AdInfo.create and the object stored.
                adInfo = AdInfo.create(slotId, adId, extra, 1, interstitial);
                adInfo.source = source;
                adInfo.tag = adSlot.getTag();
                adInfo.rateX = adSlot.getRateX();
                adInfo.rateY = adSlot.getRateY();
                currentAd = adInfo;
                AdEventReporter.reportAdFill(adInfo);
                if (callback != null) {
                    callback.onLoaded(adHolder);
                }
            }

            @Override
            public void onError(int code, String message) {
                // As on the banner path, JD's code is kept only in the text, and 70007 is what
                // gets passed on and reported.
                String errMsg = "请求JD插屏广告失败 " + code + " : " + message;
                if (fillListener != null) {
                    fillListener.onMessage("jd");
                } else if (callback != null) {
                    callback.onError(70007, errMsg);
                }
                AdEventReporter.reportSdkError(adSlot, "jd", 70007, errMsg);
                Log.e("UAD_LOG", errMsg);
            }

            @Override
            public void onShow(View view) {
                AdEventReporter.reportAdShow(adInfo);
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdShow();
                }
            }

            @Override
            public void onClick(View view) {
                AdEventReporter.reportAdClick(adInfo);
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdClick();
                }
            }

            @Override
            public void onClose(View view) {
                AdEventReporter.reportAdClose(adInfo);
                if (adHolder.getListener() != null) {
                    adHolder.getListener().onAdClose();
                }
            }
        });
        interstitial.a();
    }

    /**
     * 释放 Banner（FeedAdHolder.destroy 调用）
     */
    public static void release() {
        // Only the banner is released; the interstitial and splash fields are left as they are. A
        // second call does nothing because the field has been cleared.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
