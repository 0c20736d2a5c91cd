/*
 * Adapts a TT or GDT native express ad to the FeedAd interface, so callers get one View and one
 * destroy whatever the source. The TT constructor attaches click, show and download listeners and
 * starts rendering at once, while the GDT constructor only stores the ready view. Click and show
 * events from TT reach both the FeedListener and AdEventReporter. getView returns whichever ad
 * object matches the source.
 */
package com.pelridex.union.sdk.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.TtAdLoader;

public final class NativeExpressAdHolder implements FeedAd {

    private FeedListener listener;
    private final AdInfo adInfo;
    private final String source;

    private TTNativeExpressAd ad;
    private NativeExpressADView nativeView;

    public NativeExpressAdHolder(TTNativeExpressAd ad, AdInfo adInfo) {
        this.source = "tt";
        this.ad = ad;
        this.adInfo = adInfo;
        // With a null TT ad the holder is still built, but no listeners are attached and getView
        // later returns null.
        if(this.ad != null) {
            this.ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    // listener is read when the callback fires rather than captured, so a
                    // setListener call made after construction still receives these events.
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    AdEventReporter.reportAdClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if(listener != null) {
                        listener.onShow(view);
                    }
                    AdEventReporter.reportAdShow(adInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int errCode) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });
            // A download listener is added only for interaction type 4; it reports the first start
            // and the first finish once each, and on finish it caches the AdInfo in TtAdLoader.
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
            // Rendering starts in the constructor, before any caller can set a listener, so an
            // onAdShow that arrives before setListener is reported to AdEventReporter only.
            ad.render();
        }
    }

    public NativeExpressAdHolder(NativeExpressADView ad, AdInfo adInfo) {
        this.source = "gdt";
        nativeView = ad;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        // The source tag, not which field is non-null, picks the view; an unknown tag or a
        // destroyed holder yields null.
        if ("tt".equalsIgnoreCase(source)) {
            if (ad != null) {
                return ad.getExpressAdView();
            }
        }
        if ("gdt".equalsIgnoreCase(source)) {
            if (nativeView != null) {
                return nativeView;
            }
        }
        return null;
    }

    // 释放广告资源
    @Override
    public void destroy() {
        // Each reference is nulled after release, so a second destroy does nothing and getView
        // returns null from then on.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        if (nativeView != null) {
            nativeView.destroy();
            nativeView = null;
        }
    }

    @Override
    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

}
