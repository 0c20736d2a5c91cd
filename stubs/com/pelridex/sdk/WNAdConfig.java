// Stand-in for the WN ad SDK's init config (com.pelridex.sdk.WNAdConfig), which is not available
// here. Own code written from the callers (MyApplication, adload/AdManager, UnionSdk).
package com.pelridex.sdk;

import android.content.Context;

/**
 * WN SDK 初始化参数
 */
public class WNAdConfig {
    private Context context;
    private String appId;
    private boolean debug;
    private boolean supportMultiProcess;

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public static class Builder {
        private final WNAdConfig config = new WNAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public WNAdConfig build() {
            return config;
        }
    }
}
