package com.pelridex.union.sdk.adapter;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 一条已填充广告的信息，用于事件上报和下载安装的缓存
 */
public final class AdInfo {

    public String slotId; // 广告位ID
    public String source; // 广告平台来源
    public String uuid; // 请求唯一标识
    public String unitId; // 广告ID
    public int scene; // 广告场景
    public String origin; // 广告编号/名称
    public String appInfo; // 应用信息
    public String downloadPkgName; // 下载APP包名
    public String downloadAppName; // 下载APP名称
    public String link; // 下载链接
    public String title; // 标题
    public boolean isApp; // 是否APP广告(下载)
    public String video; // 视频地址
    public int duration; // 视频时长
    public String img; // 图片地址
    public int type; // 广告类型
    public int ecpm; // eCPM价格
    public String ecpmLevel; // eCPM等级划分
    public String extra;
    public String tag;
    public float rateX;
    public float rateY;
    public boolean cacheable; // 下载类广告，安装前缓存
    public String cacheKey; // 缓存键：下载APP包名
    public int orientation; // 屏幕方向

    public AdInfo(String slotId, String unitId, String uuid) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.uuid = uuid;
    }

    public static AdInfo create(String slotId, String adId, String uuid, Object ad) {
        return create(slotId, adId, uuid, 0, ad);
    }

    /**
     * Fills what the ad object exposes. For TT ads that is the network and whether it is a
     * download ad (interaction type 4); other ad objects leave every field but the ids at its
     * default. cacheKey takes the download package name, which no ad object here exposes, so it
     * stays null until a caller sets it.
     */
    public static AdInfo create(String slotId, String adId, String uuid, int type, Object ad) {
        AdInfo info = new AdInfo(slotId, adId, uuid);
        info.type = type;
        int interactionType = 0;
        if (ad instanceof TTNativeExpressAd) {
            interactionType = ((TTNativeExpressAd) ad).getInteractionType();
        } else if (ad instanceof TTRewardVideoAd) {
            interactionType = ((TTRewardVideoAd) ad).getInteractionType();
        } else if (ad instanceof TTSplashAd) {
            interactionType = ((TTSplashAd) ad).getInteractionType();
        } else {
            return info;
        }
        info.source = "tt";
        info.isApp = interactionType == 4;
        info.cacheable = info.isApp;
        return info;
    }
}
