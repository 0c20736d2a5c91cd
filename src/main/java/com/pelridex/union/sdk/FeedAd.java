/*
 * A loaded feed ad that exposes its View, reports show and click through FeedListener and frees
 * its resources on destroy. A load yields either a list of ads or an error.
 */
package com.pelridex.union.sdk;

import android.view.View;

import java.util.List;

/**
 * 信息流广告
 */
public interface FeedAd {

    View getView();

    /**
     * 释放广告资源
     */
    void destroy();

    void setListener(FeedListener listener);

    interface FeedListener {
        void onShow(View view);

        void onClick(View view);
    }

    interface FeedLoadListener {
        void onLoaded(List<FeedAd> ads);

        void onError(int code, String message);
    }
}
