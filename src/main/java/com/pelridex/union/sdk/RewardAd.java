/*
 * A loaded full-screen ad shown for an Activity, with callbacks for show, click and close. A load
 * listener receives either the ad or an error.
 */
package com.pelridex.union.sdk;

import android.app.Activity;

/**
 * 插屏（全屏）广告
 */
public interface RewardAd {

    RewardListener getListener();

    void setListener(RewardListener listener);

    void show(Activity activity);

    interface RewardListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    interface RewardLoadListener {
        void onLoaded(RewardAd ad);

        void onError(int code, String message);
    }
}
