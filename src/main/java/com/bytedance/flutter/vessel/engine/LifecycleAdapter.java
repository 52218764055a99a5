/*
 * Forwards a lifecycle event only when the given object is a LifecycleRegistry. Any other object,
 * null included, is ignored, and a supported PatchProxy call skips the body entirely.
 */
package com.bytedance.flutter.vessel.engine;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LifecycleAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void handleLifecycleEvent(Object obj, Lifecycle.Event event) {
        if (PatchProxy.proxy(new Object[]{obj, event}, null, changeQuickRedirect, true, 22591).isSupported) {
            return;
        }

        if ((obj instanceof LifecycleRegistry)) {
            ((LifecycleRegistry) obj).handleLifecycleEvent(event);
        }
    }
}
