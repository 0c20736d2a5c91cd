// Stand-in for the JD ad SDK's ad slot (com.jd.ad.sdk.c.a_2 with its builder a_3, the names the
// app's release build gave them), which is not available here. Own code written from its callers
// (adload/AdManager, tt/JdHelper).
package com.jd.ad.sdk.c;

/**
 * 广告位参数，由 {@link a_3} 构建
 */
public final class a_2 {
    private String codeId; // 广告位 id
    private float width; // 宽（dp），0 为铺满
    private float height; // 高（dp），0 为自适应
    private boolean showClose; // 是否显示关闭/跳过按钮
    private int countdown; // 开屏倒计时（秒），0 为不自动关闭

    public String getCodeId() {
        return codeId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public int getCountdown() {
        return countdown;
    }

    public static final class a_3 {
        private final a_2 slot = new a_2();

        public a_3 a(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public a_3 a(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public a_3 a(boolean showClose) {
            slot.showClose = showClose;
            return this;
        }

        public a_3 a(int countdown) {
            slot.countdown = countdown;
            return this;
        }

        public a_2 a() {
            return slot;
        }
    }
}
