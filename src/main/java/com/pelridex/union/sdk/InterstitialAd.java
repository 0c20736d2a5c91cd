/*
 * A loaded ad that is shown into a caller's ViewGroup, reports show, click and close through its
 * listener, and is released with destroy. Loading reports either the ad or an error code and
 * message.
 */
package com.pelridex.union.sdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Banner广告
 */
public interface InterstitialAd {

    void destroy();

    InterstitialListener getListener();

    void setListener(InterstitialListener listener);

    /**
     * 在容器中展示广告
     */
    boolean show(Activity activity, ViewGroup container);

    interface InterstitialListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    interface InterstitialLoadListener {
        void onLoaded(InterstitialAd ad);

        void onError(int code, String message);
    }
}
