// Stand-in for the device register SDK: told when ids are reset on a child-mode switch.
package com.ss.android.deviceregister;

public interface DeviceResetListener {
    void onReset(boolean childMode, long resetTime);
}
