/*
 * Holds the request parameters for one ad slot. The constructor is private, so objects come only
 * from the nested builder, which writes into a single instance that build hands back. On the slot
 * itself, only adId and extra have public setters, so the loader can fill them for each load.
 */
package com.pelridex.union.sdk;

/**
 * 广告位请求参数，由 {@link AdSlotBuilder} 构建
 */
public final class AdSlot2 {

    private String slotId; // 广告位Id
    private String adId; // 当前广告源的广告id，加载时写入
    private String extra; // 本次请求的唯一标识，加载时写入
    /**
     * Stays 1 when the builder never sets it.
     */
    private int attemptCount = 1; // 请求广告条数
    private float rateX; // 模板宽度
    private float rateY; // 模板高度
    private int width; // 图片宽度，未设置为0
    private int height; // 图片高度，未设置为0
    private String tag;
    private int mode; // 方向
    private int style;
    private int refreshInterval; // Banner轮播间隔（秒）

    private AdSlot2() {
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        // Written at load time, after build, which is why this field has a setter and the
        // builder-only fields do not.
        this.adId = adId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public float getRateX() {
        return rateX;
    }

    public float getRateY() {
        return rateY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTag() {
        return tag;
    }

    public int getMode() {
        return mode;
    }

    public int getStyle() {
        return style;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public static final class AdSlotBuilder {

        /**
         * There is one slot per builder: calling build twice returns the same object, and builder
         * setters called after build still change it.
         */
        private final AdSlot2 slot = new AdSlot2();

        public AdSlotBuilder setSlotId(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public AdSlotBuilder setAttemptCount(int attemptCount) {
            slot.attemptCount = attemptCount;
            return this;
        }

        /**
         * 模板尺寸（dp），任一为0时开屏按图片尺寸请求
         */
        public AdSlotBuilder setRate(float x, float y) {
            slot.rateX = x;
            slot.rateY = y;
            return this;
        }

        public AdSlotBuilder setMode(int mode) {
            slot.mode = mode;
            return this;
        }

        public AdSlotBuilder setRefreshInterval(int refreshInterval) {
            slot.refreshInterval = refreshInterval;
            return this;
        }

        public AdSlot2 build() {
            return slot;
        }
    }
}
