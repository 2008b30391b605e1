/*
 * Stand-in for UC's ad-attribution SDK's settings (an ad service, not rebuilt here).
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    private String appID;
    private String appName;
    private String appChannel;

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    @Override
    public String toString() {
        return "appID=" + appID + " appName=" + appName + " appChannel=" + appChannel;
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
