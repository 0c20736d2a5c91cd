// Stand-in for the JD ad SDK's ad callback, which is not available here. Own code written from its
// callers (tt/JdHelper, tt/JdSplashListener).
package com.jd.ad.sdk.imp;

import android.view.View;

/**
 * 广告回调，都在主线程
 */
public interface AdListener {
    /** 加载成功，带广告视图 */
    void onLoaded(View view);

    void onError(int code, String message);

    /** 展示（曝光） */
    void onShow(View view);

    void onClick(View view);

    /** 关闭：点击关闭/跳过按钮或开屏倒计时结束 */
    void onClose(View view);
}
