/*
 * Declares only void callbacks, so each launch step flows one way to the view, and nothing is
 * returned to the caller.
 */
package com.tt.miniapp.mvp;

import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.errorcode.ErrorCode;

/**
 * The mini app's launch view: LaunchScheduler tells it each step of a launch (meta, package,
 * environment, paints) once bound with bindView.
 */
public interface TTAppbrandView {
    void onStartLaunch(boolean needReportStartTime);

    /**
     * progress is a plain int; this interface enforces no range.
     */
    void onProgressChanged(int progress);

    void requestAppInfoSuccess(AppInfo appInfo);

    /**
     * Failures arrive as an ErrorCode with a message; the no-argument methods from metaExpired to
     * showNotSupportView each stand for one fixed outcome.
     */
    void requestAppInfoFail(ErrorCode code, String errorMsg);

    void miniAppDownloadInstallFail(ErrorCode errorCode, String errMsg);

    void onUpdateMiniAppLaunchConfig();

    void onEnvironmentReady(boolean ready);

    void loadSkeletonSuccess();

    void onDOMReady();

    /**
     * Paint and web timings come as a long paired with a boolean flag; onFirstScreenPaint gets its
     * cost alone.
     */
    void onFirstContentfulPaint(long firstContentfulPaint, boolean firstTextPaintHappened);

    void onFirstMeaningfulPaint();

    void onFirstScreenPaint(long costMs);

    void onLargestContentfulPaint(long largestContentfulPaint, boolean largestContentfulPaintHappened);

    void onWebFirstInputDelay(long webFirstInputDelay, boolean finishLoadHappened);

    void onWebTimeToInteractive(long webTimeToInteractive, boolean finishLoadHappened);

    void onWebTotalBlockTime(long webTotalBlockTime, boolean finishLoadHappened);

    void postError(String msg);

    void metaExpired();

    void mismatchHost();

    void noPermission();

    void notOnline();

    void offline();

    void showNotSupportView();
}
