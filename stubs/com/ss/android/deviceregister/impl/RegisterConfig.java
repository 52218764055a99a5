// Stand-in for the device register SDK: the register throttle switch.
package com.ss.android.deviceregister.impl;

public class RegisterConfig {
    public static volatile boolean throttleEnabled;
}
