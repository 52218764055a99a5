/*
 * Keeps an ordered stack of ViewWindow children in a FrameLayout, with the last one shown on top,
 * and drives their lifecycle. Showing a window creates and resumes it after pausing the old top;
 * closing the top destroys it and resumes the new top. Activity pause, resume and destroy reach
 * every window, while back presses and activity results reach only the top one. The activity is
 * held weakly, so getActivity gives null before binding or once the activity is gone.
 */
package com.tt.miniapp.base.ui.viewwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A stack of view windows shown inside one activity: the last one shown is on top. Showing a
 * window pauses the one below it, closing it resumes that one again.
 */
public class ViewWindowRoot<T extends ViewWindow> extends FrameLayout {
    private final ArrayList<T> mViewWindowList = new ArrayList<>();
    private WeakReference<? extends Activity> mActivityRef;

    public ViewWindowRoot(Context context) {
        super(context);
    }

    public void bindActivityRef(WeakReference<? extends Activity> activityRef) {
        mActivityRef = activityRef;
    }

    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    public List<T> getViewWindowList() {
        // Returns a copy, so callers and the loops below can iterate while windows are shown or
        // closed.
        return new ArrayList<>(mViewWindowList);
    }

    public int getViewWindowCount() {
        return mViewWindowList.size();
    }

    public T getTopView() {
        return mViewWindowList.isEmpty() ? null : mViewWindowList.get(mViewWindowList.size() - 1);
    }

    public void showViewWindow(T viewWindow) {
        // The old top is read before adding, so it can be paused once the new window is created.
        T below = getTopView();
        // A window already in the stack is neither shown twice nor moved to the top.
        if (viewWindow == null || mViewWindowList.contains(viewWindow)) {
            return;
        }
        viewWindow.setRoot(this);
        mViewWindowList.add(viewWindow);
        // A window that already has a parent view is not added again, since addView would throw
        // for it.
        if (viewWindow.getParent() == null) {
            addView(viewWindow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        viewWindow.onCreate();
        if (below != null) {
            below.onViewPause(IViewWindow.LIFECYCLE_TYPE_HIERARCHY);
        }
        viewWindow.onViewResume(IViewWindow.LIFECYCLE_TYPE_HIERARCHY);
    }

    public void closeViewWindow(T viewWindow) {
        // Whether the window was on top decides both whether it is paused and whether the one
        // below is resumed; closing a lower window leaves the top untouched.
        boolean wasTop = viewWindow == getTopView();
        if (!mViewWindowList.remove(viewWindow)) {
            return;
        }
        if (wasTop) {
            viewWindow.onViewPause(IViewWindow.LIFECYCLE_TYPE_HIERARCHY);
        }
        viewWindow.onDestroy();
        removeView(viewWindow);
        T top = wasTop ? getTopView() : null;
        if (top != null) {
            top.onViewResume(IViewWindow.LIFECYCLE_TYPE_HIERARCHY);
        }
    }

    /** Closes every window after delayMillis (0: at once), leaving the root empty. */
    public void destroyAllViewWindow(long delayMillis) {
        final List<T> windows = getViewWindowList();
        // The list empties at once, so getTopView is null during the delay; the copied windows are
        // destroyed later without any pause event.
        mViewWindowList.clear();
        Runnable destroy = () -> {
            for (T window : windows) {
                window.onDestroy();
                removeView(window);
            }
        };
        if (delayMillis > 0) {
            postDelayed(destroy, delayMillis);
        } else {
            destroy.run();
        }
    }

    /** The top window handles back first; true when it consumed the press. */
    public boolean onBackPressed() {
        T top = getTopView();
        return top != null && top.onBackPressed();
    }

    public void onActivityPause() {
        for (T window : getViewWindowList()) {
            window.onActivityPause();
        }
    }

    public void onActivityResume() {
        for (T window : getViewWindowList()) {
            window.onActivityResume();
        }
    }

    public void onActivityDestroy() {
        for (T window : getViewWindowList()) {
            window.onActivityDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        T top = getTopView();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }
}
