/*
 * A loaded ad that is shown into a caller-supplied ViewGroup. Its listener hears show, dismiss and
 * click, and a separate load listener receives either the ad or an error code and message.
 */
package com.pelridex.union.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏广告
 */
public interface BannerAd {

    /**
     * 广告源代码：gdt 为 2，其余为 1
     */
    int getCode();

    boolean show(Activity activity, ViewGroup container);

    BannerListener getListener();

    void setListener(BannerListener listener);

    interface BannerListener {
        // 开屏广告展示
        void onAdShow(View view);

        // 开屏广告跳过或倒计时结束
        void onAdDismiss();

        // 开屏广告点击
        void onAdClick(View view);
    }

    interface BannerLoadListener {
        void onLoaded(BannerAd ad);

        void onError(int code, String message);
    }
}
