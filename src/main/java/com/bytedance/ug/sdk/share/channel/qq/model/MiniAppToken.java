package com.bytedance.ug.sdk.share.channel.qq.model;

/** The QQ mini program a share opens (ExtraParams' token). */
public class MiniAppToken {
    private final String appId;
    private final String path;

    public MiniAppToken(String appId, String path) {
        this.appId = appId;
        this.path = path;
    }

    public String getAppId() { return appId; }

    public String getPath() { return path; }
}
