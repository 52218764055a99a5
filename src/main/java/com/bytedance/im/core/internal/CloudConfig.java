package com.bytedance.im.core.internal;

/**
 * Switches the server may turn: whether the app's own settings are used (then no config is
 * fetched), and whether, and how often, p2p messages may be sent.
 */
public final class CloudConfig {
    private static volatile boolean userAppSettings = true;
    private static volatile boolean p2pEnabled = true;
    private static volatile long p2pMinInterval = 0L;

    private CloudConfig() {
    }

    public static boolean isUserAppSettings() { return userAppSettings; }

    public static boolean isP2PEnabled() { return p2pEnabled; }

    public static long getP2PMinInterval() { return p2pMinInterval; }

    public static void update(boolean useAppSettings, boolean p2p, long p2pInterval) {
        userAppSettings = useAppSettings;
        p2pEnabled = p2p;
        p2pMinInterval = p2pInterval;
    }
}
