package com.brasaren.api.listener;

/**
 * 激励视频广告回调，由游戏实现
 */
public interface HRRewardVideoListener extends HRAdListener {
    /** 奖励回调：verify 是否通过校验，amount 奖励数量，name 奖励名称 */
    void onReward(boolean verify, int amount, String name);
}
