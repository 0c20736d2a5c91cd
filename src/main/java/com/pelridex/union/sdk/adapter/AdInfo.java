package com.pelridex.union.sdk.adapter;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.Map;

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
     * Fills what the ad object exposes: for TT ads (interaction type 4) and Kuaishou ads
     * (interaction type 1) whether it is a download ad, and the app it downloads, whose package
     * name is the cache key until that app is installed. Other ad objects leave every field but
     * the ids at its default.
     */
    public static AdInfo create(String slotId, String adId, String uuid, int type, Object ad) {
        AdInfo info = new AdInfo(slotId, adId, uuid);
        info.type = type;
        Map<String, Object> media;
        if (ad instanceof TTNativeExpressAd) {
            info.isApp = ((TTNativeExpressAd) ad).getInteractionType() == 4;
            media = ((TTNativeExpressAd) ad).getMediaExtraInfo();
        } else if (ad instanceof TTRewardVideoAd) {
            info.isApp = ((TTRewardVideoAd) ad).getInteractionType() == 4;
            media = ((TTRewardVideoAd) ad).getMediaExtraInfo();
        } else if (ad instanceof TTSplashAd) {
            info.isApp = ((TTSplashAd) ad).getInteractionType() == 4;
            media = ((TTSplashAd) ad).getMediaExtraInfo();
        } else if (ad instanceof KsRewardVideoAd) {
            info.isApp = ((KsRewardVideoAd) ad).getInteractionType() == 1;
            media = ((KsRewardVideoAd) ad).getMediaExtraInfo();
        } else {
            return info;
        }
        info.source = ad instanceof KsRewardVideoAd ? "ks" : "tt";
        info.cacheable = info.isApp;
        if (info.isApp && media != null) {
            info.downloadAppName = (String) media.get("app_name");
            info.downloadPkgName = (String) media.get("package_name");
            info.cacheKey = info.downloadPkgName;
        }
        return info;
    }
}
