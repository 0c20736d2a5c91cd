/*
 * Wraps a single reward-video ad from one of three ad SDKs ("tt", "ks" or "wn") behind the VideoAd
 * interface, or stands in for a "gdt" ad shown through GdtAdLoader. The caller sets a
 * VideoListener and then calls show(), which attaches an SDK-specific interaction listener and
 * starts playback. For "tt" and "ks", each callback first reports the event through
 * AdEventReporter and then forwards it to the VideoListener; "wn" callbacks are only forwarded.
 * The startTime field is shared by those callbacks: it is set when the ad starts showing and read
 * on close to compute the exposure duration.
 */
package com.pelridex.union.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.pelridex.sdk.WNRewardVideoAd;
import com.pelridex.union.sdk.VideoAd;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.AdCache;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.TtAdLoader;

import java.util.WeakHashMap;

public final class RewardVideoAdWrapper implements VideoAd {
    /**
     * Passed to every AdEventReporter call and cache write made by show(); it is null when the
     * wrapper is built from a platform string alone.
     */
    AdInfo adInfo;
    private VideoListener listener;
    /**
     * Written by the "tt" onAdShow or "ks" onVideoPlayStart callback and read on close. If close
     * fires without a prior start, the value stays 0, so the reported duration equals the current
     * epoch time in milliseconds.
     */
    long startTime = 0L;

    private TTRewardVideoAd ttAd;
    private KsRewardVideoAd ksAd;
    private WNRewardVideoAd wnAd;
    /**
     * Defaults to "tt" so the TTRewardVideoAd constructor need not set it; show() compares it
     * without regard to case, so "TT" also matches.
     */
    private String platform = "tt";

    public RewardVideoAdWrapper(TTRewardVideoAd ttAd, AdInfo adInfo) {
        this.ttAd = ttAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(KsRewardVideoAd ksAd, AdInfo adInfo) {
        this.platform = "ks";
        this.ksAd = ksAd;
        this.adInfo = adInfo;
    }

    public RewardVideoAdWrapper(WNRewardVideoAd wnAd, AdInfo adInfo) {
        this.platform = "wn";
        this.wnAd = wnAd;
        this.adInfo = adInfo;
    }

    /**
     * Holds no ad object, so show() does nothing for "tt", "ks" or "wn". Only "gdt" acts, and it
     * delegates to GdtAdLoader.
     */
    public RewardVideoAdWrapper(String platform) {
        this.platform = platform;
        this.adInfo = null;
    }

    @Override
    public final VideoAd.VideoListener getListener() {
        return this.listener;
    }

    @Override
    public final void setListener(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public final void show(final Activity activity) {
        // If the platform matches but its ad field is null, or the platform matches no branch,
        // show() returns without calling the listener, so the caller gets no callback at all.
        if ("wn".equalsIgnoreCase(this.platform)) {
            if (this.wnAd != null) {
                // The listener is captured at this moment, so a setListener call made after show()
                // does not reach this ad's callbacks; set the listener first.
                final VideoAd.VideoListener listener = this.listener;
                this.wnAd.setInteractionListener(new WNRewardVideoAd.InteractionListener() {
                    @Override
                    public final void onAdShow() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public final void onAdClose() {
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }

                    @Override
                    public final void onRewardVerify(boolean rewardVerify, int i, String str) {
                        if (listener != null) {
                            // The SDK's verify flag, amount and name are not passed on. The
                            // listener always receives a verified reward with amount 0 and an
                            // empty name.
                            listener.onReward(true, 0, "");
                        }
                    }

                    @Override
                    public final void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }

                    @Override
                    public final void onAdClick() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
                // A download listener is attached only when the ad type is 5. It receives this
                // wrapper rather than the captured listener.
                if (this.wnAd.getType() == 5) {
                    this.wnAd.setDownloadListener(new WnDownloadListener(this));
                }
                this.wnAd.showRewardVideoAd(activity);
                return;
            }
        } else if ("tt".equalsIgnoreCase(this.platform)) {
            if (this.ttAd != null) {
                final VideoAd.VideoListener videoListener = this.listener;
                this.ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public final void onAdShow() {
                        // Records the start time before anything else, so the exposure computed in
                        // onAdClose measures from this point.
                        startTime = System.currentTimeMillis();
                        AdEventReporter.reportAdShow(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            videoListener.onAdShow();
                        }
                    }

                    @Override
                    public final void onAdVideoBarClick() {
                        AdEventReporter.reportAdClick(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            videoListener.onAdClick();
                        }
                    }

                    @Override
                    public final void onAdClose() {
                        AdEventReporter.reportAdClose(RewardVideoAdWrapper.this.adInfo);
                        // The duration is close time minus show time; for example, a show at 1000
                        // ms and a close at 16000 ms report 15000.
                        AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - startTime);
                        if (videoListener != null) {
                            videoListener.onAdClose();
                        }
                    }

                    @Override
                    public final void onVideoComplete() {
                        AdEventReporter.reportVideoComplete(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoComplete();
                        }
                    }

                    // Playback errors are neither reported nor forwarded, so the listener hears
                    // nothing until close, if close comes at all.
                    @Override
                    public final void onVideoError() {
                    }

                    @Override
                    public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        AdEventReporter.reportAdReward(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            videoListener.onReward(rewardVerify, rewardAmount, rewardName);
                        }
                    }

                    @Override
                    public final void onSkippedVideo() {
                        if (videoListener != null) {
                            videoListener.onVideoSkipped();
                        }
                    }
                });
                // A download listener is attached only when the interaction type is 4; otherwise
                // download events are not reported.
                if (this.ttAd.getInteractionType() == 4) {
                    this.ttAd.setDownloadListener(new TTAppDownloadListener() {
                        // The flags belong to this listener instance and make the start and finish
                        // reports fire at most once each, even if the SDK calls the progress
                        // callback many times.
                        private boolean activeReported;
                        private boolean finishedReported;

                        @Override
                        public final void onIdle() {
                        }

                        @Override
                        public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!this.activeReported) {
                                AdEventReporter.reportAdDownloadStart(adInfo);
                                this.activeReported = true;
                            }
                        }

                        @Override
                        public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!this.finishedReported) {
                                AdEventReporter.reportAdDownloadComplete(adInfo);
                                if (adInfo != null) {
                                    // The finished ad is stored under its cacheKey through
                                    // TtAdLoader; this step is skipped when adInfo is null,
                                    // although the completion report above has already run.
                                    TtAdLoader.cacheAd(adInfo.cacheKey, adInfo);
                                }
                                this.finishedReported = true;
                            }
                        }

                        @Override
                        public final void onInstalled(String fileName, String appName) {
                        }
                    });
                }
                this.ttAd.showRewardVideoAd(activity);
                return;
            }
        } else if ("ks".equalsIgnoreCase(this.platform)) {
            if (this.ksAd != null) {
                final VideoAd.VideoListener videoListener = this.listener;
                this.ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    // Only the first click with a cacheable adInfo reports a download start and
                    // writes the cache. Later clicks still report the click and forward it.
                    private boolean reported;

                    @Override
                    public final void onAdClicked() {
                        AdEventReporter.reportAdClick(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            videoListener.onAdClick();
                        }
                        if (RewardVideoAdWrapper.this.adInfo.cacheable && !this.reported) {
                            AdEventReporter.reportAdDownloadStart(RewardVideoAdWrapper.this.adInfo);
                            String key = RewardVideoAdWrapper.this.adInfo.cacheKey;
                            AdInfo info = RewardVideoAdWrapper.this.adInfo;
                            if (!TextUtils.isEmpty(key) && info != null) {
                                // The shared map is created on first use. Because it is a
                                // WeakHashMap, an entry can be dropped once its key string is no
                                // longer strongly reachable elsewhere.
                                if (AdCache.ads == null) {
                                    AdCache.ads = new WeakHashMap<>();
                                }
                                AdCache.ads.put(key, info);
                            }
                            this.reported = true;
                        }
                    }

                    @Override
                    public final void onPageDismiss() {
                        AdEventReporter.reportAdClose(RewardVideoAdWrapper.this.adInfo);
                        // Uses the startTime set in onVideoPlayStart, the "ks" counterpart of the
                        // "tt" onAdShow callback.
                        AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - startTime);
                        if (videoListener != null) {
                            videoListener.onAdClose();
                        }
                    }

                    @Override
                    public final void onVideoPlayError(int what, int extra) {
                    }

                    @Override
                    public final void onVideoPlayEnd() {
                        AdEventReporter.reportVideoComplete(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoComplete();
                        }
                    }

                    @Override
                    public final void onVideoPlayStart() {
                        startTime = System.currentTimeMillis();
                        AdEventReporter.reportAdShow(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            videoListener.onAdShow();
                        }
                    }

                    @Override
                    public final void onRewardVerify() {
                        AdEventReporter.reportAdReward(RewardVideoAdWrapper.this.adInfo);
                        if (videoListener != null) {
                            // As in the "wn" branch, the listener always receives verified, 0 and
                            // an empty name, because this callback carries no reward details.
                            videoListener.onReward(true, 0, "");
                        }
                    }
                });
                // Landscape is requested exactly when adInfo.orientation is 0; any other value
                // gives portrait.
                this.ksAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().showLandscape(this.adInfo.orientation == 0).build());
                return;
            }
        } else if ("gdt".equalsIgnoreCase(this.platform)) {
            // No activity or listener is passed here. This wrapper's listener is not wired to the
            // ad shown by GdtAdLoader.
            GdtAdLoader.showRewardVideo();
        }
    }

}
