/*
 * Process-wide singleton that tracks which container currently holds the shared engine. The
 * reference is weak, so a discarded container can be garbage collected and then reads as null.
 */
package com.bytedance.flutter.vessel.route.v2;

import java.lang.ref.WeakReference;

/**
 * Which container the shared engine is attached to right now.
 */
public class FlutterContainerManager {
    private static final FlutterContainerManager INSTANCE = new FlutterContainerManager();
    private WeakReference<FlutterContainer> mAttached = new WeakReference<>(null);

    public static FlutterContainerManager getInstance() {
        return INSTANCE;
    }

    public FlutterContainer getAttachedContainer() {
        return mAttached.get();
    }

    public void onContainerAttached(FlutterContainer container) {
        mAttached = new WeakReference<>(container);
    }

    public void onContainerDetached(FlutterContainer container) {
        // Identity check, so that a late detach from an old container does not clear a newer
        // container that has attached since.
        if (mAttached.get() == container) {
            mAttached = new WeakReference<>(null);
        }
    }
}
