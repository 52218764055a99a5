package com.bytedance.flutter.vessel.route;

/**
 * How long an engine or view is kept after its last page is gone: negative keeps it, zero
 * destroys it at once, a positive value after that many milliseconds.
 */
public class RouteDestroyConfig {
    public static final RouteDestroyConfig DEFAULT_CONFIG = new RouteDestroyConfig(0);
    public static final RouteDestroyConfig DEFAULT_SPAWN_CONFIG = new RouteDestroyConfig(0);

    private final long mRetainTimeMillis;

    public RouteDestroyConfig(long retainTimeMillis) {
        mRetainTimeMillis = retainTimeMillis;
    }

    public long getRetainTimeMillis() {
        return mRetainTimeMillis;
    }
}
