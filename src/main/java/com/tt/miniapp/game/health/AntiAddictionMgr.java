/*
 * Tracks how long a game stays visibly on screen with no health dialog open, polls the server for
 * verification status on a timer, and shows the verify-guide, overpayment and departure dialogs
 * one at a time. init must run first, because it creates pollingTimer and verifyDispatcher, and
 * while either is null isInvalid makes most methods return early. setupPolling submits the first
 * poll, and each onPollFinished resubmits the same callback with flag 2. dialogFlags is a bitmask
 * of dialogs on screen. While it is non-zero or the app is hidden, new dialog requests wait in
 * pendingTasks and are released later by onAppShow or removeDialogFlag.
 */
package com.tt.miniapp.game.health;

import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.tt.miniapp.game.health.callback.DialogFlagListener;
import com.tt.miniapp.game.health.callback.VerifyCallback;
import com.tt.miniapp.game.health.dialog.VerifyDispatcher;
import com.tt.miniapp.game.health.model.AntiConfig;
import com.tt.miniapp.game.health.model.DispatchTask;
import com.tt.miniapp.game.health.util.HealthUtil;
import com.tt.miniapp.manager.UserInfo;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;
import com.tt.miniapp.thread.MainLooperHelper;
import com.tt.miniapp.util.PollingSwitch;
import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.util.JsonParamBuilder;
import com.tt.miniapphost.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionMgr extends GameHealthService {
    private static final String TAG = "Anti-Mgr";

    private volatile FragmentActivity activity;
    private volatile PollingTimer pollingTimer;
    private volatile VerifyDispatcher verifyDispatcher;
    private volatile PollingTimer.PollCallback pollCallback;
    private volatile DialogFlagListener dialogFlagListener;
    /**
     * Holds at most one waiting task per dialog flag, since put with an existing key replaces the
     * older task.
     */
    private volatile SparseArray<DispatchTask> pendingTasks;
    private volatile AntiConfig antiConfig;
    /**
     * Bitmask of the dialog kinds now shown, using the same values as DispatchTask flags: 1 verify
     * guide, 2 overpayment, 4 departure.
     */
    private byte dialogFlags = 0x00;
    /**
     * Start of the current visible interval in ms; 0 means not started, and getRenderElapsed then
     * starts it lazily.
     */
    private long renderStartTime = 0L;
    /**
     * Visible time in ms gathered before renderStartTime; getRenderElapsed adds it to the current
     * interval.
     */
    private long renderCount;
    private boolean inBackground;

    private volatile ServerVerifyCache serverVerifyCache;

    public AntiAddictionMgr(BdpAppContext appContext) {
        super(appContext);
        serverVerifyCache = new ServerVerifyCache(appContext);
    }

    public void init(FragmentActivity act, DialogFlagListener listener) {
        // Only runs while the timer or dispatcher is still null, so a second call on a set-up
        // manager does nothing.
        if (!isInvalid()) { return; }
        JSONObject cfg = SettingsDAO.getJSONObject(getAppContext().getApplicationContext(), Settings.BDP_ANTI_ADDICTION);
        antiConfig = new AntiConfig(cfg);

        JSONObject duration = new JSONObject();
        try {
            // The monitor payload uses seconds, so a 300000 ms period is reported as 300.
            duration.put("task_polling_period", antiConfig.pollingPeriod / 1000L);
        } catch (JSONException e) {
            AppBrandLogger.e(TAG, "get config error", e);
        }

        AppBrandLogger.i(TAG, "init Period=" + antiConfig.pollingPeriod + "ms, isCfg?" + (null != cfg));
        this.activity = act;
        this.dialogFlagListener = listener;

        pendingTasks = new SparseArray<>();
        pollingTimer = new PollingTimer();
        verifyDispatcher = new VerifyDispatcher(getAppContext());
        // A non-positive period reports status 0 and leaves pollCallback null, so setupPolling and
        // pollTiming do nothing, while dialogs still work because the timer and dispatcher exist.
        if (antiConfig.pollingPeriod <= 0) {
            getAppContext().getService(HealthUtil.class).reportMonitor("mp_anti_addiction_task", 0, duration);
            return;
        }

        // With the polling switch off outside debug mode, init returns before making a callback
        // and sends no monitor report.
        if (PollingSwitch.isDisabled() && !BdpManager.getInst().isDebugMode()) {
            return;
        }
        pollCallback = createPollCallback();
        renderCount = 0L;
        getAppContext().getService(HealthUtil.class).reportMonitor("mp_anti_addiction_task", 1, duration);
    }

    private PollingTimer.PollCallback createPollCallback() {
        return new PollingTimer.PollCallback() {
            @Override
            public void onPoll(int taskFlag) {
                if (isInvalid()) { return; }
                // Flag 2 is the timed poll. It runs only when no dialog is up, the app is in
                // front, and visible time has reached the period; for example, a period of 300000
                // with 250000 elapsed cancels it. Any other flag always runs and restarts the
                // visible timer.
                Boolean allow = HealthUtil.callOnUiThread(2 != taskFlag ? () -> {
                    resetRenderTimer();
                    return true;
                }
                        : () -> {
                    if (0 == dialogFlags && !inBackground) {
                        long curDuration = getRenderElapsed();
                        if (curDuration < antiConfig.pollingPeriod) {
                            AppBrandLogger.d(TAG, "Task cancel.not enough." + curDuration);
                            return false;
                        }
                        resetRenderTimer();
                        return true;
                    }
                    AppBrandLogger.d(TAG, "Task cancel.un rendered." + renderCount);
                    return false;
                });
                // A null result from the UI-thread call counts as not allowed.
                if (!Boolean.TRUE.equals(allow)) { return; }
                AppBrandLogger.d(TAG, "Task running.taskFlag?" + taskFlag);

                // The server request runs on the long-IO pool so the UI thread is not blocked; it
                // is given the period in seconds.
                MainLooperHelper.runOnWorkThread(((Runnable) () -> {
                    if (null == serverVerifyCache) { return; }
                    serverVerifyCache.pollVerifyStatus(taskFlag, antiConfig.pollingPeriod / 1000L);
                }), ThreadPools.longIO());
            }

            @Override
            public void onPollFinished() {
                if (isInvalid()) {
                    AppBrandLogger.w(TAG, "PollTiming finished.invalid");
                    return;
                }
                // The next delay is the visible time still missing from a full period. With a
                // period of 300000 and 120000 elapsed, the delay is 180000. With 310000 elapsed
                // the difference is -10000, which fails the range check, so the full period is
                // used.
                Long delay = HealthUtil.callOnUiThread(() -> {
                    long gameBuzDelay = antiConfig.pollingPeriod - getRenderElapsed();
                    if (gameBuzDelay > 0 && gameBuzDelay <= antiConfig.pollingPeriod) { return gameBuzDelay; }
                    return antiConfig.pollingPeriod;
                });
                if (delay == null) {
                    AppBrandLogger.e(TAG, "PollTiming finished.null delay");
                    return;
                }

                if (null == serverVerifyCache) { return; }
                // Resubmitting itself with flag 2 keeps the polling chain going without any
                // outside call.
                pollingTimer.submit(this, delay, 2);
                AppBrandLogger.d(TAG, "Next Task submit(delay=" + delay + ")");
            }
        };
    }

    public void setupPolling() {
        long period = antiConfig.pollingPeriod;
        long sr = antiConfig.randomDelayRange;
        if (period <= 0 || isInvalid() || null == pollCallback) { return; }

        // The first poll waits a random time in [0, sr) ms, truncated; for example, sr of 10000
        // and a random value of 0.42 gives 4200.
        long delay = (long) (sr * Math.random());
        AppBrandLogger.d(TAG, "setupPolling: delay=" + delay);
        pollingTimer.submit(pollCallback, delay, 1);
    }

    public void pollTiming(int taskFlag) {
        if (isInvalid() || null == pollCallback) {
            AppBrandLogger.w(TAG, "pollTiming: invalid");
            return;
        }

        AppBrandLogger.d(TAG, "pollTiming: login?" +(1 == taskFlag));
        // Polls at once with the caller's flag. Flag 1 skips the visible-time check in onPoll.
        pollingTimer.submit(pollCallback, 0L, taskFlag);
    }

    public void onAppHide() {
        inBackground = true;
        if (isInvalid()) { return; }
        // With inBackground now true and no dialog open, updateRender adds the time since
        // renderStartTime to renderCount.
        updateRender(false);
    }

    /**
     * 检测依次放码,避免多个弹窗同时show出来
     */
    public void onAppShow() {
        inBackground = false;
        if (isInvalid()) { return; }
        boolean isClear = true;
        if (0 == dialogFlags) {
            // Time counting resumes only when no dialog is up. Then at most one waiting task is
            // shown, and isClear turns false if one was, which skips the cross-process check.
            updateRender(true);

            isClear = checkPendingIntent();
        }

        if (isClear) {
            HealthUtil.checkIsInOtherProcessVerified(getAppContext());
        }
    }

    public boolean onKeyboardChanged(boolean isShow, int siz) {
        if (isInvalid()) { return false; }
        return verifyDispatcher.onKeyboardChanged(isShow, siz);
    }

    void destroy() {
        if (isInvalid()) { return; }
        if (null != verifyDispatcher) { verifyDispatcher.destroy(); }
        if (null != pollingTimer) { pollingTimer.cancel(); }
        if (null != pendingTasks) { pendingTasks.clear(); }

        pollCallback = null;
        renderCount = 0L;
        AppBrandLogger.i(TAG, "Destroyed!!!");
    }

    void resetDispatcher() {
        if (isInvalid()) { return; }
        verifyDispatcher.reset();
    }

    /**
     * updateRender(false) here, with the app in front, sets renderCount to 0, so opening a dialog
     * throws away the visible time gathered so far.
     */
    public void addDialogFlag(byte flag) {
        dialogFlags |= flag;
        dialogFlagListener.onDialogShow();

        updateRender(false);

        // Maps the dialog kind to a monitor metric: departure 4 gives 1, overpayment 2 gives 2,
        // and any other flag gives 0.
        int metric;
        if (flag == 4) {
            metric = 1;
        } else if (flag == 2) {
            metric = 2;
        } else {
            metric = 0;
        }
        getAppContext().getService(HealthUtil.class).reportMonitor("mp_anti_addiction_dialog", metric, new JSONObject());
    }

    public void removeDialogFlag(byte flag) {
        // Dismissal is reported and time counting resumes only when no waiting task was shown in
        // its place; updateRender(true) still returns early if other flag bits remain.
        dialogFlags &= ~flag;
        if (checkPendingIntent()) {
            dialogFlagListener.onDialogDismiss();
            updateRender(true);
        }
    }

    public boolean interceptResume() {
        return !isInvalid() && 0 != dialogFlags;
    }

    public void notifyOtherProcessVerified(long verifyExpire) {
        // Acts only while some dialog is flagged as showing.
        if (isInvalid() || dialogFlags == 0) { return; }
        if (null != pendingTasks && pendingTasks.size() > 0) {
            // Expired tasks are collected first and removed afterwards, so pendingTasks is never
            // changed while it is being walked. A task counts as expired when it was created at or
            // before verifyExpire.
            SparseArray<DispatchTask> expired = new SparseArray<>();
            for (int i = 0; i < pendingTasks.size(); i++) {
                DispatchTask pending = pendingTasks.valueAt(i);
                if (pending.createTime <= verifyExpire) { expired.put(pending.flag, pending); }
            }
            if (expired.size() > 0) {
                for (int i = 0; i < expired.size(); i++) {
                    pendingTasks.remove(expired.keyAt(i));
                }
                MainLooperHelper.postOnUiThread(() -> {
                    // Drains the copy in key order on the UI thread, calling each task's callback
                    // without a result code.
                    while (expired.size() > 0) {
                        DispatchTask task = expired.valueAt(0);
                        expired.removeAt(0);
                        if (null == task) { continue; }
                        HealthUtil.tryCallback(task.callback);
                    }
                });
            }
        }
        // The dialog on screen is closed only if it was dispatched at or before the other
        // process's verification time.
        if (null != verifyDispatcher && verifyDispatcher.getDispatchTime() <= verifyExpire) {
            verifyDispatcher.dismiss();
            serverVerifyCache.onOtherProcessVerified();
        }
    }

    public void submitVerifyInfo(String key, String v_name, String phone, String code, ServerVerifyCache.VerifyResultCallback callback) {
        if (isInvalid()) {
            if (callback != null) {
                // Before init, the callback gets failure code 3 on the UI thread and nothing is
                // sent.
                MainLooperHelper.runOnUiThread(() -> callback.onFailed(3, null));
            }
            return;
        }
        serverVerifyCache.submitVerifyInfo(key, v_name, phone, code, callback);
    }

    @Override
    public JSONObject requestIsUserVerified(String key, String ext_info, String is_hit) {
        if (null != serverVerifyCache) {
            return serverVerifyCache.requestIsUserVerified(key, ext_info, is_hit);
        }
        return super.requestIsUserVerified(key, ext_info, is_hit);
    }

    @Override
    public Boolean getIsUserVerifiedFromCache() {
        if (null != serverVerifyCache) {
            return serverVerifyCache.getIsUserVerifiedFromCache();
        }
        return super.getIsUserVerifiedFromCache();
    }

    public void applyVerifyGuide(String from, VerifyCallback callback) {
        JsonParamBuilder builder = new JsonParamBuilder();
        builder.put("from", from);
        JSONObject extra = builder.build();
        // With no from value given, realDispatch later falls back to "duration".
        dispatch(new DispatchTask((byte) 1, extra, callback));
    }

    public void applyOverpayment(CharSequence msg, boolean isG2V, VerifyCallback callback) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("msg", String.valueOf(msg));
            extra.put("g2v", isG2V);
        } catch (JSONException e) {
            AppBrandLogger.e(TAG, "put extra.msg & extra.g2v exp");
        }
        dispatch(new DispatchTask((byte) 2, extra, callback));
    }

    public void applyDeparture(CharSequence msg, String reason) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("msg", String.valueOf(msg));
            extra.put("reason", reason);
        } catch (JSONException e) {
            AppBrandLogger.e(TAG, "put extra.msg exp");
        }
        // A departure dialog has no callback, so its results are never reported back.
        dispatch(new DispatchTask((byte) 4, extra, null));
    }

    public void requestUserIdentityInfo(String key, ServerVerifyCache.VerifyInfoCallback callback) {
        if (null != serverVerifyCache) {
            serverVerifyCache.requestUserIdentityInfo(key, callback);
        } else if (callback != null) {
            // Without a cache the callback gets code -1 and null values.
            callback.onResult(-1, null, null);
        }
    }

    /**
     * Resuming is refused while the app is hidden or a dialog is up. Pausing acts in only two
     * states: hidden with no dialog adds the elapsed time to renderCount, and in front with a
     * dialog sets renderCount to 0.
     */
    private void updateRender(boolean isPlaying) {
        if (isInvalid()) { return; }
        if (isPlaying) {
            if (inBackground || dialogFlags != 0) {
                return;
            }
            renderStartTime = TimeUtils.now();
            // If visible time was already gathered, an immediate flag-2 poll checks whether the
            // period has now been reached.
            if (renderCount > 0) {
                pollTiming(2);
            }

            AppBrandLogger.d(TAG, "updateRender rendering submit?" + (renderCount > 0));
        } else {
            if (inBackground && dialogFlags != 0) {
                return;
            }
            if (!inBackground && dialogFlags == 0) {
                return;
            }
            long inc = 0L;
            if (inBackground) {
                long elapsed = TimeUtils.elapsedSince(renderStartTime);
                // A negative elapsed value is clamped to 0 so renderCount never shrinks.
                if (elapsed < 0) {
                    elapsed = 0L;
                }
                inc = elapsed;
            }
            if (!inBackground) {
                renderCount = 0L;
            } else {
                renderCount += inc;
            }
            AppBrandLogger.d(TAG, "updateRender paused gameCnt=" + renderCount);
        }
    }

    private long getRenderElapsed() {
        if (0L == renderStartTime) { renderStartTime = TimeUtils.now(); }
        // Total visible time is the gathered count plus the current interval.
        return renderCount + TimeUtils.elapsedSince(renderStartTime);
    }

    private void resetRenderTimer() {
        renderCount = 0;
        renderStartTime = TimeUtils.now();
    }

    private boolean isInvalid() {
        return null == pollingTimer || null == verifyDispatcher;
    }

    private void dispatch(DispatchTask task) {
        if (isInvalid()) {
            // Before init the callback is called at once without a result code and no dialog is
            // shown.
            HealthUtil.tryCallback(task.callback);
            return;
        }
        MainLooperHelper.runOnUiThread(() -> realDispatch(task));
    }

    /**
     * 先检测延迟,再检测限制弹窗,最后才判定弹窗
     */
    private boolean realDispatch(DispatchTask task) {
        // Checks run in this order: no activity or not set up fails with code 3; the same kind
        // already showing is rejected with code 4; any other dialog or a hidden app parks the
        // task; otherwise the dialog is shown. The method returns true only in the last case.
        FragmentActivity top = getCurrentActivity();
        if (null == top || isInvalid()) {
            AppBrandLogger.e(TAG, "realDispatch: invalid");

            HealthUtil.tryCallback(task.callback, 3);
            return false;
        }
        if ((task.flag & dialogFlags) != 0) {
            AppBrandLogger.w(TAG, "realDispatch not idle: " + dialogFlags);

            HealthUtil.tryCallback(task.callback, 4);
            return false;
        }

        if (inBackground || dialogFlags != 0) {
            AppBrandLogger.w(TAG, "realDispatch pending: " + dialogFlags+ " , " + inBackground);
            if (null != pendingTasks) { pendingTasks.put(task.flag, task); }
            return false;
        }

        // 设置取消身份证弹窗显示标志位为初始值（设置为未显示）
        if (1 != task.flag || !verifyDispatcher.isVerifyGuideShowing()) {
            getAppContext().getService(HealthUtil.class).resetCertAskShow();
        }
        if (1 == task.flag) {
            // User info is fetched before the dialog. Set-up is checked again in the callback
            // because it may have changed in the meantime; top was captured before the fetch.
            getAppContext().getService(UserInfoManager.class).fetchHostClientUserInfo(new UserInfoManager.UserInfoCallback() {
                @Override
                public void onGetUserInfo(UserInfo userInfo) {
                    if (isInvalid()) {
                        HealthUtil.tryCallback(task.callback, 3);
                        return;
                    }
                    String from = task.extra.optString("from", "duration");
                    verifyDispatcher.setDispatchTime(task.createTime);
                    verifyDispatcher.showVerifyGuide(top, userInfo, from, task.callback);
                }
            });
        } else if (2 == task.flag) {
            getAppContext().getService(UserInfoManager.class).fetchHostClientUserInfo(new UserInfoManager.UserInfoCallback() {
                @Override
                public void onGetUserInfo(UserInfo userInfo) {
                    if (isInvalid()) {
                        HealthUtil.tryCallback(task.callback, 3);
                        return;
                    }
                    String msg = task.extra.optString("msg", "");
                    boolean g2v = task.extra.optBoolean("g2v", false);
                    verifyDispatcher.setDispatchTime(task.createTime);
                    verifyDispatcher.showOverpayment(top, userInfo, msg, g2v, task.callback);
                }
            });
        } else {
            String msg = task.extra.optString("msg", "");
            String reason = task.extra.optString("reason", "");
            verifyDispatcher.setDispatchTime(task.createTime);
            verifyDispatcher.showDeparture(top, msg, reason);
        }

        AppBrandLogger.i(TAG, "realDispatch: flag:" + task.flag + ", extra:" + task.extra);
        return true;
    }

    public FragmentActivity getCurrentActivity() {
        // The activity passed to init is preferred; otherwise the context's current activity is
        // cast, which can be null.
        return null != activity ? activity
                : (FragmentActivity) getAppContext().getCurrentActivity();
    }

    /**
     * 挂起待处理 Intent
     */
    private boolean checkPendingIntent() {
        // Returns true when no dialog was shown. Pops the first entry, and since SparseArray keeps
        // keys sorted, a verify guide (1) comes before overpayment (2) and departure (4). A popped
        // task that is still blocked is parked again by realDispatch.
        if (isInvalid()) { return true; }
        if (null == pendingTasks || pendingTasks.size() < 1) {
            AppBrandLogger.d(TAG, "checkPendingIntent: no pending intent");
            return true;
        }

        boolean atomicRead;
        try {
            DispatchTask task = pendingTasks.valueAt(0);
            pendingTasks.removeAt(0);
            AppBrandLogger.i(TAG, "checkPendingIntent: next intent");
            atomicRead = realDispatch(task);
        } catch (Exception e) {
            // Any exception while popping or dispatching is treated as nothing shown.
            return true;
        }
        return !atomicRead;
    }

    public AntiConfig getAntiConfig() {
        // Before init a default config built from null is returned but not stored, so each call
        // makes a new one.
        return antiConfig == null ? new AntiConfig(null) : antiConfig;
    }

}
