/*
 * Wraps a root ViewGroup and an optional FragmentActivity that host an IBdpAppView, and tracks a
 * lifecycle state that it broadcasts to registered ContainerStateListeners. dispatchResume and
 * dispatchPause set the state, notify the listeners, and then forward the call to the app view.
 * destroy sends ON_DESTROY once, detaches the app view from its parent, and drops the view, root,
 * activity and listeners. Once destroyed, dispatchResume and dispatchPause return a BdpError, and
 * getActivity and getAppRootView throw IllegalStateException. Most methods first ask
 * PatchProxy.proxy and return early when it reports isSupported.
 */
package com.bytedance.bdp.bdpbase.core.container;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdp.bdpbase.core.BdpError;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.CopyOnWriteArraySet;

public class BdpAppContainer {
    /**
     * Starts at INIT. ON_DESTROY is final, because dispatchResume and dispatchPause refuse to run
     * once it is set. Resume and pause are not checked against each other, so two pauses in a row
     * notify the listeners twice.
     */
    public enum StateEvent {
        INIT,
        ON_RESUME,
        ON_PAUSE,
        ON_DESTROY;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static final int KEYBOARD_STYLE_ADJUST_NOTHING = 0;
    /**
     * Evaluates to 1. setKeyboardStyle stores any int without checking it against these two
     * values.
     */
    public static final int KEYBOARD_STYLE_ADJUST_DIALOG = KEYBOARD_STYLE_ADJUST_NOTHING + 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    // 小程序宿主View，IBdpAppView
    private IBdpAppView mBdpAppView;
    private ViewGroup mAppRootView;
    private FragmentActivity mActivity;
    /**
     * Set only by dispatchState. destroy, getActivity and getAppRootView all compare it with
     * ON_DESTROY.
     */
    private StateEvent mCurrentState = StateEvent.INIT;
    private int mKeyboardStyle = KEYBOARD_STYLE_ADJUST_NOTHING;
    /**
     * When set, it takes precedence over the activity's window in getWindow().
     */
    private Window mWindow;

    /**
     * Iteration works on a snapshot, so a listener that registers another listener during
     * onStateChanged does not cause ConcurrentModificationException. A listener that is already
     * equal to one in the set is not added twice.
     */
    private CopyOnWriteArraySet<ContainerStateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Leaves mActivity null, so getActivity() returns null and getWindow() depends on setWindow().
     */
    public BdpAppContainer(ViewGroup appRootView) {
        this.mAppRootView = appRootView;
    }

    public BdpAppContainer(ViewGroup appRootView, FragmentActivity activity) {
        this.mAppRootView = appRootView;
        this.mActivity = activity;
    }


    public StateEvent getCurrentState() {
        return mCurrentState;
    }

    public int getKeyboardStyle() {
        return mKeyboardStyle;
    }

    public boolean isDestroyed() {
        return mCurrentState == StateEvent.ON_DESTROY;
    }

    public void registerStateListener(ContainerStateListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 14244).isSupported) {
            return;
        }
        // Null listeners are silently ignored.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14250).isSupported) {
            return;
        }
        // 已经onDestroy了，重复调用不再处理
        if (mCurrentState == StateEvent.ON_DESTROY) {
            return;
        }
        // dispatchState sets the state to ON_DESTROY before it calls the listeners, so a listener
        // that calls getActivity() or getAppRootView() while handling ON_DESTROY gets
        // IllegalStateException. The listeners are cleared only afterwards, so each one receives
        // ON_DESTROY exactly once.
        dispatchState(StateEvent.ON_DESTROY);
        // Detaching happens only when the app view is an actual View.
        if (mBdpAppView instanceof View) {
            UIUtils.removeParentView((View) mBdpAppView);
        }
        mAppRootView = null;
        mActivity = null;
        mBdpAppView = null;
        listeners.clear();
    }

    public BdpError dispatchPause() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14249);
        if (result.isSupported) {
            return (BdpError) result.result;
        }
        // Returns error code -1 without changing the state or calling the app view. A null return
        // means success.
        if (mCurrentState == StateEvent.ON_DESTROY) {
            return new BdpError(-1, "can not dispatch pause on destroyed instance");
        }
        dispatchState(StateEvent.ON_PAUSE);
        if (mBdpAppView != null) {
            mBdpAppView.onPause();
        }
        return null;
    }

    public BdpError dispatchResume() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14246);
        if (result.isSupported) {
            return (BdpError) result.result;
        }
        if (mCurrentState == StateEvent.ON_DESTROY) {
            return new BdpError(-1, "can not dispatch pause on destroyed BdpAppContainer");
        }
        // Listeners see ON_RESUME before the app view's own onResume runs.
        dispatchState(StateEvent.ON_RESUME);
        if (mBdpAppView != null) {
            mBdpAppView.onResume();
        }
        return null;
    }

    public FragmentActivity getActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14252);
        if (result.isSupported) {
            return (FragmentActivity) result.result;
        }
        if (mCurrentState == StateEvent.ON_DESTROY) {
            throw new IllegalStateException("can not getActivity on destroyed BdpAppContainer");
        }
        return mActivity;
    }

    public ViewGroup getAppRootView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14251);
        if (result.isSupported) {
            return (ViewGroup) result.result;
        }
        if (mCurrentState == StateEvent.ON_DESTROY) {
            throw new IllegalStateException("can not getAppRootView on destroyed BdpAppContainer");
        }
        return mAppRootView;
    }

    public Window getWindow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14253);
        if (result.isSupported) {
            return (Window) result.result;
        }
        // Has no destroyed check. After destroy() sets mActivity to null, it returns mWindow if
        // set, and null otherwise.
        if (mWindow != null) return mWindow;
        if (mActivity != null) return mActivity.getWindow();
        return null;
    }

    public boolean onBackPressed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14245);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false when there is no app view. Otherwise it returns the view's own answer to
        // the back press.
        return mBdpAppView != null && mBdpAppView.onBackPress();
    }

    public void setBdpAppView(IBdpAppView bdpAppView, boolean needAdd) {
        if (PatchProxy.proxy(new Object[]{bdpAppView, Byte.valueOf(needAdd ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 14248).isSupported) {
            return;
        }
        this.mBdpAppView = bdpAppView;
        // Adding needs a live root view. After destroy() mAppRootView is null, so passing needAdd
        // as true for a View would throw NullPointerException.
        if (bdpAppView instanceof View && needAdd) {
            mAppRootView.addView((View) bdpAppView);
        }
    }

    public void setKeyboardStyle(int mKeyboardStyle) {
        this.mKeyboardStyle = mKeyboardStyle;
    }

    public void setWindow(Window window) {
        this.mWindow = window;
    }

    private void dispatchState(StateEvent state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 14247).isSupported) {
            return;
        }
        // The state is stored before any listener runs, so listeners that read getCurrentState()
        // see the new value.
        mCurrentState = state;
        for (ContainerStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
