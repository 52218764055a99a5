/*
 * Holds the mutable settings of one location request as plain fields with getters and setters. A
 * few members go past plain access: setInterval clamps the value, getTimeout falls back to maxWait
 * when the timeout is zero, and describeAccuracy and describeState turn int codes into short
 * labels. Only state is volatile, so a value written with setState on one thread is visible to
 * getState on another. Defaults are Battery_Saving mode, priority 1, maxWait 10000, timeout 3000,
 * accuracy 0 and enabled true.
 */
package com.bytedance.location;

import com.bytedance.bdlocation.entity.NetworkUploadInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class LocationOption2 {

    public static ChangeQuickRedirect patchRedirect;
    private int accuracy = 0;
    private boolean enabled = true;
    private long interval;
    /**
     * Also the fallback value getTimeout uses when the timeout is zero.
     */
    private long maxWait = 10000;
    private LocationMode mode = LocationMode.Battery_Saving;
    private long minDistance;
    private boolean offline;
    private int priority = 1;
    /**
     * Codes 0 to 6 have the meanings that describeState gives them.
     */
    private volatile int state = 0;
    private String tag;
    /**
     * No setter is shown here; getTimeout replaces a zero value with maxWait.
     */
    private long timeout = 3000L;
    private List<NetworkUploadInfo> uploadInfos;

    public long getInterval() {
        return this.interval;
    }

    public LocationMode getMode() {
        return this.mode;
    }

    public long getMinDistance() {
        return this.minDistance;
    }

    public List<NetworkUploadInfo> getUploadInfos() {
        return this.uploadInfos;
    }

    public String getTag() {
        return this.tag;
    }

    public int getPriority() {
        return this.priority;
    }

    public long getMaxWait() {
        return this.maxWait;
    }

    public int getState() {
        return this.state;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public long getTimeout() {
        // The fallback is written back, so after the first read a later setMaxWait no longer
        // changes the timeout.
        if (this.timeout == 0) {
            this.timeout = this.maxWait;
        }
        return this.timeout;
    }

    public String describeAccuracy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4749);
        if (result.isSupported) {
            return (String) result.result;
        }
        int i = this.accuracy;
        // 0 gives "no", 1 gives "default_accuracy", and any other value gives its decimal text;
        // for example 5 gives "5".
        if (i != 0) {
            return i != 1 ? "" + this.accuracy : "default_accuracy";
        }
        return "no";
    }

    public String describeState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4750);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Code 4 shares the default branch, so it comes out as "4", as any unknown code does.
        switch (this.state) {
            case 0:
                return "init";
            case 1:
                return "requesting_network";
            case 2:
                return "requesting_gps";
            case 3:
                return "requesting_both";
            case 4:
            default:
                return String.valueOf(this.state);
            case 5:
                return "cancel";
            case 6:
                return "end";
        }
    }

    /**
     * No range check; codes outside 0 to 6 come out as numbers in describeState.
     */
    public void setState(int i) {
        this.state = i;
    }

    public void setAccuracy(int i) {
        this.accuracy = i;
    }

    public void setPriority(int i) {
        this.priority = i;
    }

    public void setMaxWait(long j) {
        this.maxWait = j;
    }

    public void setMode(LocationMode locationMode) {
        this.mode = locationMode;
    }

    public void setMinDistance(long j) {
        this.minDistance = j;
    }

    public void setInterval(long j) {
        // Values of zero or less give 0, values from 1 to 999 are raised to 1000, and larger
        // values are kept; for example -3 gives 0, 500 gives 1000 and 2500 gives 2500.
        if (j <= 0) {
            this.interval = 0;
        } else if (j < 1000) {
            this.interval = 1000;
        } else {
            this.interval = j;
        }
    }

    public void setOffline(boolean z) {
        this.offline = z;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    public void setUploadInfos(List<NetworkUploadInfo> list) {
        this.uploadInfos = list;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public enum LocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy;

        public static ChangeQuickRedirect patchRedirect;
    }
}
