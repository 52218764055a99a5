/*
 * Base MVP fragment that tracks its own lifecycle in three flags and forwards resume, pause, stop
 * and destroy to registered listeners. It also hands an optional lifecycle observer and permission
 * results to hooks held on the shared SlideBackConfig instance. Every override first asks
 * PatchProxy with the static changeQuickRedirect; when the result reports supported, the method
 * returns early and its body, including the super call, does not run.
 */
package com.bytedance.android.gaia.fragment.base;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.j_2;

import com.bytedance.android.gaia.SlideBackConfig;
import com.bytedance.android.gaia.collection.SynchronizedCollection;
import com.bytedance.android.gaia.listener.FragmentLifecycleListener;
import com.bytedance.frameworks.app.fragment.MvpFragment;
import com.bytedance.frameworks.base.mvp.MvpPresenter;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public abstract class BaseFragment<P extends MvpPresenter> extends MvpFragment<P> {
    /**
     * Set true in onDestroy and reset to false by onCreate, so a recreated instance starts
     * undestroyed.
     */
    protected boolean destroyed;
    /**
     * True only between onResume and the next onPause or onStop.
     */
    protected boolean resumed;

    /**
     * True from onViewCreated until onDestroyView or onDestroy.
     */
    protected boolean viewCreated;

    /**
     * Listeners notified on resume, pause, stop and destroy; null entries are skipped when
     * notifying.
     */
    private SynchronizedCollection<FragmentLifecycleListener> listeners = new SynchronizedCollection<>();

    private List<Object> pendingItems;

    private j_2 observer;

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3583).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // getObserver runs twice here: the first call may create the observer, the second returns
        // the cached one. If the hook is absent or returns null, nothing is added.
        if (getObserver() != null) {
            getLifecycle().addObserver(getObserver());
        }
        // Resets all flags on each create, since these fields are not restored from the saved
        // bundle.
        this.resumed = false;

        this.viewCreated = false;
        this.destroyed = false;
    }

    // Lazily creates the lifecycle observer from the configured factory, if any.
    private j_2 getObserver() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3584);
        if (result.isSupported) {
            return (j_2) result.result;
        }

        // Built once from the hook and cached. A null result leaves the field null, so the hook is
        // invoked again on the next call.
        if (observer == null && SlideBackConfig.instance.getFragmentStartHook() != null) {
            observer = (j_2) SlideBackConfig.instance.getFragmentStartHook().invoke();
        }
        return observer;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 3586).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        this.viewCreated = true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{requestCode, permissions, grantResults}, this, changeQuickRedirect, false, 3585).isSupported) {
            return;
        }
        // The permission result goes only to the configured callback, with this fragment passed as
        // the source; with no callback set, it is dropped.
        if (SlideBackConfig.instance.getFragmentPermissionCallback()!= null){
            SlideBackConfig.instance.getFragmentPermissionCallback().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 3587).isSupported) {
            return;
        }
        // Writes the marker before super saves state, so it is part of the saved bundle; a null
        // bundle is skipped.
        if (outState != null) {
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3582).isSupported) {
            return;
        }
        super.onStop();
        // Cleared here as well as in onPause, so the flag is false after stop even if onPause's
        // body was redirected.
        resumed = false;
        if (!listeners.isEmpty()) {
            for (FragmentLifecycleListener fragmentLifecycleListener : listeners) {
                if (fragmentLifecycleListener != null) {
                    fragmentLifecycleListener.onStop();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3591).isSupported) {
            return;
        }
        super.onDestroy();
        // Cleared here too, in case onDestroyView did not run its body.
        viewCreated = false;
        destroyed = true;

        if (!listeners.isEmpty()) {
            for (FragmentLifecycleListener fragmentLifecycleListener : listeners) {
                if (fragmentLifecycleListener != null) {
                    fragmentLifecycleListener.onDestroy();
                }
            }
            // Listeners are dropped only after each has received onDestroy. Later events on this
            // instance reach no listener until new ones are added.
            listeners.clear();
        }
        if (pendingItems != null) {
            pendingItems.clear();
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3593).isSupported) {
            return;
        }
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3590).isSupported) {
            return;
        }
        super.onResume();
        // Set after super.onResume, so the flag is already true when listeners receive onResume.
        resumed = true;
        if (!listeners.isEmpty()) {
            for (FragmentLifecycleListener fragmentLifecycleListener : listeners) {
                if (fragmentLifecycleListener != null) {
                    fragmentLifecycleListener.onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3592).isSupported) {
            return;
        }
        super.onPause();
        resumed = false;
        if (!listeners.isEmpty()) {
            for (FragmentLifecycleListener fragmentLifecycleListener : listeners) {
                if (fragmentLifecycleListener != null) {

                    fragmentLifecycleListener.onPause();
                }
            }
        }
    }

}
