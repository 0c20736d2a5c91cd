/*
 * Loads and shows ads from the union SDK for the game SDK. Rewarded video, full-screen video and
 * interstitial work in two steps: load stores the ad in a static field or map, and a later show
 * takes it out and plays it once. The first two recommended slots load and show in one call, and
 * the third does the same through a dialog. Slot ids come from config.properties by key. Both the
 * rewarded and the RewardAd paths forward SDK callbacks to the caller's listener, and both post
 * the show call through UiHandler.
 */
package internal.sdk.core.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brasaren.api.hrsdk;
import com.brasaren.api.listener.HRAdListener;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.PropertiesUtil;
import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.UnionSdk;
import com.pelridex.union.sdk.VideoAd;

import internal.sdk.core.state.UiHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏 SDK 的广告入口，经聚合 SDK（UnionSdk.getAdManager()）加载和展示。
 * 激励视频对应 VideoAd，全屏视频和插屏对应 RewardAd，各自保存一个已加载的广告，展示后清空。
 * 广告位 id 读自 config.properties。
 */
public class AdManager {
    /**
     * 展示时没有已加载的广告（或没有可用的 Activity）
     */
    public static final int ERROR_NOT_LOADED = 80001;

    /**
     * The last rewarded video loaded and not yet shown; a second load replaces it, and show clears
     * it.
     */
    private static VideoAd rewardVideoAd;
    /** 已加载的全屏视频和插屏，按广告位的配置 key 保存 */
    private static final Map<String, RewardAd> rewardAds = new HashMap<>();
    /**
     * The banner currently shown by showRecommendedFirst, kept so the next call can destroy it.
     */
    private static InterstitialAd bannerAd;
    /**
     * The FrameLayout added for the last banner, kept so the next call can detach it from its
     * parent.
     */
    private static ViewGroup bannerContainer;

    /**
     * Builds a slot whose id is the config.properties value for key, such as "RewardSlotId" or
     * "FeedSlotId".
     */
    private static AdSlot2 slot(Context context, String key) {
        return new AdSlot2.AdSlotBuilder()
                .setSlotId(PropertiesUtil.getString(context, "config.properties", key))
                .build();
    }

    /**
     * 传入的不是 Activity 时用 hrsdk.init 时的 Activity
     */
    private static Activity activityOf(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Returns null when neither the argument nor hrsdk.context is an Activity, and callers
        // report ERROR_NOT_LOADED in that case.
        return hrsdk.context instanceof Activity ? (Activity) hrsdk.context : null;
    }

    // ---------------- 激励视频 ----------------

    public static void load(Context context, final HRRewardVideoListener listener) {
        // With no listener there is nowhere to report load or error, so nothing is requested.
        if (listener == null) {
            HRLogUtil.e("未设置激励视频监听");
            return;
        }
        UnionSdk.getAdManager().loadRewardVideoAd(slot(context, "RewardSlotId"), new VideoAd.VideoLoadListener() {
            @Override
            public void onLoaded(VideoAd ad) {
                // Overwrites any earlier loaded rewarded ad, so two loads followed by one show
                // play only the second ad.
                rewardVideoAd = ad;
                listener.onAdLoad();
            }

            @Override
            public void onError(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
    }

    public static void show(Context context, final HRRewardVideoListener listener) {
        if (listener == null) {
            HRLogUtil.e("未设置激励视频监听");
            return;
        }
        // Reads the field into a final local so the posted Runnable below shows this exact ad even
        // if a new load replaces the field meanwhile.
        final VideoAd ad = rewardVideoAd;
        final Activity activity = activityOf(context);
        if (ad == null || activity == null) {
            listener.onAdError(ERROR_NOT_LOADED, "激励视频未加载");
            return;
        }
        // Cleared only after both checks pass, so each load yields exactly one show; a second show
        // without a new load gets ERROR_NOT_LOADED.
        rewardVideoAd = null;
        // The listener is attached before show is posted, so callbacks fired as soon as the ad
        // opens still reach the caller.
        ad.setListener(new VideoAd.VideoListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                // Completion and skip are only logged and never reach the HRRewardVideoListener;
                // the caller learns of the result through onReward and onAdClose.
                KLog.e("激励视频播放完成");
            }

            @Override
            public void onReward(boolean verify, int amount, String name) {
                listener.onReward(verify, amount, name);
            }

            @Override
            public void onVideoSkipped() {
                KLog.e("激励视频跳过");
            }
        });
        // Runs show through UiHandler's handler rather than on the calling thread.
        UiHandler.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                ad.show(activity);
            }
        });
    }

    // ---------------- 全屏视频 / 插屏（RewardAd） ----------------

    public static void load(Context context, HRFullScreenVideoListener listener) {
        // Full-screen video and interstitial share the RewardAd path and differ only in the config
        // key and the name used in messages.
        loadRewardAd(context, "FullScreenSlotId", listener, "全屏视频");
    }

    public static void show(Context context, HRFullScreenVideoListener listener) {
        showRewardAd(context, "FullScreenSlotId", listener, "全屏视频");
    }

    public static void load(Context context, HRInterstitialListener listener) {
        loadRewardAd(context, "InterstitialSlotId", listener, "插屏");
    }

    public static void show(Context context, HRInterstitialListener listener) {
        showRewardAd(context, "InterstitialSlotId", listener, "插屏");
    }

    /**
     * slotKey is both the config key and the map key, so a loaded full-screen ad and a loaded
     * interstitial are kept apart. The name argument appears only in log and error text.
     */
    private static void loadRewardAd(Context context, final String slotKey, final HRAdListener listener, String name) {
        if (listener == null) {
            HRLogUtil.e("未设置" + name + "监听");
            return;
        }
        // Unlike the rewarded video, this load needs an Activity, so it fails early with
        // ERROR_NOT_LOADED when none is available.
        Activity activity = activityOf(context);
        if (activity == null) {
            listener.onAdError(ERROR_NOT_LOADED, "没有可用的 Activity");
            return;
        }
        // Both the full-screen and interstitial keys load through loadInterstitialAd.
        UnionSdk.getAdManager().loadInterstitialAd(activity, slot(context, slotKey), new RewardAd.RewardLoadListener() {
            @Override
            public void onLoaded(RewardAd ad) {
                // Replaces any unshown ad under the same key.
                rewardAds.put(slotKey, ad);
                listener.onAdLoad();
            }

            @Override
            public void onError(int code, String msg) {
                listener.onAdError(code, msg);
            }
        });
    }

    private static void showRewardAd(Context context, String slotKey, final HRAdListener listener, String name) {
        if (listener == null) {
            HRLogUtil.e("未设置" + name + "监听");
            return;
        }
        // The ad is taken out of the map before the Activity check, so if no Activity is found the
        // loaded ad is dropped and a new load is needed.
        final RewardAd ad = rewardAds.remove(slotKey);
        final Activity activity = activityOf(context);
        if (ad == null || activity == null) {
            listener.onAdError(ERROR_NOT_LOADED, name + "未加载");
            return;
        }
        // RewardListener has only show, click and close, so no reward is ever reported to
        // HRFullScreenVideoListener or HRInterstitialListener.
        ad.setListener(new RewardAd.RewardListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }
        });
        UiHandler.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                ad.show(activity);
            }
        });
    }

    // ---------------- 推荐位 ----------------

    /**
     * 推荐位一：Banner，放在 Activity 内容底部新加的 FrameLayout 里；再次调用时先移除上一个
     */
    public static void showRecommendedFirst(final Activity activity) {
        // Everything here touches views, so the whole body runs on the Activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroys the previous banner before loading a new one, so at most one banner is
                // tracked.
                if (bannerAd != null) {
                    bannerAd.destroy();
                    bannerAd = null;
                }
                // Detaches the previous container, including one hidden by an earlier onAdClose.
                if (bannerContainer != null && bannerContainer.getParent() != null) {
                    ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                }
                final FrameLayout container = new FrameLayout(activity);
                bannerContainer = container;
                // addContentView places the container over the existing content, anchored to the
                // bottom and only as tall as the banner.
                activity.addContentView(container, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                AdSlot2 adSlot = new AdSlot2.AdSlotBuilder()
                        .setSlotId(PropertiesUtil.getString(activity, "config.properties", "BannerSlotId"))
                        .setRate(600f, 90f)
                        .build();
                // The callback uses the captured local container, not the field, so each loaded
                // banner goes into the container made by its own call.
                UnionSdk.getAdManager().loadBannerAd(activity, adSlot, new InterstitialAd.InterstitialLoadListener() {
                    @Override
                    public void onLoaded(InterstitialAd ad) {
                        bannerAd = ad;
                        ad.setListener(new InterstitialAd.InterstitialListener() {
                            @Override
                            public void onAdShow() {
                                KLog.e("推荐位一 onAdShow");
                            }

                            @Override
                            public void onAdClick() {
                                KLog.e("推荐位一 onAdClick");
                            }

                            @Override
                            public void onAdClose() {
                                // Close only hides the container; it stays attached until the next
                                // call removes it.
                                container.setVisibility(View.GONE);
                            }
                        });
                        ad.show(activity, container);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        HRLogUtil.e("推荐位一加载失败：" + code + "," + msg);
                    }
                });
            }
        });
    }

    /**
     * 推荐位二：插屏，加载成功后立即展示
     */
    public static void showRecommendedSecond(final Activity activity) {
        // The loaded ad is shown at once and never stored in rewardAds, so it does not affect
        // show(Context, HRInterstitialListener). No listener is set on it.
        UnionSdk.getAdManager().loadInterstitialAd(activity, slot(activity, "InterstitialSlotId"), new RewardAd.RewardLoadListener() {
            @Override
            public void onLoaded(final RewardAd ad) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ad.show(activity);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                HRLogUtil.e("推荐位二加载失败：" + code + "," + msg);
            }
        });
    }

    /**
     * 推荐位三：信息流广告，显示在对话框中；对话框关闭时释放广告
     */
    public static void showRecommendedThird(final Activity activity) {
        UnionSdk.getAdManager().loadInfoFlowAd(slot(activity, "FeedSlotId"), new FeedAd.FeedLoadListener() {
            @Override
            public void onLoaded(final List<FeedAd> list) {
                // Only the first ad is used. An empty or null list, or a first ad with no view, is
                // logged and ends the call before any UI work.
                if (list == null || list.isEmpty() || list.get(0).getView() == null) {
                    HRLogUtil.e("推荐位三：没有可展示的广告");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final FeedAd ad = list.get(0);
                        ad.setListener(new FeedAd.FeedListener() {
                            @Override
                            public void onShow(View view) {
                                KLog.e("推荐位三 onShow");
                            }

                            @Override
                            public void onClick(View view) {
                                KLog.e("推荐位三 onClick");
                            }
                        });
                        // The feed ad's view becomes the whole dialog content; the dialog is
                        // created on the UI thread because it is built inside runOnUiThread.
                        Dialog dialog = new Dialog(activity);
                        dialog.setContentView(ad.getView());
                        // Destroying in onDismiss ties the ad's lifetime to the dialog, whether it
                        // is dismissed by the user or by code.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ad.destroy();
                            }
                        });
                        dialog.show();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Load failures for all three recommended slots are only logged, since these
                // methods take no listener.
                HRLogUtil.e("推荐位三加载失败：" + code + "," + msg);
            }
        });
    }
}
