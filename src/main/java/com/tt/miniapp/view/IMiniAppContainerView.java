package com.tt.miniapp.view;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.tt.miniapp.launch.MiniAppLaunchConfig;

/**
 * The view a floating (half-screen) container activity shows the mini app in: it sizes itself by
 * the launch config, animates in and out, and tells the activity when to finish.
 */
public interface IMiniAppContainerView {
    /** Told when the exit animation is over: the activity finishes with these codes. */
    interface ICallback {
        void finish(int isSilent, int exitType);
    }

    int getViewHeight();

    int getViewWidth();

    boolean isContainerViewMaxHeight();

    void resetState();

    void showEnterAnimation();

    void showExitAnimation(boolean autoClose, int exitType);

    void setCallback(ICallback callback);

    void configStyle(BdpAppContext bdpAppContext, MiniAppLaunchConfig launchConfig);
}
