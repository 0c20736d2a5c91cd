/*
 * Callbacks shared by the reward, interstitial and full-screen video listener interfaces, which
 * extend it.
 */
package com.brasaren.api.listener;

/**
 * 广告回调，由游戏实现；各广告类型的监听在此之上
 */
public interface HRAdListener {
    /** 加载成功，可以调用 show */
    void onAdLoad();

    /** 加载或展示失败 */
    void onAdError(int code, String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
