package com.android.ttcjpaysdk.integrated.counter.store;

import com.android.ttcjpaysdk.integrated.counter.data.CounterData;

/** The open counter's state its pages read: the server's answer for the trade and the host's settings. */
public final class CounterStore {
    /** The trade as the cashier server opened it; null before it answers. */
    public static CounterData responseBean;
    /** What the host set for the counter; null when it set nothing. */
    public static HostInfo hostInfo;

    private CounterStore() {
    }

    public static class HostInfo {
        /** The title the host asked for, empty for the default. */
        public String title = "";
    }
}
