// Stand-in for the AppLog SDK: one app session.
package com.ss.android.common.applog;

public class Session {
    public long id;
    public String uuid;
    public long timestamp;
    public long pauseTime;
    public int duration;
    public String appVersion;
    public int versionCode;
    public boolean nonPage;
    public boolean active;
    public long eventIndex;
}
