/*
 * Loads a Banner ad for a slot from one named ad network, with the slot's ad items held by the
 * FillTask base. gdt, tt and jd map to their loaders, and each loader is given the slot, the
 * caller's listener and this task. Errors go to the listener when one is set.
 */
package com.pelridex.union.sdk.fill;

import android.app.Activity;

import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.InterstitialAd;
import com.pelridex.union.sdk.adapter.AdResponse;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.JdHelper;
import com.pelridex.union.sdk.tt.TtAdLoader;

import java.util.List;

/**
 * Banner广告补量
 */
public final class BannerFillTask extends FillTask {

    private final Activity activity;
    private final InterstitialAd.InterstitialLoadListener listener;

    public BannerFillTask(Activity activity, AdSlot2 adSlot, List<AdResponse.AdItem> adItems,
                          InterstitialAd.InterstitialLoadListener listener) {
        super(adSlot, adItems, "Banner");
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    void load(String name) {
        // Names match case-insensitively, so "TT" and "tt" both reach TtAdLoader; the tt loader is
        // the only one not given the Activity.
        if ("gdt".equalsIgnoreCase(name)) {
            GdtAdLoader.loadBanner(activity, adSlot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(name)) {
            TtAdLoader.loadBannerAd(adSlot, listener, this, "");
        } else if ("jd".equalsIgnoreCase(name)) {
            JdHelper.loadBanner(activity, adSlot, listener, this, "");
        } else {
            unsupported(name);
        }
    }

    @Override
    void onError(int code, String message) {
        if (listener != null) listener.onError(code, message);
    }
}
