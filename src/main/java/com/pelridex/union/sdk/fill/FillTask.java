/*
 * Works through a list of ad sources ordered by price, one at a time. A failure reported to
 * onMessage schedules next on the main thread. next takes the head item, writes its id into the
 * shared slot and asks the subclass to load that source by name. When no items are left, the
 * listener gets error 70004 instead.
 */
package com.pelridex.union.sdk.fill;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelridex.union.sdk.AdSlot2;
import com.pelridex.union.sdk.adapter.AdResponse;

import java.util.List;

/**
 * 补量任务：上一个广告源失败时按价格顺序加载下一个，广告源用完后回调一次错误。
 * 下一个广告源在主线程稍后开始，失败的加载器先用广告位上它自己的广告id上报错误
 */
abstract class FillTask implements FillListener {

    final AdSlot2 adSlot;
    private final List<AdResponse.AdItem> adItems; // 剩余广告源，已按价格从高到低排序
    private final String adType; // 错误信息里的广告类型

    FillTask(AdSlot2 adSlot, List<AdResponse.AdItem> adItems, String adType) {
        this.adSlot = adSlot;
        this.adItems = adItems;
        this.adType = adType;
    }

    @Override
    public final void onMessage(String source) {
        // Posting lets the failing SDK callback return before the next load starts. The source
        // argument is not used, so any loader's failure advances the same list.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
    }

    private void next() {
        if (adItems.isEmpty()) {
            fail(70004, adType + "广告加载失败：没有剩余广告源");
            return;
        }
        // remove(0) consumes the list passed to the constructor, so each source is tried at most
        // once. A retry would need a fresh list.
        AdResponse.AdItem adItem = adItems.remove(0);
        adSlot.setAdId(adItem.id);
        load(adItem.name);
    }

    /**
     * 与 adload.AdManager 相同的分发，补量任务仍是自己
     */
    abstract void load(String name);

    /**
     * 把错误交给加载监听
     */
    abstract void onError(int code, String message);

    /**
     * Unlike next, this posts nothing further, so an unsupported source or an empty list ends the
     * chain here.
     */
    final void fail(int code, String message) {
        onError(code, message);
        Log.e("UAD_LOG", message);
    }

    /**
     * 不支持的渠道
     */
    final void unsupported(String name) {
        fail(70002, adType + "广告加载失败：不支持广告源 " + name);
    }
}
