// Stand-in for the Kuaishou ad SDK's init config (com.kwad.sdk.api), which is not available here.
// Own code written from its caller (tt/AdCache).
package com.kwad.sdk.api;

/**
 * 快手 SDK 初始化参数
 */
public final class SdkConfig {
    private String appId;
    private boolean debug;

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
