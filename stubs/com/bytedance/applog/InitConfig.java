/*
 * Stand-in for ByteDance's ad-attribution SDK's settings (an ad service, not rebuilt here).
 */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean abEnable;
    private boolean autoStart;
    private boolean enablePlay;
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public String toString() {
        return "aid=" + aid + " channel=" + channel + " uriConfig=" + uriConfig + " abEnable=" + abEnable
                + " autoStart=" + autoStart + " enablePlay=" + enablePlay + " logger=" + (logger != null);
    }
}
