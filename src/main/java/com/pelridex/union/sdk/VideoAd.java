/*
 * A loaded reward video shown for an Activity. Its listener hears show, click, close, completion,
 * skip and the reward check, and a load listener receives either the ad or an error.
 */
package com.pelridex.union.sdk;

import android.app.Activity;

/**
 * 激励视频广告
 */
public interface VideoAd {

    VideoListener getListener();

    void setListener(VideoListener listener);

    void show(Activity activity);

    interface VideoListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * 奖励验证：是否有效、奖励数量、奖励名称
         */
        void onReward(boolean verify, int amount, String name);

        void onVideoSkipped();
    }

    interface VideoLoadListener {
        void onLoaded(VideoAd ad);

        void onError(int code, String message);
    }
}
