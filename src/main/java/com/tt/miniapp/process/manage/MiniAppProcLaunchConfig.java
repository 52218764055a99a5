/*
 * Holds the options for one mini app launch: the fields inherited from BdpLaunchConfig plus stack,
 * style, game, translucency and webview strategy flags. Values are collected on the nested
 * Builder, and build() copies them into a new config. The config exposes only getters for the
 * fields it declares. MiniAppHostProcessInfo reads floatStyle and forceHostStack to choose a pool
 * of container classes, MiniAppSubProcessInfo reads the game, translucent, float and host-stack
 * flags to choose one of its four classes, and MiniAppLaunchInfo reads the clear-task flag.
 */
package com.tt.miniapp.process.manage;

import com.bytedance.bdp.appbase.process.BdpLaunchConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MiniAppProcLaunchConfig extends BdpLaunchConfig {
    /**
     * Read only when the host process picks its pool, where floatStyle takes precedence if both
     * are set.
     */
    private boolean forceHostStack;

    private boolean floatStyle;

    /**
     * In a sub process this selects a host-stack class; together with floatStyle or isTranslucent
     * it selects the floating host-stack variant.
     */
    private boolean inHostStack;

    /**
     * Compared with MiniAppSubProcessInfo.isGame(), which returns false, so a game config never
     * reuses a sub process's cached activity class.
     */
    private boolean isGame;

    private boolean isTranslucent;

    private int ttWebviewDependStrategy;

    public int getTtWebviewDependStrategy() {
        return ttWebviewDependStrategy;
    }

    public boolean isFloatStyle() {
        return this.floatStyle;
    }

    public boolean isForceHostStack() {
        return this.forceHostStack;
    }

    public boolean isGame() {
        return this.isGame;
    }

    public boolean isInHostStack() {
        return this.inHostStack;
    }

    public boolean isTranslucent() {
        return this.isTranslucent;
    }

    /**
     * Copies every builder value, including the fields declared in BdpLaunchConfig, so changing
     * the builder afterwards does not alter this config. The webview strategy and
     * hotRestartVersion are read straight from the builder's fields because the builder has no
     * getters for them.
     */
    public MiniAppProcLaunchConfig(Builder builder) {
        this.techType = builder.getTechType();
        this.appId = builder.getAppId();
        this.versionType = builder.getVersionType();
        this.extra = builder.getExtra();
        this.forceInSubProcessMultiIns = builder.isForceInSubProcessMultiIns();
        this.forceInHostProcess = builder.isForceInHostProcess();
        this.forceSingleInstance = builder.isForceSingleInstance();
        this.forceColdBoot = builder.isForceColdBoot();
        this.forceHotBoot = builder.isForceHotBoot();
        this.isGame = builder.isGame();
        this.isTranslucent = builder.isTranslucent();
        this.inHostStack = builder.isInHostStack();
        this.forceHostStack = builder.isForceHostStack();
        this.floatStyle = builder.isFloatStyle();
        this.needClearTask = builder.isNeedClearTask();
        this.ttWebviewDependStrategy = builder.ttWebViewDependStrategy;
        this.hotRestartVersion = builder.hotRestartVersion;
    }

    /**
     * Options that are never set keep Java defaults: false for flags, zero for techType and the
     * webview strategy, and null for strings. Each setter returns this for chaining.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private String appId;

        private String extra;

        private boolean floatStyle;

        private boolean forceColdBoot;

        private boolean forceHostStack;

        private boolean forceHotBoot;

        private boolean forceInHostProcess;

        private boolean forceInSubProcessMultiIns;

        private boolean forceSingleInstance;

        private boolean inHostStack;

        private boolean isGame;

        private boolean isTranslucent;

        private boolean needClearTask;

        private int techType;

        private String versionType;

        private String hotRestartVersion;

        private int ttWebViewDependStrategy;

        public String getAppId() {
            return this.appId;
        }

        public String getExtra() {
            return this.extra;
        }

        public int getTechType() {
            return this.techType;
        }

        public String getVersionType() {
            return this.versionType;
        }

        public boolean isFloatStyle() {
            return this.floatStyle;
        }

        public boolean isForceColdBoot() {
            return this.forceColdBoot;
        }

        public boolean isForceHostStack() {
            return this.forceHostStack;
        }

        public boolean isForceHotBoot() {
            return this.forceHotBoot;
        }

        public boolean isForceInHostProcess() {
            return this.forceInHostProcess;
        }

        public boolean isForceInSubProcessMultiIns() {
            return this.forceInSubProcessMultiIns;
        }

        public boolean isForceSingleInstance() {
            return this.forceSingleInstance;
        }

        public boolean isGame() {
            return this.isGame;
        }

        public boolean isInHostStack() {
            return this.inHostStack;
        }

        public boolean isNeedClearTask() {
            return this.needClearTask;
        }

        public boolean isTranslucent() {
            return this.isTranslucent;
        }

        public MiniAppProcLaunchConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76219);
            if (result.isSupported)
                return (MiniAppProcLaunchConfig) result.result;
            // Each call creates a fresh config from the builder's current state, so one builder
            // can produce several configs.
            return new MiniAppProcLaunchConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * A sub process treats floatStyle and translucent alike when it chooses a floating class;
         * only the host process looks at floatStyle alone.
         */
        public Builder setFloatStyle(boolean floatStyle) {
            this.floatStyle = floatStyle;
            return this;
        }

        public Builder setForceColdBoot(boolean forceColdBoot) {
            this.forceColdBoot = forceColdBoot;
            return this;
        }

        public Builder setForceHostStack(boolean forceHostStack) {
            this.forceHostStack = forceHostStack;
            return this;
        }

        public Builder setForceHotBoot(boolean forceHotBoot) {
            this.forceHotBoot = forceHotBoot;
            return this;
        }

        public Builder setForceInHostProcess(boolean forceInHostProcess) {
            this.forceInHostProcess = forceInHostProcess;
            return this;
        }

        public Builder setForceInSubProcessMultiIns(boolean forceInSubProcessMultiIns) {
            this.forceInSubProcessMultiIns = forceInSubProcessMultiIns;
            return this;
        }

        public Builder setForceSingleInstance(boolean forceSingleInstance) {
            this.forceSingleInstance = forceSingleInstance;
            return this;
        }

        /**
         * Setting this to true stops a sub process from reusing its cached activity class for this
         * launch.
         */
        public Builder setGame(boolean isGame) {
            this.isGame = isGame;
            return this;
        }

        public Builder setHotRestartVersion(String hotRestartVersion) {
            this.hotRestartVersion = hotRestartVersion;
            return this;
        }

        /**
         * Consulted by sub processes only; the host process relies on forceHostStack instead.
         */
        public Builder setInHostStack(boolean inHostStack) {
            this.inHostStack = inHostStack;
            return this;
        }

        public Builder setNeedClearTask(boolean needClearTask) {
            this.needClearTask = needClearTask;
            return this;
        }

        public Builder setTTWebViewDependStrategy(int ttWebViewDependStrategy) {
            this.ttWebViewDependStrategy = ttWebViewDependStrategy;
            return this;
        }

        public Builder setTechType(int techType) {
            this.techType = techType;
            return this;
        }

        public Builder setTranslucent(boolean isTranslucent) {
            this.isTranslucent = isTranslucent;
            return this;
        }

        public Builder setVersionType(String versionType) {
            this.versionType = versionType;
            return this;
        }
    }
}
