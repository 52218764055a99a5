package com.tt.miniapphost.entity;

/**
 * A mini-program that is running: its app id and the unique id of its launch.
 */
public class AppRunningEntity {
    private final String appId;
    private final String uniqueId;

    public AppRunningEntity(String appId, String uniqueId) {
        this.appId = appId;
        this.uniqueId = uniqueId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
