// Stand-in for the WN ad SDK's ad request (com.pelridex.sdk.WNAdSlot), which is not available
// here. Own code written from the caller (tt/RewardVideoLoader).
package com.pelridex.sdk;

/**
 * WN 广告位请求参数
 */
public class WNAdSlot {
    private String slotId;
    private int orientation;
    private int adCount;

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private final WNAdSlot slot = new WNAdSlot();

        public Builder setSlotId(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public WNAdSlot build() {
            return slot;
        }
    }
}
