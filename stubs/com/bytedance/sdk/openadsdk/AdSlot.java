// Stand-in for the ByteDance/Pangle "TT" ad SDK (com.bytedance.sdk.openadsdk), which is not available:
// the ad request slot the loaders build, written from its callers.
package com.bytedance.sdk.openadsdk;

/**
 * 广告请求位：代码位id、条数、模板尺寸、奖励信息
 */
public class AdSlot {
    String codeId;
    int adCount;
    boolean supportDeepLink;
    float expressWidth;
    float expressHeight;
    int imageWidth;
    int imageHeight;
    String rewardName;
    int rewardAmount;
    String userId;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        // 模板广告的期望尺寸(dp)
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        // 图片广告的期望尺寸(px)
        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
