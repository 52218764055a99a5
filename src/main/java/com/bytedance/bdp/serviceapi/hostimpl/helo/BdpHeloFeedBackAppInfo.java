package com.bytedance.bdp.serviceapi.hostimpl.helo;

/**
 * The mini app a feedback is about, handed to the host so it may show its own feedback screen.
 */
public class BdpHeloFeedBackAppInfo {
    public String appId;
    public String appName;
    public String appIcon;
    public String versionType;
}
