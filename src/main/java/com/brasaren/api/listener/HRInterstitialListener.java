package com.brasaren.api.listener;

/**
 * 插屏广告回调，由游戏实现
 */
public interface HRInterstitialListener extends HRAdListener {
}
