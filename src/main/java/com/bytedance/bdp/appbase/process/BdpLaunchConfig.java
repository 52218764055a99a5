/*
 * Holds the launch options in protected fields that subclasses fill in. This class only exposes
 * them through getters, checks that an app id is present, and formats them for logs.
 */
package com.bytedance.bdp.appbase.process;

/**
 * What a launch asks of the process it runs in; app types extend it with their own options.
 */
public abstract class BdpLaunchConfig {
    /**
     * None of these fields is set here, so each keeps 0, null or false until a subclass assigns
     * it.
     */
    protected int techType;
    protected String appId;
    protected String versionType;
    protected String extra;
    protected boolean forceInSubProcessMultiIns;
    protected boolean forceInHostProcess;
    protected boolean forceSingleInstance;
    protected boolean forceColdBoot;
    protected boolean forceHotBoot;
    protected boolean needClearTask;
    protected String hotRestartVersion;

    public int getTechType() {
        return techType;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersionType() {
        return versionType;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isForceInSubProcessMultiIns() {
        return forceInSubProcessMultiIns;
    }

    public boolean isForceInHostProcess() {
        return forceInHostProcess;
    }

    public boolean isForceSingleInstance() {
        return forceSingleInstance;
    }

    public boolean isForceColdBoot() {
        return forceColdBoot;
    }

    public boolean isForceHotBoot() {
        return forceHotBoot;
    }

    public boolean isNeedClearTask() {
        return needClearTask;
    }

    public String getHotRestartVersion() {
        return hotRestartVersion;
    }

    /**
     * A launch needs the app it opens.
     */
    public boolean isValid() {
        // A null or empty app id makes the config invalid; no other field is checked.
        return appId != null && !appId.isEmpty();
    }

    @Override
    public String toString() {
        // getSimpleName names the concrete subclass, so the output begins with something like
        // "XConfig{appId=..."; extra, needClearTask and hotRestartVersion are left out.
        return getClass().getSimpleName() + "{appId=" + appId + ", techType=" + techType + ", versionType=" + versionType
                + ", forceInHostProcess=" + forceInHostProcess + ", forceInSubProcessMultiIns=" + forceInSubProcessMultiIns
                + ", forceSingleInstance=" + forceSingleInstance + ", forceColdBoot=" + forceColdBoot
                + ", forceHotBoot=" + forceHotBoot + "}";
    }
}
