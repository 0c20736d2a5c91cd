package com.brasaren.api.listener;

/**
 * 插屏广告回调，由游戏实现
 */
public interface HRInterstitialListener {
    /** 加载成功，可以调用 show */
    void onAdLoad();

    /** 加载或展示失败 */
    void onAdError(int code, String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
