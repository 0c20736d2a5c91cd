/*
 * Wraps one full-screen ad and dispatches by a source tag. "tt" holders own a TTNativeExpressAd
 * plus an AdInfo, while "gdt" and "jd" holders carry only the tag and hand display to GdtAdLoader
 * or JdHelper. For TT, show attaches an interaction listener and, for some ads, a download
 * listener, then calls render; the ad is displayed over the activity from onRenderSuccess.
 * lastShowTime is set on show and read on dismiss, linking the two callbacks to measure exposure.
 * Events go to AdEventReporter and to the RewardListener set before show.
 */
package com.pelridex.union.sdk.adapter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.JdHelper;
import com.pelridex.union.sdk.tt.TtAdLoader;

/**
 * 全屏广告
 */
public final class FullscreenAdHolder implements RewardAd {

    /**
     * Final, and null for non-TT holders, since only the TT constructor supplies it.
     */
    final AdInfo adInfo;
    private final String source;

    private TTNativeExpressAd ad;
    private RewardListener listener;
    long lastShowTime = 0; // 上次显示时间

    public FullscreenAdHolder(TTNativeExpressAd ad, AdInfo adInfo) {
        this.source = "tt";
        this.ad = ad;
        this.adInfo = adInfo;
    }

    public FullscreenAdHolder(String source) {
        this.source = source;
        this.adInfo = null;
    }

    @Override
    public RewardListener getListener() {
        return listener;
    }

    @Override
    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    /**
     * Renders the TT ad, which displays itself once rendering succeeds. Other sources are handed
     * to GdtAdLoader or JdHelper, and an unknown source does nothing.
     */
    @Override
    public void show(final Activity activity) {
        if ("tt".equalsIgnoreCase(source) && ad != null) {
            // Captured now, so the listener must be set before show for these callbacks to reach
            // it.
            final RewardListener fListener = listener;
            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    AdEventReporter.reportAdClose(adInfo);
                    // Exposure is dismissal time minus lastShowTime: an ad shown at 10000 ms and
                    // dismissed at 15000 ms reports 5000. If dismissal comes with no prior
                    // onAdShow, lastShowTime is still 0 and the whole clock value is reported.
                    AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - lastShowTime);
                    if (fListener != null) {
                        fListener.onAdClose();
                    }
                }

                @Override
                public void onAdClicked(View view, int i) {
                    AdEventReporter.reportAdClick(adInfo);
                    if (fListener != null) {
                        fListener.onAdClick();
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    lastShowTime = System.currentTimeMillis();
                    AdEventReporter.reportAdShow(adInfo);
                    if (fListener != null) {
                        fListener.onAdShow();
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    // Display waits for a successful render; on render failure nothing is shown
                    // and no listener is told.
                    ad.showInteractionExpressAd(activity);
                }
            });
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new TTAppDownloadListener() {
                    private boolean finishedReported, activeReported;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        if(!activeReported) {
                            AdEventReporter.reportAdDownloadStart(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long l, long l1, String s, String s1) {
                    }

                    @Override
                    public void onDownloadFailed(long l, long l1, String s, String s1) {
                    }

                    @Override
                    public void onDownloadFinished(long l, String s, String s1) {
                        // Start and finish are each reported once per listener, and the finish
                        // also caches the AdInfo in TtAdLoader under its cacheKey when adInfo is
                        // non-null.
                        if(!finishedReported) {
                            AdEventReporter.reportAdDownloadComplete(adInfo);
                            if (adInfo != null) {
                                TtAdLoader.cacheAd(adInfo.cacheKey, adInfo);
                            }
                            finishedReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String s, String s1) {
                    }
                });
            }
            ad.render();
        } else if ("gdt".equalsIgnoreCase(source)) {
            GdtAdLoader.showInterstitial(activity);
        } else if ("jd".equalsIgnoreCase(source)) {
            if (JdHelper.interstitial != null) {
                // The JD interstitial is shown with a null argument, and this step is skipped when
                // JdHelper.interstitial is null.
                JdHelper.interstitial.show(null);
            }
        }
    }
}
