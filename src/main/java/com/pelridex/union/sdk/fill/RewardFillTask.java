/*
 * Fills a rewarded video slot by mapping gdt, tt and ks, ignoring case, to their loaders. Every
 * other name, null included, goes to RewardVideoLoader. The task passes itself as the FillListener
 * so each failure advances to the next price-ordered source.
 */
package com.pelridex.union.sdk.fill;

import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.VideoAd;
import com.pelridex.union.sdk.adapter.AdResponse;
import com.pelridex.union.sdk.tt.AdCache;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.RewardVideoLoader;
import com.pelridex.union.sdk.tt.TtAdLoader;

import java.util.List;

/**
 * 激励视频广告补量；gdt、tt、ks 以外的广告源走 WN
 */
public final class RewardFillTask extends FillTask {

    private final VideoAd.VideoLoadListener listener;

    public RewardFillTask(AdSlot2 adSlot, List<AdResponse.AdItem> adItems, VideoAd.VideoLoadListener listener) {
        super(adSlot, adItems, "激励视频");
        this.listener = listener;
    }

    @Override
    void load(String name) {
        if ("gdt".equalsIgnoreCase(name)) {
            GdtAdLoader.loadRewardVideo(adSlot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(name)) {
            TtAdLoader.loadVideoAd(adSlot, listener, this, "");
        } else if ("ks".equalsIgnoreCase(name)) {
            AdCache.loadKsAd(adSlot, listener, this, "");
        } else {
            // load never calls unsupported, so a rewarded chain ends only when the source list
            // runs out.
            RewardVideoLoader.loadRewardVideo(adSlot, listener, this, "");
        }
    }

    @Override
    void onError(int code, String message) {
        if (listener != null) listener.onError(code, message);
    }
}
