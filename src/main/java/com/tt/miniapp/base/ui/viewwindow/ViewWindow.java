/*
 * Base class for one window in a ViewWindowRoot's stack, keeping the created and resumed flags
 * that the root and the activity callbacks set. The root sets itself through setRoot when it shows
 * the window; until then getRoot and getActivity give null. An activity pause or resume reaches
 * the window as a view pause or resume of type LIFECYCLE_TYPE_ACTIVITY, and an activity resume
 * only resumes the top window.
 */
package com.tt.miniapp.base.ui.viewwindow;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.bdp.appbase.context.BdpAppContext;

/**
 * One window of a ViewWindowRoot's stack, sliding out to the side when the user swipes back.
 * C is the app context it belongs to, R the root that shows it.
 */
public abstract class ViewWindow<C extends BdpAppContext, R extends ViewWindowRoot> extends ViewWindowSlideLayout implements IViewWindow {
    protected final C mAppContext;
    private R mRoot;
    private boolean mCreated;
    private boolean mViewResumed;

    public ViewWindow(C appContext) {
        // The view is built on the application context, so it holds no activity; the activity
        // comes from the root instead.
        super(appContext.getApplicationContext());
        mAppContext = appContext;
    }

    public C getAppContext() {
        return mAppContext;
    }

    @Override
    public R getRoot() {
        return mRoot;
    }

    @SuppressWarnings("unchecked")
    void setRoot(ViewWindowRoot root) {
        mRoot = (R) root;
    }

    @Override
    public Activity getActivity() {
        return mRoot == null ? null : mRoot.getActivity();
    }

    public boolean isViewResumed() {
        return mViewResumed;
    }

    /** The swipe-back mode, one of ViewWindowSlideLayout's SWIPE_MODE_* values. */
    public int getSwipeBackMode() {
        return getSwipeMode();
    }

    @Override
    public void onCreate() {
        mCreated = true;
    }

    public boolean isCreated() {
        return mCreated;
    }

    @Override
    public void onDestroy() {
        mCreated = false;
    }

    @Override
    public void onViewPause(int lifecycleType) {
        mViewResumed = false;
    }

    @Override
    public void onViewResume(int lifecycleType) {
        mViewResumed = true;
    }

    @Override
    public void onActivityPause() {
        // Only a resumed window is paused, so a window already paused under the top one isn't
        // paused twice.
        if (mViewResumed) {
            onViewPause(LIFECYCLE_TYPE_ACTIVITY);
        }
    }

    @Override
    public void onActivityResume() {
        // Windows below the top stay paused when the activity comes back.
        if (mRoot != null && mRoot.getTopView() == this) {
            onViewResume(LIFECYCLE_TYPE_ACTIVITY);
        }
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged(String theme) {
    }
}
