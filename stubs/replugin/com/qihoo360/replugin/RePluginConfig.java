// Stand-in for RePlugin (com.qihoo360.replugin): the host's settings for the plug-in framework.
package com.qihoo360.replugin;

public class RePluginConfig {
    private RePluginEventCallbacks eventCallbacks;
    private RePluginCallbacks callbacks;
    /**
     * Kept only: nothing here reads these three settings, while RePlugin uses them when it checks
     * and loads plug-ins.
     */
    private boolean verifySign;
    private boolean useHostClassIfNotFound;
    private boolean optimizeArtLoadDex;

    public RePluginConfig setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }

    public RePluginConfig setCallbacks(RePluginCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public RePluginConfig setUseHostClassIfNotFound(boolean use) {
        this.useHostClassIfNotFound = use;
        return this;
    }

    public RePluginConfig setOptimizeArtLoadDex(boolean optimize) {
        this.optimizeArtLoadDex = optimize;
        return this;
    }
}
