/*
 * Wraps a splash ad behind the BannerAd interface and puts it into a caller-supplied container.
 * The platform string chooses the path: "tt" and "wn" set an interaction listener that forwards to
 * the BannerListener, clear the container and then add the SDK's view. "gdt" and "jd" hand the
 * container to their own helpers instead. For "tt", the show, click, skip, timeout and download
 * events are also reported before they are forwarded.
 */
package com.pelridex.union.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelridex.sdk.WNSplashAd;
import com.pelridex.sdk.ad.tracker.ReportHandler;
import com.pelridex.union.sdk.BannerAd;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.JdHelper;
import com.pelridex.union.sdk.tt.TtAdLoader;

public final class SplashAdWrapper implements BannerAd {
    AdInfo adInfo;
    private BannerListener listener;
    /**
     * Defaults to "tt", which the TTSplashAd constructor relies on. The other constructor takes
     * the platform explicitly and leaves both ad fields null.
     */
    private String platform = "tt";
    private TTSplashAd ttSplashAd;
    private WNSplashAd wnSplashAd;

    public SplashAdWrapper(TTSplashAd ttSplashAd, AdInfo adInfo) {
        this.ttSplashAd = ttSplashAd;
        this.adInfo = adInfo;
    }

    public SplashAdWrapper(AdInfo adInfo, String platform) {
        this.adInfo = adInfo;
        this.platform = platform;
    }

    @Override
    public final int getCode() {
        if ("gdt".equalsIgnoreCase(this.platform)) {
            return 2;
        }
        return 1;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup adContainer) {
        View splashView;
        // A null container returns false before any SDK object is touched or any listener is set.
        if (adContainer == null) {
            return false;
        }
        if ("wn".equalsIgnoreCase(this.platform) && this.wnSplashAd != null) {
            final BannerListener bannerListener = this.listener;
            this.wnSplashAd.setInteractionListener(new WNSplashAd.InteractionListener() {
                @Override
                public final void onAdShow(View view) {
                    if (bannerListener != null) {
                        bannerListener.onAdShow(view);
                    }
                }

                @Override
                public final void onAdSkip() {
                    if (bannerListener != null) {
                        bannerListener.onAdDismiss();
                    }
                }

                @Override
                public final void onAdTimeOver() {
                    if (bannerListener != null) {
                        bannerListener.onAdDismiss();
                    }
                }

                @Override
                public final void onAdClick(View view) {
                    if (bannerListener != null) {
                        bannerListener.onAdClick(view);
                    }
                }
            });
            // Existing children are removed before the new view is taken, so the shared addView
            // step below leaves only this ad in the container.
            adContainer.removeAllViews();
            splashView = this.wnSplashAd.getView();
        } else if ("tt".equalsIgnoreCase(this.platform) && this.ttSplashAd != null) {
            final BannerListener bannerListener = this.listener;
            this.ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public final void onAdSkip() {
                    AdEventReporter.reportAdSkip(adInfo);
                    if (bannerListener != null) {
                        bannerListener.onAdDismiss();
                    }
                }

                @Override
                public final void onAdShow(View view, int i) {
                    AdEventReporter.reportAdShow(adInfo);
                    if (bannerListener != null) {
                        bannerListener.onAdShow(view);
                    }
                }

                @Override
                public final void onAdClicked(View view, int i) {
                    AdEventReporter.reportAdClick(adInfo);
                    if (bannerListener != null) {
                        bannerListener.onAdClick(view);
                    }
                }

                @Override
                public final void onAdTimeOver() {
                    // The timeout goes through ReportHandler under the "ad_timeover" event name,
                    // using the same parameters AdEventReporter builds. Both skip and timeout
                    // reach the listener as onAdDismiss.
                    ReportHandler.onEvent("ad_timeover", AdEventReporter.buildAdParams(adInfo));
                    if (bannerListener != null) {
                        bannerListener.onAdDismiss();
                    }
                }
            });
            // A download listener is attached only for interaction type 4.
            if (this.ttSplashAd.getInteractionType() == 4) {
                this.ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean activeReported;
                    private boolean finishedReported;

                    @Override
                    public final void onIdle() {
                    }

                    @Override
                    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The flag keeps repeated progress callbacks from reporting more than one
                        // download start.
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
                                // When adInfo is present, the completed download's ad is cached
                                // under its cacheKey through TtAdLoader, once per listener.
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
            adContainer.removeAllViews();
            splashView = this.ttSplashAd.getSplashView();
        } else if ("gdt".equalsIgnoreCase(this.platform)) {
            // GdtAdLoader renders into the container itself, so this returns before the shared
            // addView step.
            GdtAdLoader.showSplash(adContainer);
            return true;
        } else if (!"jd".equalsIgnoreCase(this.platform)) {
            return false;
        } else {
            // A "jd" platform returns true even when JdHelper.splashLoader is null and nothing is
            // shown.
            if (JdHelper.splashLoader != null) {
                JdHelper.splashLoader.show(adContainer);
            }
            return true;
        }
        // Only the "wn" and "tt" branches reach this point, each having cleared the container and
        // fetched its view.
        adContainer.addView(splashView);
        return true;
    }

    @Override
    public final BannerListener getListener() {
        return this.listener;
    }

    @Override
    public final void setListener(BannerListener listener) {
        this.listener = listener;
    }
}
