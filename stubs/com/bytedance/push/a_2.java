// Stand-in for the ByteDance push SDK: the app's identity handed to the push server (app id,
// name, channel, version name and codes); the setters are overloads by type.
package com.bytedance.push;

public class a_2 {
    public int aid;
    public String appName;
    public String channel;
    public String version;
    public int versionCode;
    public int updateVersionCode;

    public void a(int aid) {
        this.aid = aid;
    }

    public void a(String version) {
        this.version = version;
    }

    public void b(String channel) {
        this.channel = channel;
    }

    public void b(int versionCode) {
        this.versionCode = versionCode;
    }

    public void c(String appName) {
        this.appName = appName;
    }

    public void c(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }
}
