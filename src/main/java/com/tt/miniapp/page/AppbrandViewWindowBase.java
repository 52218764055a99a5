/*
 * Keeps one window's display settings (its state, a lift flag, a flag to ignore full screen, a
 * lift config) and passes route, back and lifecycle calls on to the page from getCurrentPage,
 * doing nothing when that page is null. Subclasses supply the page, and AppbrandViewWindowRoot
 * owns the stack this window sits in. Several accessor pairs share one field: both state getters
 * read mCurrentState, and the three lift getters and two lift setters all use mEnableLiftLayout.
 */
package com.tt.miniapp.page;

import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.base.ui.viewwindow.ViewWindow;
import com.tt.miniapp.launch.MiniAppLaunchConfig;

/**
 * A window of the mini app's page stack. State 0 is full screen and -4 half screen (a float-style
 * launch); lift lets the user drag a half-screen window.
 */
public abstract class AppbrandViewWindowBase extends ViewWindow<MiniAppContext, AppbrandViewWindowRoot> {
    /**
     * Starts at 0. Only setCurrentState passes a new value on to the page.
     */
    private int mCurrentState = 0;
    private boolean mEnableLiftLayout;
    private boolean mForceIgnoreFullScreen;
    private MiniAppLaunchConfig mLiftConfig;

    public AppbrandViewWindowBase(MiniAppContext appContext) {
        super(appContext);
    }

    /** The page shown in this window, null for a window without pages. */
    public abstract AppbrandSinglePage getCurrentPage();

    /** Whether a back button leads from this window to the one below. */
    public boolean isBackEnabled() {
        return false;
    }

    public int getMCurrentState() {
        return mCurrentState;
    }

    /**
     * Changes the field alone, so the current page keeps its previous state, unlike
     * setCurrentState.
     */
    public void setMCurrentState(int state) {
        mCurrentState = state;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Stores the state first, then hands it to the page so the two agree; with no page only the
     * field changes.
     */
    public void setCurrentState(int state) {
        mCurrentState = state;
        AppbrandSinglePage page = getCurrentPage();
        if (page != null) {
            page.setState(state);
        }
    }

    public boolean getMEnableLiftLayout() {
        return mEnableLiftLayout;
    }

    public void setMEnableLiftLayout(boolean enable) {
        mEnableLiftLayout = enable;
    }

    /**
     * Same field as getMEnableLiftLayout and enableLift, so all three always return the same
     * value.
     */
    public boolean isEnableLift() {
        return mEnableLiftLayout;
    }

    public void setEnableLift(boolean enable) {
        mEnableLiftLayout = enable;
    }

    public boolean enableLift() {
        return mEnableLiftLayout;
    }

    public boolean getMForceIgnoreFullScreen() {
        return mForceIgnoreFullScreen;
    }

    public void setMForceIgnoreFullScreen(boolean ignore) {
        mForceIgnoreFullScreen = ignore;
    }

    public MiniAppLaunchConfig getLiftConfig() {
        return mLiftConfig;
    }

    public void setLiftConfig(MiniAppLaunchConfig config) {
        mLiftConfig = config;
    }

    /**
     * True only when the window is attached to a root and this very instance is that root's top
     * view.
     */
    public boolean isStackTopPage() {
        return getRoot() != null && getRoot().getTopView() == this;
    }

    public void sendOnAppRoute(String params) {
        AppbrandSinglePage page = getCurrentPage();
        if (page != null) {
            page.sendOnAppRoute(params);
        }
    }

    /**
     * Returns false when there is no page, so AppbrandViewWindowRoot.onBackPressed goes on to
     * close this window if more than one window is stacked.
     */
    @Override
    public boolean onBackPressed() {
        AppbrandSinglePage page = getCurrentPage();
        return page != null && page.onBackPressed();
    }

    @Override
    public void onViewResume(int lifecycleType) {
        // The window's own resume runs before the page's; pause and destroy below keep the same
        // order.
        super.onViewResume(lifecycleType);
        AppbrandSinglePage page = getCurrentPage();
        if (page != null) {
            page.onViewResume();
        }
    }

    @Override
    public void onViewPause(int lifecycleType) {
        super.onViewPause(lifecycleType);
        AppbrandSinglePage page = getCurrentPage();
        if (page != null) {
            page.onViewPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppbrandSinglePage page = getCurrentPage();
        if (page != null) {
            page.onDestroy();
        }
    }
}
