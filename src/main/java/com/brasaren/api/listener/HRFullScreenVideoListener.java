package com.brasaren.api.listener;

/**
 * 全屏视频广告回调，由游戏实现
 */
public interface HRFullScreenVideoListener extends HRAdListener {
}
