/*
 * Fills a feed ad slot by mapping each source name, ignoring case, to the GDT native express or TT
 * feed loader. It passes itself as the FillListener so that a failure moves on to the next source.
 * Any other name stops the chain with an unsupported-source error.
 */
package com.pelridex.union.sdk.fill;

import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.adapter.AdResponse;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.TtAdLoader;

import java.util.List;

/**
 * 信息流广告补量
 */
public final class InfoFlowFillTask extends FillTask {

    private final FeedAd.FeedLoadListener listener;

    public InfoFlowFillTask(AdSlot2 adSlot, List<AdResponse.AdItem> adItems, FeedAd.FeedLoadListener listener) {
        super(adSlot, adItems, "信息流");
        this.listener = listener;
    }

    @Override
    void load(String name) {
        if ("gdt".equalsIgnoreCase(name)) {
            GdtAdLoader.loadNativeExpress(adSlot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(name)) {
            TtAdLoader.loadFeedAd(adSlot, listener, this, "");
        } else {
            unsupported(name);
        }
    }

    @Override
    void onError(int code, String message) {
        // With a null listener the final error is only logged by fail.
        if (listener != null) listener.onError(code, message);
    }
}
