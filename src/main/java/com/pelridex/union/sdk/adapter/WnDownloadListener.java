/*
 * Turns the WN SDK's repeated download callbacks into one start report and one completion report
 * for the wrapped ad. On completion it also stores the ad's AdInfo in AdCache.ads under its
 * cacheKey.
 */
package com.pelridex.union.sdk.adapter;

import android.text.TextUtils;

import com.pelridex.sdk.WNRewardVideoAd;
import com.pelridex.union.sdk.report.AdEventReporter;
import com.pelridex.union.sdk.tt.AdCache;

import java.util.WeakHashMap;

/**
 * WN激励视频下载类广告的下载回调：下载开始、完成各上报一次，完成后按 cacheKey 缓存广告信息，
 * 安装时由 PackageReceiver 上报安装
 */
public final class WnDownloadListener implements WNRewardVideoAd.DownloadListener {

    private final RewardVideoAdWrapper wrapper;
    /**
     * Progress callbacks arrive many times per download, so these flags limit each report to one
     * per listener instance.
     */
    private boolean activeReported;
    private boolean finishedReported;

    public WnDownloadListener(RewardVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!activeReported) {
            AdEventReporter.reportAdDownloadStart(wrapper.adInfo);
            activeReported = true;
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!finishedReported) {
            // wrapper.adInfo is read at finish time, so a value set after this listener was
            // created is still used.
            AdInfo info = wrapper.adInfo;
            AdEventReporter.reportAdDownloadComplete(info);
            // An empty key or null info skips the cache write.
            if (info != null && !TextUtils.isEmpty(info.cacheKey)) {
                // The cache map is created on first use if no other code has set it yet.
                if (AdCache.ads == null) {
                    AdCache.ads = new WeakHashMap<>();
                }
                AdCache.ads.put(info.cacheKey, info);
            }
            finishedReported = true;
        }
    }
}
