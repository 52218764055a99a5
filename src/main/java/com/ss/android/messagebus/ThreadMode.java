package com.ss.android.messagebus;

/** The thread a subscriber method runs on; Subscriber's default is UI. */
public enum ThreadMode {
    UI
}
