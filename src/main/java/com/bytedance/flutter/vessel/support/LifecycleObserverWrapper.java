/*
 * Forwards each AndroidX lifecycle event to another LifecycleObserverImpl. Every callback carries
 * the @OnLifecycleEvent annotation for its own event, so a Lifecycle that registers this wrapper
 * calls the matching method. Each method first calls PatchProxy.proxy with no arguments and its
 * own number. If that result is supported, the method returns at once; otherwise it calls the same
 * method on the wrapped observer.
 */
package com.bytedance.flutter.vessel.support;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LifecycleObserverWrapper implements LifecycleObserverImpl {
    /**
     * Static, so one value is shared by all instances and passed to every PatchProxy.proxy call in
     * this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The delegate that receives every forwarded callback, set only by the constructor. If it is
     * null, the first event that reaches a delegating line throws NullPointerException.
     */
    LifecycleObserverImpl observerImpl;

    public LifecycleObserverWrapper(LifecycleObserverImpl observerImpl) {
        this.observerImpl = observerImpl;
    }

    /**
     * ON_ANY matches every lifecycle event, so this runs for each event alongside the
     * event-specific handler.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23468).isSupported) {
            return;
        }
        observerImpl.onAny();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23469).isSupported) {
            return;
        }
        observerImpl.onCreate();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23470).isSupported) {
            return;
        }
        observerImpl.onDestroy();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23471).isSupported) {
            return;
        }
        observerImpl.onPause();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23467).isSupported) {
            return;
        }
        observerImpl.onResume();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23466).isSupported) {
            return;
        }
        observerImpl.onStart();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23465).isSupported) {
            return;
        }
        observerImpl.onStop();
    }
}
