package com.tt.miniapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.errorcode.ErrorCode;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.tt.SafeBundle;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.dialog.LoadHelper;
import com.tt.miniapp.mvp.TTAppbrandView;
import com.tt.miniapphost.util.ElapsedTimer;

/**
 * Launch-side half of the mini app's container: it keeps the launch clocks and flags the launch
 * reports read, and answers the launch failures by closing the app. MiniAppViewHelper adds the
 * reports on top of it.
 */
public abstract class BaseActivityProxy implements TTAppbrandView {
    private static final String TAG = "BaseActivityProxy";

    /** Milliseconds since a fixed start point, read as getTime(). */
    public static class TimeMeter {
        private long mStart = SystemClock.elapsedRealtime();

        public void reset() {
            mStart = SystemClock.elapsedRealtime();
        }

        public long getTime() {
            return SystemClock.elapsedRealtime() - mStart;
        }
    }

    private final MiniAppContext mContext;
    // Started when onCreate runs and stopped once the launch result is reported.
    public ElapsedTimer mLoadStartTime = ElapsedTimer.start();
    // Started when the user opened the mini app (bdp_open_start_timestamp), else at onCreate.
    public ElapsedTimer mEntranceClickTimeMeter = ElapsedTimer.start();
    public final TimeMeter mLaunchProfileTime = new TimeMeter();
    public final TimeMeter mLoadingViewShowTimes = new TimeMeter();
    public long mLaunchDuration;
    public long mMicroAppStartShowTimes;
    public boolean mHasActivityStoped;
    public boolean mIsActivityRecreate;

    public BaseActivityProxy(MiniAppContext context) {
        mContext = context;
    }

    public MiniAppContext getAppContext() {
        return mContext;
    }

    public MiniAppContext getMiniAppContext() {
        return mContext;
    }

    public LaunchScheduler getLaunchScheduler() {
        return mContext.getService(LaunchScheduler.class);
    }

    public long getLaunchDuration() {
        return mLaunchDuration;
    }

    /** The app config's screenOrientation, "portrait" while no config is loaded. */
    public String getScreenOrientationFromAppConfig() {
        AppConfig appConfig = mContext.getService(AppConfigManager.class).getAppConfig();
        return appConfig != null && appConfig.screenOrientation != null ? appConfig.screenOrientation : "portrait";
    }

    /** Shows the mini app's name in the recent-tasks list. */
    public void setActivityTaskDescription() {
        Activity activity = mContext.getCurrentActivity();
        String appName = mContext.getAppInfo().getAppName();
        if (activity != null && appName != null) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(appName));
        }
    }

    public void onCreate(SchemaInfo schemaInfo, SafeBundle launchExtra) {
        long openTime = launchExtra != null ? launchExtra.getLong("bdp_open_start_timestamp", 0L) : 0L;
        mLoadStartTime = ElapsedTimer.start();
        // The open stamp is wall-clock time; it is moved onto the uptime clock ElapsedTimer counts on.
        mEntranceClickTimeMeter = openTime > 0
                ? ElapsedTimer.startAt(ElapsedTimer.uptimeNow() - Math.max(0L, System.currentTimeMillis() - openTime))
                : ElapsedTimer.start();
        mLaunchProfileTime.reset();
        mLoadingViewShowTimes.reset();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
        mHasActivityStoped = true;
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void updateProgressTv(int progress, int total);

    public abstract ViewGroup getVideoAdContainer();

    public abstract void onShowVideoAd();

    public abstract void onCloseVideoAd();

    @Override
    public void miniAppDownloadInstallFail(ErrorCode code, String message) {
        BdpLogger.e(TAG, "miniAppDownloadInstallFail", code, message);
        fail(code != null ? code.getCode() : "", message);
    }

    @Override
    public void requestAppInfoFail(ErrorCode code, String errorMsg) {
        fail(code != null ? code.getCode() : "", errorMsg);
    }

    @Override
    public void metaExpired() {
        fail(ErrorCode.META.QRCODE_EXPIRED.getCode(), ErrorCode.META.QRCODE_EXPIRED.getDesc());
    }

    @Override
    public void mismatchHost() {
        fail(ErrorCode.META.HOST_MISMATCH.getCode(), ErrorCode.META.HOST_MISMATCH.getDesc());
    }

    @Override
    public void noPermission() {
        fail(ErrorCode.META.PERMISSION_DENY.getCode(), ErrorCode.META.PERMISSION_DENY.getDesc());
    }

    @Override
    public void notOnline() {
        fail(ErrorCode.META.NOT_ONLINE.getCode(), ErrorCode.META.NOT_ONLINE.getDesc());
    }

    @Override
    public void offline() {
        fail(ErrorCode.META.OFFLINE.getCode(), ErrorCode.META.OFFLINE.getDesc());
    }

    @Override
    public void showNotSupportView() {
        fail(ErrorCode.META.TECH_TYPE_NOT_SUPPORT.getCode(), ErrorCode.META.TECH_TYPE_NOT_SUPPORT.getDesc());
    }

    // A launch that cannot go on is reported and the mini app is closed.
    private void fail(String code, String msg) {
        BdpLogger.e(TAG, "launch failed", code, msg);
        LoadHelper.monitorErrorEvent(mContext, code, msg);
        LoadHelper.handleMiniProcessFail(mContext, code);
    }
}
