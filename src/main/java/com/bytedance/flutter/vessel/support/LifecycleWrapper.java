/*
 * Wraps an object that must be an AndroidX Lifecycle in a Lifecycle subclass. Each of its three
 * methods first consults PatchProxy.proxy and, unless that reports support, passes the call
 * straight to the wrapped lifecycle.
 */
package com.bytedance.flutter.vessel.support;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LifecycleWrapper extends Lifecycle {
    public static ChangeQuickRedirect changeQuickRedirect;
    Lifecycle lifecycle;
    public LifecycleWrapper(Object lifecycle) {
        // The cast happens here, so an argument that is not a Lifecycle throws ClassCastException
        // at construction. A null argument is accepted and throws NullPointerException on the
        // first delegated call.
        this.lifecycle = (Lifecycle)lifecycle;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 23473).isSupported) {
            return;
        }
        lifecycle.addObserver(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 23474).isSupported) {
            return;
        }
        lifecycle.removeObserver(observer);
    }

    @Override
    public State getCurrentState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23472);
        if (result.isSupported) {
            // When the proxy handles the call, its result is returned instead of the wrapped
            // lifecycle's state.
            return (State) result.result;
        }
        return lifecycle.getCurrentState();
    }
}
