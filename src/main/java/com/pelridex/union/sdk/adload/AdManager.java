/*
 * Singleton that holds the ad configuration and sends each ad load request to an ad source. The
 * constructor first restores the last saved configuration from PrefsStore and initializes each
 * source loader with its app id from getSourceValue. It then fetches a fresh configuration over
 * HTTP, saves it and initializes the loaders again. Each load method tags the slot with a new
 * request UUID, reports the request and gets the slot's supported sources ordered by price from
 * getAdSources. It tries the first source itself; all load methods except loadSplashAd pass the
 * remaining sources to a fill task and then call reloadConfig. Every method reads the shared
 * adConfig field, which the HTTP callbacks can replace at any time.
 */
package com.pelridex.union.sdk.adload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelridex.sdk.WNAdConfig;
import com.pelridex.sdk.WNAdSdk;
import com.pelridex.sdk.ad.utils.HttpUtil;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.BannerAd;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.VideoAd;
import com.pelridex.union.sdk.adapter.AdResponse;
import com.pelridex.union.sdk.adapter.SplashAdWrapper;
import com.pelridex.union.sdk.fill.BannerFillTask;
import com.pelridex.union.sdk.fill.InfoFlowFillTask;
import com.pelridex.union.sdk.fill.InterstitialFillTask;
import com.pelridex.union.sdk.fill.RewardFillTask;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.AdCache;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.JdHelper;
import com.pelridex.union.sdk.tt.JdSplashListener;
import com.pelridex.union.sdk.tt.TtAdLoader;
import com.pelridex.union.sdk.tt.TtSplashListener;
import com.pelridex.union.sdk.tt.RewardVideoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告策略处理：拉取广告配置，按配置中各广告位的广告源依价格从高到低加载广告
 */
public final class AdManager {

    /**
     * Parsed configuration. It stays null until a saved or fetched configuration parses, and
     * getAdSources, getSourceValue and reloadConfig all treat null as having no sources and no
     * ids.
     */
    private AdResponse adConfig;

    /**
     * Created eagerly when the class is initialized, so the first getInstance call runs the SDK
     * setup and the config request. The constructor reads UnionSdk's context, app id and flags, so
     * these need to be set before then.
     */
    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
        // 初始化WNAdSdk
        Context context = UnionSdk.getContext();
        String appId = UnionSdk.getAppId();
        boolean debug = UnionSdk.isDebug();
        boolean supportMultiProcess = UnionSdk.isMultiProcess();
        // WNAdSdk is initialized only when its class is present, so the rest of the setup still
        // runs without that dependency.
        if (UnionSdk.isClassPresent("com.pelridex.sdk.WNAdSdk")) {
            WNAdSdk.initialize(new WNAdConfig.Builder().setAppId(appId)
                    .setDebug(debug)
                    .setContext(context)
                    .supportMultiProcess(supportMultiProcess)
                    .build());
        }
        // 初始化
        PrefsStore.init(UnionSdk.getContext());
        // 获取存储的广告参数
        String adConfigData = PrefsStore.getString("pelridex_ad_config", "");
        // With a saved configuration, the source loaders are set up right away instead of waiting
        // for the network. If the saved JSON fails to parse, adConfig stays null and every
        // getSourceValue call returns an empty id.
        if (!TextUtils.isEmpty(adConfigData)) {
            try {
                adConfig = AdResponse.parse(new JSONObject(adConfigData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TtAdLoader.initTtSdk(UnionSdk.getContext(), getSourceValue("tt"), UnionSdk.isDebug(), UnionSdk.isMultiProcess());
            GdtAdLoader.init(UnionSdk.getContext(), getSourceValue("gdt"), UnionSdk.isMultiProcess());
            AdCache.init(UnionSdk.getContext(), getSourceValue("ks"), UnionSdk.isDebug());
            JdHelper.init(UnionSdk.getContext(), getSourceValue("jd"), UnionSdk.isDebug());
        }

        // 联网请求广告参数
        final long startTime = System.currentTimeMillis();
        // The startup fetch sends an empty slot id and scene 0. The time elapsed since startTime
        // is reported on both success and failure.
        HttpUtil.config("https://config.example/ad_config", "", 0, UnionSdk.getVersion(), new HttpUtil.RequestListener() {
            // 配置拉取结果：0 失败，1 成功
            private int status = 0;
            @Override
            public final void onSucceed(String data) {
                String errorMessage = "";
                try {
                    // Nothing is stored unless parsing succeeds, so a malformed response keeps
                    // both the previous adConfig and the previously saved copy.
                    adConfig = AdResponse.parse(new JSONObject(data));
                    PrefsStore.init(UnionSdk.getContext());
                    PrefsStore.putString("pelridex_ad_config", data);
                    status = 1;
                } catch (JSONException e) {
                    errorMessage = e.getMessage() == null ? "" : e.getMessage();
                } finally {
                    // Runs in finally so parse success and JSONException are both reported; the
                    // error text is empty on success.
                    AdEventReporter.reportSdkConfig(status, System.currentTimeMillis() - startTime, errorMessage);
                }
                // The loaders are initialized again even if parsing failed, in which case the ids
                // come from the previous adConfig, or are empty strings if there was none.
                TtAdLoader.initTtSdk(UnionSdk.getContext(), getSourceValue("tt"), UnionSdk.isDebug(), UnionSdk.isMultiProcess());
                GdtAdLoader.init(UnionSdk.getContext(), getSourceValue("gdt"), UnionSdk.isMultiProcess());
                AdCache.init(UnionSdk.getContext(), getSourceValue("ks"), UnionSdk.isDebug());
                JdHelper.init(UnionSdk.getContext(), getSourceValue("jd"), UnionSdk.isDebug());
            }

            @Override
            public final void onFailed(int errorCode, String message) {
                AdEventReporter.reportSdkConfig(status, System.currentTimeMillis() - startTime, errorCode + " : " + message);
            }
        });
    }

    /**
     * Refreshes adConfig after a load, but only for slots whose configured priority is 1. If the
     * slot id appears more than once, the last match wins; with no config or no match, priority
     * stays 0 and nothing is fetched. The new response replaces adConfig in memory only and is not
     * written to PrefsStore, and failures are ignored. Callers pass sceneType 4 for banner, 1 for
     * interstitial, 0 for info flow and 3 for reward video.
     */
    private void reloadConfig(final String slotId, final int sceneType) {
        int priority = 0;
        if (adConfig != null && adConfig.data != null && adConfig.data.slots != null) {
            for (AdResponse.SlotInfo adSlot : adConfig.data.slots) {
                if (slotId.equalsIgnoreCase(adSlot.slotId)) {
                    priority = adSlot.priority;
                }
            }
        }
        if (priority == 1) {
            // 及时刷新广告参数
            HttpUtil.config("https://config.example/ad_config", slotId, sceneType, UnionSdk.getVersion(), new HttpUtil.RequestListener() {
                @Override
                public final void onSucceed(String data) {
                    try {
                        adConfig = AdResponse.parse(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onFailed(int errorCode, String errorMsg) {}
            });
        }
    }

    /**
     * Returns a new list of the first slot whose id matches case-insensitively. Channels UnionSdk
     * does not support are dropped and the rest are sorted by price, highest first. Returns null
     * when there is no config or no matching slot. Because the list is a new ArrayList, callers
     * can remove its head without changing adConfig.
     */
    private List<AdResponse.AdItem> getAdSources(String slotId) {
        if (adConfig != null && adConfig.data != null && adConfig.data.slots != null) {
            for (AdResponse.SlotInfo adSlot : adConfig.data.slots) {
                if (slotId.equalsIgnoreCase(adSlot.slotId)) {
                    List<AdResponse.AdItem> adSources =
                            new ArrayList<AdResponse.AdItem>(adSlot.adItems);
                    Iterator<AdResponse.AdItem> it = adSources.iterator();
                    while (it.hasNext()) {
                        AdResponse.AdItem adItem = it.next();
                        if (!UnionSdk.isSupportedChannel(adItem.name)) {
                            it.remove(); // 删除不支持的广告渠道
                        }
                    }
                    // 对cpm从大到小进行排序
                    Collections.sort(adSources, new Comparator<AdResponse.AdItem>() {
                        @Override
                        public final int compare(AdResponse.AdItem adItem, AdResponse.AdItem adItem2) {
                            // Subtracting the first price from the second gives descending order:
                            // for prices 50 and 20, 20 - 50 is negative, so 50 comes first.
                            // Collections.sort is stable, so equal prices keep their configured
                            // order. Example: 20, 50, 30 becomes 50, 30, 20.
                            return adItem2.price - adItem.price;
                        }
                    });
                    return adSources;
                }
            }
        }
        return null;
    }

    /**
     * Returns the id of the first entry in the config's apps list whose name matches adName
     * case-insensitively. Returns an empty string when the config, its data or the list is
     * missing, or when no name matches.
     */
    public final String getSourceValue(String adName) {
        if (adConfig != null && adConfig.data != null && adConfig.data.apps != null) {
            for (AdResponse.AdItem adItem : adConfig.data.apps) {
                if (adName.equalsIgnoreCase(adItem.name)) {
                    return adItem.id;
                }
            }
        }
        return "";
    }

    /**
     * Banner广告
     */
    public final void loadBannerAd(Activity context, AdSlot2 adSlot, InterstitialAd.InterstitialLoadListener listener) {
        // A null slot ends the call with code 70001 before any reporting or config refresh.
        if (adSlot == null) {
            String errorMessage = "Banner广告加载失败：adSlot = null";
            Log.e("UAD_LOG", errorMessage);
            if (listener != null) listener.onError(70001, errorMessage);
            return;
        }
        // Each call overwrites the slot's extra with a new UUID before reporting, so reusing one
        // AdSlot2 object still gives every request its own id.
        adSlot.setExtra(UUID.randomUUID().toString());
        AdEventReporter.reportAdRequest(adSlot);
        List<AdResponse.AdItem> adItemList = getAdSources(adSlot.getSlotId());
        if (adItemList != null && adItemList.size() > 0) {
            // The removed head is the highest-priced source, and its id becomes the slot's ad id.
            // Only the remaining sources go into the fill task.
            AdResponse.AdItem adItem = adItemList.remove(0);
            adSlot.setAdId(adItem.id);
            BannerFillTask fillTask = new BannerFillTask(context, adSlot, adItemList, listener);
            if ("gdt".equalsIgnoreCase(adItem.name)) {
                GdtAdLoader.loadBanner(context, adSlot, listener, fillTask, "");
            } else if ("tt".equalsIgnoreCase(adItem.name)) {
                TtAdLoader.loadBannerAd(adSlot, listener, fillTask, "");
            } else if ("jd".equalsIgnoreCase(adItem.name)) {
                JdHelper.loadBanner(context, adSlot, listener, fillTask, "");
            } else {
                // An unknown head source ends the request with 70002, after the fill task has
                // already been built.
                String errorMessage = "Banner广告加载失败：不支持广告源 " + adItem.name;
                if (listener != null) listener.onError(70002, errorMessage);
                Log.e("UAD_LOG", errorMessage);
                // 不支持的渠道
            }
        } else {
            // Code 70004 covers both a missing slot and a slot whose sources were all filtered out
            // as unsupported.
            String errorMessage = "Banner广告加载失败：广告配置为空";
            if (listener != null) listener.onError(70004, errorMessage);
            Log.e("UAD_LOG", errorMessage);
        }
        // Runs after every non-null request, whether it succeeded or failed.
        reloadConfig(adSlot.getSlotId(), 4);
    }

    /**
     * 插屏广告
     */
    public final void loadInterstitialAd(Activity context, AdSlot2 adSlot, RewardAd.RewardLoadListener listener) {
        // Follows the same flow as loadBannerAd, with InterstitialFillTask and scene 1 for
        // reloadConfig.
        if (adSlot == null) {
            String errorMessage = "插屏广告加载失败：adSlot = null";
            Log.e("UAD_LOG", errorMessage);
            if (listener != null) listener.onError(70001, errorMessage);
            return;
        }
        adSlot.setExtra(UUID.randomUUID().toString());
        AdEventReporter.reportAdRequest(adSlot);
        List<AdResponse.AdItem> adItemList = getAdSources(adSlot.getSlotId());
        if (adItemList != null && adItemList.size() > 0) {
            AdResponse.AdItem adItem = adItemList.remove(0);
            adSlot.setAdId(adItem.id);
            InterstitialFillTask fillTask = new InterstitialFillTask(context, adSlot, adItemList, listener);
            if ("gdt".equalsIgnoreCase(adItem.name)) {
                GdtAdLoader.loadInterstitial(context, adSlot, listener, fillTask, "");
            } else if ("tt".equalsIgnoreCase(adItem.name)) {
                TtAdLoader.loadInterstitialAd(adSlot, listener, fillTask, "");
            } else if ("jd".equalsIgnoreCase(adItem.name)) {
                JdHelper.loadInterstitial(context, adSlot, listener, fillTask, "");
            } else {
                String errorMessage = "插屏广告加载失败：不支持广告源 " + adItem.name;
                if (listener != null) listener.onError(70002, errorMessage);
                Log.e("UAD_LOG", errorMessage);
                // 不支持的渠道
            }
        } else {
            String errorMessage = "插屏广告加载失败：广告配置为空";
            if (listener != null) listener.onError(70004, errorMessage);
            Log.e("UAD_LOG", errorMessage);
        }
        reloadConfig(adSlot.getSlotId(), 1);
    }

    /**
     * 开屏广告
     */
    public final void loadSplashAd(Activity context, AdSlot2 adSlot,
                                    BannerAd.BannerLoadListener adLoadListener, long timeOut) {
        // Only the top source is tried here: no fill task is built, there is no fallback to the
        // remaining sources and no reloadConfig call follows. timeOut is passed on to the chosen
        // source.
        if (adSlot == null) {
            String errorMessage = "开屏广告加载失败：adSlot = null";
            Log.e("UAD_LOG", errorMessage);
            if (adLoadListener != null) adLoadListener.onError(70001, errorMessage);
            return;
        }
        adSlot.setExtra(UUID.randomUUID().toString());
        AdEventReporter.reportAdRequest(adSlot);
        List<AdResponse.AdItem> adItemList = getAdSources(adSlot.getSlotId());
        if (adItemList != null && adItemList.size() > 0) {
            AdResponse.AdItem adItem = adItemList.remove(0);
            adSlot.setAdId(adItem.id);
            if ("gdt".equalsIgnoreCase(adItem.name)) {
                GdtAdLoader.loadSplash(context, adSlot, adLoadListener, timeOut);
            } else if ("tt".equalsIgnoreCase(adItem.name)) {
                // adSlot is already known to be non-null here, so the test that matters is whether
                // the tt SDK has finished initializing; if not, the call fails with 70006.
                if (adSlot != null && TtAdLoader.sdkInitialized) {
                    final String slotId = adSlot.getSlotId();
                    final String adId = adSlot.getAdId();
                    // The slot, ad and request ids are captured before the request starts and
                    // passed to TtSplashListener for its callbacks.
                    final String requestUUID = adSlot.getExtra();

                    AdSlot mAdSlot;
                    // If either template rate is 0, an image size is requested, with a width of 0
                    // defaulting to 1080 and a height of 0 defaulting to 1920; for example, width
                    // 720 and height 0 give 720x1920. Otherwise the two rates are sent as the
                    // express view size.
                    if (adSlot.getRateX() == 0.0F || adSlot.getRateY() == 0.0F) {
                        // 未设置模板尺寸时按图片尺寸请求，默认1080x1920
                        int width = adSlot.getWidth() == 0 ? 1080 : adSlot.getWidth();
                        int height = adSlot.getHeight() == 0 ? 1920 : adSlot.getHeight();
                        mAdSlot = new AdSlot.Builder().setCodeId(adId).setImageAcceptedSize(width, height).build();
                    } else {
                        mAdSlot = new AdSlot.Builder().setCodeId(adId).setExpressViewAcceptedSize(adSlot.getRateX(), adSlot.getRateY()).build();
                    }
                    AdEventReporter.reportAdSlot(adSlot, "tt");
                    // The ad native is created from UnionSdk's context rather than the Activity,
                    // and timeOut is narrowed to int for this call.
                    TTAdSdk.getAdManager().createAdNative(UnionSdk.getContext()).loadSplashAd(mAdSlot, new TtSplashListener(
                                    adLoadListener, adSlot, timeOut, slotId, adId, requestUUID),
                            (int) timeOut);
                } else {
                    String errorMessage = "请求TT开屏广告失败: sdk未初始化";
                    if (adLoadListener != null) adLoadListener.onError(70006, errorMessage);
                    Log.e("UAD_LOG", errorMessage);
                }
            } else if ("jd".equalsIgnoreCase(adItem.name)) {
                // If the jd source is not initialized, the call fails with 70001, the same code
                // used for a null slot.
                if (adSlot == null || !JdHelper.initialized) {
                    String errorMessage = "请求JD开屏广告失败: sdk未初始化";
                    if (adLoadListener != null) adLoadListener.onError(70001, errorMessage);
                    Log.e("UAD_LOG", errorMessage);
                    return;
                }
                // JdHelper.currentAd is read once here, before the splash object is built, and the
                // wrapper is handed to JdSplashListener.
                SplashAdWrapper splashAdWrapper = new SplashAdWrapper(JdHelper.currentAd, "jd");
                final String slotId = adSlot.getSlotId();
                final String adId = adSlot.getAdId();
                final String requestUUID = adSlot.getExtra();

                com.jd.ad.sdk.c.a_2.a_3 slotBuilder = new com.jd.ad.sdk.c.a_2.a_3().a(adId);
                float screenWidthDp = JdHelper.getScreenWidthDp(UnionSdk.getContext());
                // 屏幕高度(dp)
                float screenHeightDp = 0.0F;
                Context appContext = UnionSdk.getContext();
                if (appContext != null) {
                    float density = appContext.getResources().getDisplayMetrics().density;
                    // Screen height in dp is heightPixels divided by density, plus 0.5; a density
                    // of 0 or less counts as 1, which avoids dividing by zero. Example: 1920 px at
                    // density 3 gives 640.5. Without a context the height stays 0.
                    screenHeightDp = 0.5F + appContext.getResources().getDisplayMetrics().heightPixels
                            / (density <= 0.0F ? 1.0F : density);
                }
                com.jd.ad.sdk.c.a_2 slot = slotBuilder
                        .a(screenWidthDp, screenHeightDp)
                        .a(true)
                        .a(5)
                        .a();

                AdEventReporter.reportAdSlot(adSlot, "jd");
                // Kept in the static JdHelper.splashAd field, so each jd splash request replaces
                // the object kept from the previous one.
                JdHelper.splashAd = new com.jd.ad.sdk.imp.splash.a_2(context, slot,
                        new JdSplashListener(adLoadListener, adSlot, slotId, adId, requestUUID, splashAdWrapper));
                JdHelper.splashAd.a();
            } else {
                String errorMessage = "开屏广告加载失败：不支持广告源 " + adItem.name;
                if (adLoadListener != null)
                    adLoadListener.onError(70002, errorMessage);
                Log.e("UAD_LOG", errorMessage);
                // 不支持的渠道
            }
        } else {
            String errorMessage = "开屏广告加载失败：广告配置为空";
            if (adLoadListener != null)
                adLoadListener.onError(70004, errorMessage);
            Log.e("UAD_LOG", errorMessage);
        }
    }

    /**
     * 信息流广告
     */
    public final void loadInfoFlowAd(AdSlot2 adSlot, FeedAd.FeedLoadListener listener) {
        // Only gdt and tt are routed here; any other head source, including jd, fails with 70002.
        // reloadConfig gets scene 0.
        if (adSlot == null) {
            String errorMessage = "信息流广告加载失败：adSlot = null";
            Log.e("UAD_LOG", errorMessage);
            if (listener != null) listener.onError(70001, errorMessage);
            return;
        }
        adSlot.setExtra(UUID.randomUUID().toString());
        AdEventReporter.reportAdRequest(adSlot);
        List<AdResponse.AdItem> adItemList = getAdSources(adSlot.getSlotId());
        if (adItemList != null && adItemList.size() > 0) {
            AdResponse.AdItem adItem = adItemList.remove(0);
            adSlot.setAdId(adItem.id);
            InfoFlowFillTask fillTask = new InfoFlowFillTask(adSlot, adItemList, listener);
            if ("gdt".equalsIgnoreCase(adItem.name)) {
                GdtAdLoader.loadNativeExpress(adSlot, listener, fillTask, "");
            } else if ("tt".equalsIgnoreCase(adItem.name)) {
                TtAdLoader.loadFeedAd(adSlot, listener, fillTask, "");
            } else {
                String errorMessage = "信息流广告加载失败：不支持广告源 " + adItem.name;
                if (listener != null) listener.onError(70002, errorMessage);
                Log.e("UAD_LOG", errorMessage);
                // 不支持的渠道
            }
        } else {
            String errorMessage = "信息流广告加载失败：广告配置为空";
            if (listener != null) listener.onError(70004, errorMessage);
            Log.e("UAD_LOG", errorMessage);
        }
        reloadConfig(adSlot.getSlotId(), 0);
    }

    /**
     * 激励视频广告
     */
    public final void loadRewardVideoAd(AdSlot2 adSlot, VideoAd.VideoLoadListener listener) {
        // The only error this method reports itself is 70001 for a null slot; every other case
        // ends in a source loader.
        if (adSlot == null) {
            String errorMessage = "激励视频广告加载失败：adSlot = null";
            Log.e("UAD_LOG", errorMessage);
            if (listener != null) listener.onError(70001, errorMessage);
            return;
        }
        adSlot.setExtra(UUID.randomUUID().toString());
        AdEventReporter.reportAdRequest(adSlot);

        List<AdResponse.AdItem> adItemList = getAdSources(adSlot.getSlotId());
        if (adItemList != null && adItemList.size() > 0) {
            AdResponse.AdItem adItem = adItemList.remove(0);
            adSlot.setAdId(adItem.id);
            RewardFillTask fillTask = new RewardFillTask(adSlot, adItemList, listener);
            if ("gdt".equalsIgnoreCase(adItem.name)) {
                GdtAdLoader.loadRewardVideo(adSlot, listener, fillTask, "");
            } else if ("tt".equalsIgnoreCase(adItem.name)) {
                TtAdLoader.loadVideoAd(adSlot, listener, fillTask, "");
            } else if ("ks".equalsIgnoreCase(adItem.name)) {
                AdCache.loadKsAd(adSlot, listener, fillTask, "");
            } else {
                // Any head source other than gdt, tt or ks falls back to RewardVideoLoader, which
                // still receives the fill task with the remaining sources.
                RewardVideoLoader.loadRewardVideo(adSlot, listener, fillTask, "");
            }
        } else {
            // An empty or missing source list also falls back to RewardVideoLoader, but with a
            // null fill task, so there are no further sources to try.
            RewardVideoLoader.loadRewardVideo(adSlot, listener, null, "");
        }
        reloadConfig(adSlot.getSlotId(), 3);
    }
}
