package com.bytedance.bdp.appbase.process;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Launch counters shared by all process records: a later launch always gets a higher number, so
 * the numbers rank recency.
 */
final class LaunchCountCreator {
    private static final AtomicInteger APP_LAUNCH_COUNT = new AtomicInteger();
    private static final AtomicInteger PROCESS_LAUNCH_COUNT = new AtomicInteger();

    private LaunchCountCreator() {
    }

    static int getAndIncreaseAppLaunchCount() {
        return APP_LAUNCH_COUNT.getAndIncrement();
    }

    static int getAndIncreaseProcessLaunchCount() {
        return PROCESS_LAUNCH_COUNT.getAndIncrement();
    }
}
