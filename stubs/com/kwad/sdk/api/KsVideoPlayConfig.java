// Stand-in for the Kuaishou ad SDK's play options (com.kwad.sdk.api), which is not available here.
// Own code written from its caller (adapter/RewardVideoAdWrapper).
package com.kwad.sdk.api;

/**
 * 激励视频播放参数
 */
public final class KsVideoPlayConfig {
    private boolean showLandscape;

    public boolean isShowLandscape() {
        return showLandscape;
    }

    public static final class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder showLandscape(boolean showLandscape) {
            config.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
