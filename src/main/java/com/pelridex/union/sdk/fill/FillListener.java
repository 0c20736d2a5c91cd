package com.pelridex.union.sdk.fill;

/**
 * 补量回调：一个广告源加载失败时通知，由补量任务按价格顺序尝试下一个广告源
 */
public interface FillListener {

    /**
     * @param source 失败的广告源名称
     */
    void onMessage(String source);
}
