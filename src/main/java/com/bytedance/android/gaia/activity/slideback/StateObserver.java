/*
 * Lifecycle observer that keeps SlideBackController2.stopped in step with its owner's started
 * state. On ON_DESTROY it unbinds the controller's previous activity, which removes that
 * activity's observer and releases the reference.
 */
package com.bytedance.android.gaia.activity.slideback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StateObserver implements LifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    SlideBackController2 controller;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Written directly, so the controller must be set before any lifecycle event arrives.
        controller.stopped = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        controller.stopped = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3457).isSupported) {
            return;
        }
        controller.unbindPreviousActivity();
    }
}
