/*
 * Lifecycle observer that, when its owner reaches ON_DESTROY, tells SlideBackController2 to drop
 * its previous activity and search again, which turns sliding off if no replacement is found.
 */
package com.bytedance.android.gaia.activity.slideback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DestroyObserver implements LifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Must be set before ON_DESTROY arrives, because onDestroy uses it without a null check.
     */
    SlideBackController2 controller;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3456).isSupported) {
            return;
        }
        controller.onPreviousActivityDestroyed2();
    }
}
