/*
 * Bridges the app's ad-slot requests to the bundled Bytedance open ad SDK: initTtSdk must succeed
 * first, because it sets the shared sdkInitialized flag that each load method checks before
 * building a TT AdSlot from an AdSlot2. Each loader creates a fresh TTAdNative, reports the slot,
 * and on a result wraps the returned ad with an AdInfo into a holder that is passed to the
 * caller's listener and reported as a fill. Every failure path notifies the FillListener when one
 * is given, otherwise the typed listener's onError, then logs under "UAD_LOG". cacheAd keeps
 * AdInfo objects in a lazily created shared WeakHashMap.
 */
package com.pelridex.union.sdk.tt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.VideoAd;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.adapter.AdInfo;
import com.pelridex.union.sdk.adapter.FeedAdHolder;
import com.pelridex.union.sdk.adapter.NativeExpressAdHolder;
import com.pelridex.union.sdk.adapter.FullscreenAdHolder;
import com.pelridex.union.sdk.adapter.RewardVideoAdWrapper;
import com.pelridex.union.sdk.fill.FillListener;
import com.pelridex.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * TT广告加载器
 */
public final class TtAdLoader {

    /**
     * Set to true only inside the SDK's success callback, never reset; every load method refuses
     * to request until it is true.
     */
    public static boolean sdkInitialized;
    /**
     * Weak-keyed map, so an entry can vanish once its String key has no strong reference left
     * elsewhere; created on first cacheAd call and null until then.
     */
    public static WeakHashMap<String, AdInfo> adCache;

    /**
     * Reads the label shown for the application; any exception from the package manager is
     * swallowed and the empty starting value is returned instead.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception ignored) {
        }
        return appName;
    }

    /**
     * Returns at once when the TT SDK class is absent, so builds without that library never touch
     * TTAdSdk. Because sdkInitialized only turns true in the async success callback, a call made
     * while an earlier init is pending, or after a failure, runs init again. Every outcome is
     * reported through reportSdkInit with status 1 for success and 0 otherwise, plus the elapsed
     * milliseconds measured from now.
     */
    public static void initTtSdk(final Context context, String appId, boolean debug, boolean supportMultiProcess) {
        if (!UnionSdk.isClassPresent("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            return;
        }
        if (!sdkInitialized) {
            // Start time shared by all four reporting paths so each reports the full init
            // duration.
            final long now = System.currentTimeMillis();
            try {
                // A null or empty appId is reported as a failed init without calling TTAdSdk.init.
                if (TextUtils.isEmpty(appId)) {
                    final String version = TTAdSdk.getAdManager().getSDKVersion();
                    Log.e("UAD_LOG", "tt sdk init failed, version = " + version + " appId = null");
                    AdEventReporter.reportSdkInit("tt", version, 0, System.currentTimeMillis() - now, "appId = null");
                    return;
                }
                final String appName = getAppName(context);
                TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(appName)
                        .useTextureView(true)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(false)
                        .debug(debug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(supportMultiProcess)
                        .build();
                // The result arrives asynchronously; until success() runs, loads still take the
                // uninitialized branch.
                TTAdSdk.init(context, ttAdConfig, new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        AdEventReporter.reportSdkInit("tt", TTAdSdk.getAdManager().getSDKVersion(), 1, System.currentTimeMillis() - now, "");
                        // Set after reporting, so the flag only becomes true once the success
                        // event has been sent.
                        sdkInitialized = true;
                    }

                    @Override
                    public void fail(int code, String message) {
                        final String version = TTAdSdk.getAdManager().getSDKVersion();
                        Log.e("UAD_LOG", "tt sdk init failed, version = " + version + " " + code + " : " + message);
                        AdEventReporter.reportSdkInit("tt", version, 0, System.currentTimeMillis() - now, "" + code + " : " + message);
                    }
                });
            } catch (Exception e) {
                // Exceptions with no message are reported with an empty reason rather than null.
                String msg = e.getMessage() == null ? "" : e.getMessage();
                final String version = TTAdSdk.getAdManager().getSDKVersion();
                Log.e("UAD_LOG", "tt sdk init failed: " + msg);
                AdEventReporter.reportSdkInit("tt", version, 0, System.currentTimeMillis() - now, msg);
            }
        }
    }

    /**
     * Converts screen width from pixels to dp and adds 0.5: 1080 px at density 3.0 gives 360 + 0.5
     * = 360.5. A non-positive density falls back to raw pixels plus 0.5, and a null context yields
     * 0.
     */
    static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0.0f) {
            return context.getResources().getDisplayMetrics().widthPixels + 0.5f;
        } else {
            return context.getResources().getDisplayMetrics().widthPixels / scale + 0.5f;
        }
    }

    /**
     * Requests one banner express ad. The fillListener, when non-null, takes every error instead
     * of callback, but success still goes only to callback; a request made before init succeeds
     * fails with code 70001 and is not reported to AdEventReporter.
     */
    public static void loadBannerAd(final AdSlot2 adSlot, final InterstitialAd.InterstitialLoadListener callback, final FillListener fillListener, final String source) {
        if (adSlot != null && sdkInitialized) {
            // Width defaults to the screen width in dp and is replaced by rateX only when rateX is
            // non-zero; height is always rateY as given.
            float expressX = getScreenWidthDp(UnionSdk.getContext());
            if (adSlot.getRateX() != 0) {
                expressX = adSlot.getRateX();
            }
            final String slotId = adSlot.getSlotId();
            final String adId = adSlot.getAdId();
            final String extra = adSlot.getExtra();
            AdSlot ttAdSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressX, adSlot.getRateY())
                    .build();
            AdEventReporter.reportAdSlot(adSlot, "tt");
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionSdk.getContext());
            adNative.loadBannerExpressAd(ttAdSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list counts as no fill: code 70008 with an empty message is
                    // sent to the reporter.
                    if (list == null || list.isEmpty()) {
                        String errMsg = "请求TTBanner广告无返回数据";
                        if (fillListener != null) {
                            fillListener.onMessage("tt");
                        } else if (callback != null) {
                            callback.onError(70008, errMsg);
                        }
                        AdEventReporter.reportSdkError(adSlot, "tt", 70008, "");
                        Log.e("UAD_LOG", errMsg);
                        return;
                    }
                    // getRefreshInterval() is in seconds, scaled by 1000: 30 becomes 30000 for the slide interval.
                    list.get(0).setSlideIntervalTime(adSlot.getRefreshInterval() * 1000);
                    // Only the first ad is wrapped, matching the ad count of 1 requested above.
                    AdInfo adInfo = AdInfo.create(slotId, adId, extra, 4, list.get(0));
                    adInfo.source = source;
                    adInfo.tag = adSlot.getTag();
                    adInfo.rateX = adSlot.getRateX();
                    adInfo.rateY = adSlot.getRateY();
                    FeedAdHolder adHolder = new FeedAdHolder(list.get(0), adInfo);

                    AdEventReporter.reportAdFill(adInfo);
                    if (callback != null) {
                        callback.onLoaded(adHolder);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    String errMsg = "请求TTBanner广告失败 " + code + " : " + message;
                    if (fillListener != null) {
                        fillListener.onMessage("tt");
                    } else if (callback != null) {
                        callback.onError(70007, errMsg);
                    }
                    AdEventReporter.reportSdkError(adSlot, "tt", 70007, errMsg);
                    Log.e("UAD_LOG", errMsg);
                }
            });
        } else {
            // Reached both when adSlot is null and when the SDK is not yet initialized.
            String errMsg = "请求TTBanner广告失败: sdk未初始化";
            if (fillListener != null) {
                fillListener.onMessage("tt");
            } else if (callback != null) {
                callback.onError(70001, errMsg);
            }
            Log.e("UAD_LOG", errMsg);
        }
    }

    /**
     * Requests one reward video ad and wraps it in a RewardVideoAdWrapper. Error routing matches
     * the banner loader: fillListener first, else callback.onError, with 70001 before init, 70007
     * on SDK error and 70008 on a null ad.
     */
    public static void loadVideoAd(final AdSlot2 adSlot, final VideoAd.VideoLoadListener callback, final FillListener fillListener, final String source) {
        if (adSlot != null && sdkInitialized) {
            final String slotId = adSlot.getSlotId();
            final String adId = adSlot.getAdId();
            final String extra = adSlot.getExtra();
            // Orientation is 1 only when mode is 1; any other mode, including 0, passes 2. Reward
            // name, amount and user ID are sent empty or zero.
            AdSlot ttAdSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("")
                    .setRewardAmount(0)
                    .setUserID("")
                    .setOrientation(adSlot.getMode() == 1 ? 1 : 2)
                    .build();
            AdEventReporter.reportAdSlot(adSlot, "tt");
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionSdk.getContext());
            adNative.loadRewardVideoAd(ttAdSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // Unlike the list-based loaders, the no-data report here carries the full
                    // error message.
                    if (ad == null) {
                        String errMsg = "请求TT激励视频广告无返回数据";
                        if (fillListener != null) {
                            fillListener.onMessage("tt");
                        } else if (callback != null) {
                            callback.onError(70008, errMsg);
                        }
                        AdEventReporter.reportSdkError(adSlot, "tt", 70008, errMsg);
                        Log.e("UAD_LOG", errMsg);
                        return;
                    }
                    // Only source and tag are copied onto this AdInfo; rateX and rateY stay unset
                    // for reward video.
                    AdInfo adInfo = AdInfo.create(slotId, adId, extra, ad);
                    adInfo.source = source;
                    adInfo.tag = adSlot.getTag();
                    RewardVideoAdWrapper adHolder = new RewardVideoAdWrapper(ad, adInfo);

                    AdEventReporter.reportAdFill(adInfo);
                    if (callback != null) {
                        callback.onLoaded(adHolder);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    String errMsg = "请求TT激励视频广告失败 " + code + " : " + message;
                    if (fillListener != null) {
                        fillListener.onMessage("tt");
                    } else if (callback != null) {
                        callback.onError(70007, errMsg);
                    }
                    AdEventReporter.reportSdkError(adSlot, "tt", 70007, errMsg);
                    Log.e("UAD_LOG", errMsg);

                }

                @Override
                public void onRewardVideoCached() {

                }
            });
        } else {
            String errMsg = "请求TT激励视频广告失败: sdk未初始化";
            if (fillListener != null) {
                fillListener.onMessage("tt");
            } else if (callback != null) {
                callback.onError(70001, errMsg);
            }
            Log.e("UAD_LOG", errMsg);
        }
    }

    /**
     * Requests one interstitial express ad and hands it to callback in a FullscreenAdHolder;
     * routing and codes match the banner loader.
     */
    public static void loadInterstitialAd(final AdSlot2 adSlot, final RewardAd.RewardLoadListener callback, final FillListener fillListener, final String source) {
        if (adSlot != null && sdkInitialized) {
            final String slotId = adSlot.getSlotId();
            final String adId = adSlot.getAdId();
            final String extra = adSlot.getExtra();
            // rateX and rateY are passed straight through with no default, so a zero rateX reaches
            // the SDK as a zero width.
            AdSlot ttAdSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adSlot.getRateX(), adSlot.getRateY())
                    .build();
            AdEventReporter.reportAdSlot(adSlot, "tt");
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionSdk.getContext());
            adNative.loadInteractionExpressAd(ttAdSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    String errMsg = "请求TT插屏广告失败 " + code + " : " + message;
                    if (fillListener != null) {
                        fillListener.onMessage("tt");
                    } else if (callback != null) {
                        callback.onError(70007, errMsg);
                    }
                    AdEventReporter.reportSdkError(adSlot, "tt", 70007, errMsg);
                    Log.e("UAD_LOG", errMsg);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.isEmpty()) {
                        String errMsg = "请求TT插屏广告无返回数据";
                        if (fillListener != null) {
                            fillListener.onMessage("tt");
                        } else if (callback != null) {
                            callback.onError(70008, errMsg);
                        }
                        AdEventReporter.reportSdkError(adSlot, "tt", 70008, "");
                        Log.e("UAD_LOG", errMsg);
                        return;
                    }
                    // Only the first ad from the list is wrapped and reported.
                    AdInfo adInfo = AdInfo.create(slotId, adId, extra, 1, ads.get(0));
                    adInfo.source = source;
                    adInfo.tag = adSlot.getTag();
                    adInfo.rateX = adSlot.getRateX();
                    adInfo.rateY = adSlot.getRateY();
                    FullscreenAdHolder adHolder = new FullscreenAdHolder(ads.get(0), adInfo);
                    AdEventReporter.reportAdFill(adInfo);
                    if (callback != null) {
                        callback.onLoaded(adHolder);
                    }
                }
            });
        } else {
            String errMsg = "请求TT插屏广告失败: sdk未初始化";
            if (fillListener != null) {
                fillListener.onMessage("tt");
            } else if (callback != null) {
                callback.onError(70001, errMsg);
            }
            Log.e("UAD_LOG", errMsg);
        }
    }

    /**
     * Requests feed express ads and returns all of them in one onLoaded call. Before init it fails
     * with code 70006 rather than the 70001 the other loaders use.
     */
    public static void loadFeedAd(final AdSlot2 adSlot, final FeedAd.FeedLoadListener callback, final FillListener fillListener, final String source) {
        if (adSlot != null && sdkInitialized) {
            // Width defaults to 300 dp when rateX is 0; the screen width is not consulted here.
            float expressX = 300;
            if (adSlot.getRateX() != 0) {
                expressX = adSlot.getRateX();
            }
            final String slotId = adSlot.getSlotId();
            final String adId = adSlot.getAdId();
            final String extra = adSlot.getExtra();
            // The ad count comes from getAttemptCount, so the SDK may return several ads; the
            // 640x320 image size is sent alongside the express size.
            AdSlot ttAdSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(adSlot.getAttemptCount())
                    .setExpressViewAcceptedSize(expressX, adSlot.getRateY())
                    .setImageAcceptedSize(640, 320)
                    .build();
            AdEventReporter.reportAdSlot(adSlot, "tt");
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionSdk.getContext());
            adNative.loadNativeExpressAd(ttAdSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    String errMsg = "请求TT信息流模版广告失败 " + code + " : " + message;
                    if (fillListener != null) {
                        fillListener.onMessage("tt");
                    } else if (callback != null) {
                        callback.onError(70007, errMsg);
                    }
                    AdEventReporter.reportSdkError(adSlot, "tt", 70007, errMsg);
                    Log.e("UAD_LOG", errMsg);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list == null || list.size() == 0) {
                        String errMsg = "请求TT信息流模版广告无返回数据";
                        if (fillListener != null) {
                            fillListener.onMessage("tt");
                        } else if (callback != null) {
                            callback.onError(70008, errMsg);
                        }
                        AdEventReporter.reportSdkError(adSlot, "tt", 70008, "");
                        Log.e("UAD_LOG", errMsg);
                        return;
                    }
                    // Each returned ad gets its own AdInfo and NativeExpressAdHolder in list
                    // order, so the callback list lines up with the SDK list.
                    List<FeedAd> adHolders = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slotId, adId, extra, 0, list.get(i));
                        adInfo.source = source;
                        adInfo.tag = adSlot.getTag();
                        adInfo.rateX = adSlot.getRateX();
                        adInfo.rateY = adSlot.getRateY();
                        NativeExpressAdHolder adHolder = new NativeExpressAdHolder(list.get(i), adInfo);
                        // Holders are collected only when a callback exists, yet each ad is still
                        // reported as filled below.
                        if (callback != null) {
                            adHolders.add(adHolder);
                        }
                        AdEventReporter.reportAdFill(adInfo);
                    }
                    if (callback != null) {
                        callback.onLoaded(adHolders);
                    }
                }
            });
        } else {
            String errMsg = "请求TT信息流广告失败: sdk未初始化";
            if (fillListener != null) {
                fillListener.onMessage("tt");
            } else if (callback != null) {
                callback.onError(70006, errMsg);
            }
            Log.e("UAD_LOG", errMsg);
        }
    }

    /**
     * Silently ignores a null or empty id and a null adInfo; a repeated id replaces the earlier
     * entry.
     */
    public static void cacheAd(String id, AdInfo adInfo) {
        if (!TextUtils.isEmpty(id) && adInfo != null) {
            // Lazy creation on first use; no other shown method creates the map.
            if (adCache == null) {
                adCache = new WeakHashMap<>();
            }
            adCache.put(id, adInfo);
        }
    }

}
