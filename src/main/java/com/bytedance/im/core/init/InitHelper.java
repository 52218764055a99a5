package com.bytedance.im.core.init;

import com.bytedance.im.core.internal.utils.IMLog;

/**
 * State of the first pull after login: the interval the server asks the client to wait between
 * pulls, and whether the settings are ready.
 */
public final class InitHelper {
    private static final InitHelper INSTANCE = new InitHelper();
    private static volatile boolean settingsReady;
    private long interval;

    public static InitHelper getInstance() {
        return INSTANCE;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(Long interval) {
        this.interval = interval == null ? 0L : interval;
    }

    public void resetInterval() {
        interval = 0L;
    }

    public static boolean isSettingsReady() {
        return settingsReady;
    }

    public static void onSettingsReady() {
        settingsReady = true;
        IMLog.i("InitHelper", "settings ready");
    }
}
