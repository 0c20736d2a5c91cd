/*
 * Fills an interstitial slot by mapping each source name, ignoring case, to the GDT, TT or
 * JdHelper interstitial loader. It passes itself as the FillListener so that a failure moves on to
 * the next source. Unknown names stop the chain with an unsupported-source error.
 */
package com.pelridex.union.sdk.fill;

import android.app.Activity;

import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.RewardAd;
import com.pelridex.union.sdk.adapter.AdResponse;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.JdHelper;
import com.pelridex.union.sdk.tt.TtAdLoader;

import java.util.List;

/**
 * 插屏广告补量
 */
public final class InterstitialFillTask extends FillTask {

    private final Activity activity;
    private final RewardAd.RewardLoadListener listener;

    public InterstitialFillTask(Activity activity, AdSlot2 adSlot, List<AdResponse.AdItem> adItems,
                                RewardAd.RewardLoadListener listener) {
        super(adSlot, adItems, "插屏");
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    void load(String name) {
        if ("gdt".equalsIgnoreCase(name)) {
            // The activity is kept only for the GDT and JdHelper loaders. The TT interstitial load
            // takes no activity.
            GdtAdLoader.loadInterstitial(activity, adSlot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(name)) {
            TtAdLoader.loadInterstitialAd(adSlot, listener, this, "");
        } else if ("jd".equalsIgnoreCase(name)) {
            JdHelper.loadInterstitial(activity, adSlot, listener, this, "");
        } else {
            unsupported(name);
        }
    }

    @Override
    void onError(int code, String message) {
        if (listener != null) listener.onError(code, message);
    }
}
