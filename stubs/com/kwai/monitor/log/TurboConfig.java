/*
 * Stand-in for Kuaishou's ad-attribution SDK's settings (an ad service, not rebuilt here).
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    private String appId;
    private String appName;
    private String appChannel;
    private OAIDProxy oaidProxy;
    private boolean enableDebug;

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName + " appChannel=" + appChannel
                + " oaid=" + (oaidProxy == null ? null : oaidProxy.getOAID()) + " enableDebug=" + enableDebug;
    }

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            config.oaidProxy = oaidProxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
