package com.pelridex.union.sdk.fill;

import android.util.Log;

import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.FeedAd;
import com.pelridex.union.sdk.adapter.AdResponse;
import com.pelridex.union.sdk.tt.GdtAdLoader;
import com.pelridex.union.sdk.tt.TtAdLoader;

import java.util.List;

/**
 * 信息流广告补量：上一个广告源失败时按价格顺序加载下一个，广告源用完后回调一次错误
 */
public final class InfoFlowFillTask implements FillListener {

    private final AdSlot2 adSlot;
    private final List<AdResponse.AdItem> adItems; // 剩余广告源，已按价格从高到低排序
    private final FeedAd.FeedLoadListener listener;

    public InfoFlowFillTask(AdSlot2 adSlot, List<AdResponse.AdItem> adItems, FeedAd.FeedLoadListener listener) {
        this.adSlot = adSlot;
        this.adItems = adItems;
        this.listener = listener;
    }

    @Override
    public void onMessage(String source) {
        if (adItems.isEmpty()) {
            String errorMessage = "信息流广告加载失败：没有剩余广告源";
            if (listener != null) listener.onError(70004, errorMessage);
            Log.e("UAD_LOG", errorMessage);
            return;
        }
        AdResponse.AdItem adItem = adItems.remove(0);
        adSlot.setAdId(adItem.id);
        // 与 adload.AdManager.loadInfoFlowAd 相同的分发，补量任务仍是自己
        if ("gdt".equalsIgnoreCase(adItem.name)) {
            GdtAdLoader.loadNativeExpress(adSlot, listener, this, "");
        } else if ("tt".equalsIgnoreCase(adItem.name)) {
            TtAdLoader.loadFeedAd(adSlot, listener, this, "");
        } else {
            String errorMessage = "信息流广告加载失败：不支持广告源 " + adItem.name;
            if (listener != null) listener.onError(70002, errorMessage);
            Log.e("UAD_LOG", errorMessage);
        }
    }
}
