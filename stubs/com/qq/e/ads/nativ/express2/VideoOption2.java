// Stand-in for the Tencent "GDT" ad SDK (com.qq.e), which is not available. The GDT path never initialises
// here, so this is the plainest form: every load answers "no ad" and there is never an ad to show.
package com.qq.e.ads.nativ.express2;

/**
 * 视频播放选项（模板2.0）
 */
public class VideoOption2 {
    boolean autoPlayMuted;
    boolean detailPageMuted;
    AutoPlayPolicy autoPlayPolicy;

    public enum AutoPlayPolicy {
        ALWAYS
    }

    public static class Builder {
        private final VideoOption2 option = new VideoOption2();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public VideoOption2 build() {
            return option;
        }
    }
}
