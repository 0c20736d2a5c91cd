/*
 * Wraps one banner-style ad for the host and routes display by a source tag. "tt" holders carry a
 * TTNativeExpressAd and an AdInfo, while "gdt" and "jd" holders carry only the tag and defer to
 * static state in GdtAdLoader or JdHelper. For TT, show attaches interaction, dislike and, for
 * some ads, download listeners, then calls render; the rendered view goes into the given container
 * once rendering succeeds. Click, show and download events are reported through AdEventReporter
 * and forwarded to the InterstitialListener set beforehand, and destroy releases the source's
 * resources and clears adInfo.
 */
package com.pelridex.union.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.JdHelper;
import com.pelridex.union.sdk.tt.TtAdLoader;

/**
 * 信息流广告
 */
public final class FeedAdHolder implements InterstitialAd {

    AdInfo adInfo;
    private final String source;

    private TTNativeExpressAd ad;
    private InterstitialListener listener;
    /**
     * Set each time the TT ad reports a show, in epoch milliseconds; 0 means no show has been seen
     * yet.
     */
    long lastShowTime = 0; // 上次显示时间

    public FeedAdHolder(TTNativeExpressAd ad, AdInfo adInfo) {
        this.source = "tt";
        this.ad = ad;
        this.adInfo = adInfo;
    }

    /**
     * adInfo is null here, and ad is null as well, so show skips the TT branch and the non-TT
     * branches make no AdEventReporter calls.
     */
    public FeedAdHolder(String source) {
        this.source = source;
        this.adInfo = null;
    }

    /**
     * Releases what this holder's source shows: the TT ad, the JdHelper banner, or else the
     * GdtAdLoader banner.
     */
    @Override
    public void destroy() {
        if (this.ad != null) {
            this.ad.destroy();
            this.ad = null;
        }
        if ("jd".equalsIgnoreCase(source)) {
            JdHelper.release();
        } else if (!"tt".equalsIgnoreCase(source)) {
            GdtAdLoader.destroyBanner();
        }
        this.adInfo = null;
    }

    @Override
    public InterstitialListener getListener() {
        return listener;
    }

    @Override
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean show(final Activity activity, final ViewGroup group) {
        if ("tt".equalsIgnoreCase(source) && ad != null) {
            // The listener is captured at this moment, so a setListener call after show does not
            // reach these callbacks; call setListener first.
            final InterstitialListener fListener = listener;
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                    // On success the container is emptied and given only the rendered view, so
                    // showing again into the same group replaces the previous ad instead of
                    // stacking it.
                    if (group != null) {
                        group.removeAllViews();
                        group.addView(view);
                    }
                }
            });
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    if (group != null) {
                        group.removeAllViews();
                    }
                    if (fListener != null) {
                        fListener.onAdClose();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            // Only ads whose interaction type is 4 get a download listener; others render without
            // download reporting.
            if (ad.getInteractionType() == 4) {
                ad.setDownloadListener(new TTAppDownloadListener() {
                    private boolean finishedReported, activeReported;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        // The flag limits the start report to the first call on this listener,
                        // however many times the SDK invokes it.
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
                        if(!finishedReported) {
                            AdEventReporter.reportAdDownloadComplete(adInfo);
                            if (adInfo != null) {
                                // After the first finished download, the AdInfo is cached in
                                // TtAdLoader under its cacheKey.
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
            // render() runs after every listener is set, so the callbacks it triggers find them in
            // place.
            ad.render();
        } else if ("gdt".equalsIgnoreCase(source)) {
            GdtAdLoader.attachBanner(group);
        } else if ("jd".equalsIgnoreCase(source)) {
            if (group != null) {
                JdHelper.banner.show(group);
            }
        }
        // Returns false on every path, including the TT one, where display happens later in
        // onRenderSuccess.
        return false;
    }
}
