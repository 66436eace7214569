/* Stand-in for the CSJ ad SDK (an ad service, not served): called members only. */
package com.bytedance.sdk.openadsdk;

/** Stand-in: the SDK config; only the app id is checked. */
public final class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder appName(String appName) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder useMediation(boolean useMediation) { return this; }

        public TTAdConfig build() { return new TTAdConfig(appId); }
    }
}
