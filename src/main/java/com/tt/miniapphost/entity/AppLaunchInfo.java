package com.tt.miniapphost.entity;

/**
 * A mini app in the recently-used list: what the list shows and the schema that opens it.
 */
public class AppLaunchInfo {
    public String appId;
    public String appName;
    public String icon;
    public String ttid;
    public String schema;
    public String summary;
    public String minJssdk;
    public int type;
    public int orientation;
    public int state;
    public int mark;
    /** Last use, in seconds. */
    public long timestamp;

    /** Types 2 and 7 are games. */
    public boolean isGame() {
        return type == 2 || type == 7;
    }
}
