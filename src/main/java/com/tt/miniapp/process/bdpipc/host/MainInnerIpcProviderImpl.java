/*
 * Serves requests from mini-app processes on the host side. These cover process bookkeeping, app
 * launch and jump-list changes, favorites, key-value storage, background audio, platform sessions,
 * event logging, snapshots and HTTP. Each method first passes its arguments to PatchProxy.proxy;
 * when the returned result reports isSupported, the method returns at once, handing back the
 * proxied value if it has a return type. Slow or UI work goes to the UI thread, the BdpPool or a
 * worker pool, and those methods answer through IpcListener callbacks instead of return values.
 * The class has no instance state; its only mutable field is the static changeQuickRedirect passed
 * to every proxy check.
 */
package com.tt.miniapp.process.bdpipc.host;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.business.net.impl.RequestUtil;
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager;
import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessManager;
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult;
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask;
import com.bytedance.bdp.appbase.ui.toast.ToastManager;
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpbase.ipc.annotation.Callback;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService;
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService;
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.activity.KeepLiveManager;
import com.tt.miniapp.audio.background.BgAudioCallExtra;
import com.tt.miniapp.audio.background.BgAudioCommand;
import com.tt.miniapp.audio.background.BgAudioManagerServiceNative;
import com.tt.miniapp.audio.background.BgAudioModel;
import com.tt.miniapp.audio.background.BgAudioPlayStateListener;
import com.tt.miniapp.audio.background.BgAudioState;
import com.tt.miniapp.debug.devtool.BdpDevToolDebugServer;
import com.tt.miniapp.entity.AppJumpListManager;
import com.tt.miniapp.event.remedy.InnerMiniProcessLogHelper;
import com.tt.miniapp.favorite.FavoriteRepository;
import com.tt.miniapp.manager.HostActivityManager;
import com.tt.miniapp.manager.SnapshotManager;
import com.tt.miniapp.mmkv.KVUtil;
import com.tt.miniapp.offlinezip.OfflineZipManager;
import com.tt.miniapp.offlinezip.OnOfflineZipCheckUpdateResultListener;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;
import com.tt.miniapp.process.bridge.InnerMiniAppProcessBridge;
import com.tt.miniapp.process.manage.MiniAppProcessManager;
import com.tt.miniapp.service.hostevent.HostEventService;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.util.ChannelUtil;
import com.tt.miniapp.util.ClipboardManagerUtil;
import com.tt.miniapphost.entity.AppRunningEntity;
import com.tt.miniapphost.ipc.callback.IpcCallbackManager;
import com.tt.miniapphost.session.PlatformSessionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainInnerIpcProviderImpl implements MainInnerIpcProvider {
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call here, including those in the
     * anonymous Runnables and listeners, which read this outer static field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MainIpcProvider";

    @Override
    public void notifyMiniAppProcessCrash(final String processName, final String exceptionMessage) {
        if (PatchProxy.proxy(new Object[]{processName, exceptionMessage}, this, changeQuickRedirect, false, 76075).isSupported) {
            return;
        }
        // In every other channel the crash is ignored without any UI.
        if (!ChannelUtil.isLocalTest()) {
            return;
        }
        final Activity hostTopActivity = HostActivityManager.getHostTopActivity();
        // A missing or finishing activity cannot host a dialog, so the message falls back to a
        // toast on the application context.
        if (hostTopActivity == null || hostTopActivity.isFinishing()) {
            ToastManager.getGlobalInstance().showToast(BdpBaseApp.getApplication(), String.format("Small program process %s Appear crash：%s", processName, exceptionMessage));
            return;
        }
        // The modal is built and shown on the UI thread because the caller may be on a binder or
        // background thread.
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76048).isSupported) {
                    return;
                }
                // showCancel(false) leaves only the confirm button, labelled Copy, so
                // onConfirmClick is the one path the user can take.
                BdpModalConfig config = new BdpModalConfig.Builder()
                        .setParams(null)
                        .setTitle("miniapp process Crash")
                        .setContent("this message only show in local_test .\nCrash info:\n" + exceptionMessage)
                        .showCancel(false)
                        .setCancelText(null)
                        .setCancelColor(null)
                        .setConfirmText("Copy")
                        .setConfirmColor(null)
                        .build();

                BdpManager.getInst().getService(BdpHostBaseUIService.class).showModal(hostTopActivity, config, new BdpShowModalCallback() {
                    @Override
                    public void onConfirmClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76047).isSupported) {
                            return;
                        }
                        // Copies the raw exception message rather than the full modal content,
                        // then confirms with a short toast on the same activity.
                        ClipboardManagerUtil.set(exceptionMessage, hostTopActivity);
                        ToastManager.getGlobalInstance().showToast(hostTopActivity, "copied");
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });
    }

    @Override
    public void notifyActivityOnDestroy(String appId, String uniqueId) {
        if (PatchProxy.proxy(new Object[]{appId, uniqueId}, this, changeQuickRedirect, false, 76058).isSupported) {
            return;
        }
        BdpProcessInfo bdpProcessInfo = MiniAppProcessManager.getInstance().getProcessInfoWithApp(appId);
        if (bdpProcessInfo != null) {
            bdpProcessInfo.removeAppRecordWithAppId(appId);
        } else {
            BdpLogger.e(TAG, "notifyActivityOnDestroy getProcessInfoWithApp(appId)返回null，appId=" + appId);
        }
    }

    @Override
    public void openFloatMiniProgram(String appId, String launchPath, Boolean isRelaunch, String launchConfig) {
        if (PatchProxy.proxy(new Object[]{appId, launchPath, isRelaunch, launchConfig}, this, changeQuickRedirect, false, 76064).isSupported) {
            return;
        }
        Bundle extra = new Bundle();
        if (!TextUtils.isEmpty(launchConfig)) {
            extra.putString("launchConfig", launchConfig);
        }
        AppJumpListManager.jumpToAppWithExtra(appId, launchPath, isRelaunch, extra);
    }

    @Override
    public void initMiniProcessMonitor(String processTag) {
        if (PatchProxy.proxy(new Object[]{processTag}, this, changeQuickRedirect, false, 76069).isSupported) {
            return;
        }
        BdpProcessInfo bdpProcessInfo = BdpProcessManager.getInstance().getProcessInfoWithTag(processTag);
        if (bdpProcessInfo != null) {
            bdpProcessInfo.startMonitor(BdpManager.getInst().getService(BdpContextService.class).getHostApplication());
        }
    }

    @Override
    public void openOtherTypeApp(String appIdOrUrl, int startType) {
        if (PatchProxy.proxy(new Object[]{appIdOrUrl, new Integer(startType)}, this, changeQuickRedirect, false, 76066).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(appIdOrUrl)) {
            BdpLogger.d(TAG, "Open other type in host process error ", "schema is empty");
            return;
        }
        BdpLogger.d(TAG, "Open other type in host process: ", "schema=", appIdOrUrl);
        BdpManager.getInst().getService(BdpPlatformService.class).open(appIdOrUrl, null, null);
    }

    @Override
    public void addHostEventListener(String appId, String eventName) {
        if (PatchProxy.proxy(new Object[]{appId, eventName}, this, changeQuickRedirect, false, 76089).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "in main process addHostListener from child process");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(eventName)) {
            HostEventService hostEventService = BdpManager.getInst().getService(HostEventService.class);
            if (hostEventService != null) {
                hostEventService.hostProcessAddHostEventListener(appId, eventName);
            }
        }
    }

    @Override
    public void removeHostEventListener(String appId, String eventName) {
        if (PatchProxy.proxy(new Object[]{appId, eventName}, this, changeQuickRedirect, false, 76082).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        HostEventService hostEventService = BdpManager.getInst().getService(HostEventService.class);
        if (hostEventService != null) {
            hostEventService.hostProcessRemoveHostEventListener(appId, eventName);
        }
    }

    @Override
    public void updateJumpList(String appId, String versionType, boolean isRelaunch, boolean restartIfExist, boolean isRestartHost) {
        if (PatchProxy.proxy(new Object[]{appId, versionType, new Byte(isRelaunch ? (byte) 1 : (byte) 0), new Byte(restartIfExist ? (byte) 1 : (byte) 0), new Byte(isRestartHost ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 76054).isSupported) {
            return;
        }
        AppJumpListManager.updateJumpList(appId, versionType, isRelaunch, restartIfExist, isRestartHost);
        AppJumpListManager.killPreAppIfNeed();
    }

    @Override
    public void removeFromFavoriteSet(String miniAppId) {
        if (PatchProxy.proxy(new Object[]{miniAppId}, this, changeQuickRedirect, false, 76079).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(miniAppId)) {
            FavoriteRepository.getInstance().removeFavorite(miniAppId);
        }
    }

    @Override
    public void checkUpdateOfflineZip(List<String> appIds, @Callback final IpcListener<Boolean> ipcListener) {
        if (PatchProxy.proxy(new Object[]{appIds, ipcListener}, this, changeQuickRedirect, false, 76053).isSupported) {
            return;
        }
        if (appIds != null) {
            OfflineZipManager.INSTANCE.checkUpdateOfflineZipInMainProcess(BdpBaseApp.getApplication(), appIds, new OnOfflineZipCheckUpdateResultListener() {
                @Override
                public void onComplete(boolean checkUpdateResult) {
                    if (PatchProxy.proxy(new Object[]{new Byte(checkUpdateResult ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 76049).isSupported) {
                        return;
                    }
                    // The listener is optional; with null the result of the check is simply
                    // dropped.
                    if (ipcListener != null) {
                        ipcListener.onResponse(checkUpdateResult);
                    }

                }
            });
        }
    }

    @Override
    public void setTmaLaunchFlag(final String uniqueId,
                                 final String appId,
                                 final String versionType,
                                 final String processTag,
                                 final String processId,
                                 final String activityName,
                                 Uri uri,
                                 Bundle startParams) {
        if (PatchProxy.proxy(new Object[]{uniqueId, appId, versionType, processTag, processId, activityName, uri, startParams}, this, changeQuickRedirect, false, 76091).isSupported) {
            return;
        }
        BdpLogger.i(TAG, "handleAsyncCall setTmaLaunchFlag processName:", processTag,
                "uniqueId = ", uniqueId, "appId:", appId, "versionType:", versionType,
                "processId:", processId, "containerActivityName = ", activityName);
        // Without a process tag or an app id, nothing is recorded and DebugUtil reports the error.
        if (TextUtils.isEmpty(processTag) || TextUtils.isEmpty(appId)) {
            DebugUtil.outputError(TAG, "TextUtils.isEmpty(processName) || TextUtils.isEmpty(appId)");
            return;
        }
        BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76046).isSupported) {
                    return;
                }

                // pid stays 0 when processId is empty; for example "4312" becomes 4312 through
                // Integer.parseInt.
                int pid = 0;
                MiniAppProcessManager.getInstance();
                BdpProcessInfo bdpProcessInfo = BdpProcessManager.getInstance().getProcessInfoWithTag(processTag);
                if (bdpProcessInfo != null) {
                    if (!TextUtils.isEmpty(processId)) {
                        pid = Integer.parseInt(processId);
                    }
                    bdpProcessInfo.updateProcessInfo(uniqueId, appId, versionType, 1, pid, activityName, uri, startParams);
                }
                // The launch counter for appId is increased even when no process info matched the
                // tag.
                MiniAppFileManager.increaseNormalLaunchCounter(BdpBaseApp.getApplication(), appId);
            }
        });
    }

    @Override
    public void restartApp(final String appId, final String schema, final String startMode) {
        if (PatchProxy.proxy(new Object[]{appId, schema, startMode}, this, changeQuickRedirect, false, 76087).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "restartApp");
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(schema)) {
            DebugUtil.outputError(TAG, "restartApp callData == null", "appId = " + appId);
            return;
        }
        BdpPool.execute(BdpTask.TaskType.OWN, new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76040).isSupported) {
                    return;
                }
                // With only a schema, no process is killed and the schema is simply reopened.
                if (!TextUtils.isEmpty(appId)) {
                    BdpProcessManager.getInstance().killProcessWithApp(BdpBaseApp.getApplication(), appId);
                }
                // Only the exact string "child_single" takes this path; for example
                // "child_shared", null or "" fall to the else branch.
                if (!TextUtils.isEmpty(startMode) && startMode.equals("child_single")) {

                    // The sleep runs on the pool thread, not the caller's; an interrupt is only
                    // logged, and the schema is still opened afterwards.
                    try {
                        // Short delay before reopening the schema.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        BdpLogger.printStacktrace(e);
                    }
                    if (!TextUtils.isEmpty(schema)) {
                        com.tt.miniapphost.MiniAppLauncher.getInst().openSchema(schema);
                    }
                } else {
                    // Any other start mode reopens through the platform service with the start
                    // mode forced to "child_shared".
                    BdpStartUpParam startUpParam = new BdpStartUpParam();
                    startUpParam.setStartMode("child_shared");

                    BdpManager.getInst().getService(BdpPlatformService.class).open(schema, startUpParam, null);
                }
                // Runs after either branch, so the keep-live activity is finished whichever way
                // the app was reopened.
                KeepLiveManager.getInst().finishKeepLiveActivity();
            }
        });
    }

    @Override
    public void addToFavoriteSet(String miniAppId) {
        if (PatchProxy.proxy(new Object[]{miniAppId}, this, changeQuickRedirect, false, 76065).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "addToFavoriteSet");
        if (TextUtils.isEmpty(miniAppId)) {
            BdpLogger.e(TAG, "addToFavoriteSet error miniAppId is Empty");
            return;
        }
        FavoriteRepository.getInstance().addFavorite(miniAppId);
    }

    @Override
    public void updateFavoriteSet(List<String> favoriteList) {
        if (PatchProxy.proxy(new Object[]{favoriteList}, this, changeQuickRedirect, false, 76071).isSupported) {
            return;
        }
        if (favoriteList == null) {
            FavoriteRepository.getInstance().clear();
            return;
        }
        FavoriteRepository.getInstance().updateFavorites(favoriteList);
    }

    @Override
    public String getFavoriteSettings() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76076);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String favoritesJsonStr = SettingsDAO.getString(BdpManager.getInst().
                getService(BdpContextService.class).getHostApplication(), null, Settings.TT_TMA_SWITCH,
                Settings.TmaSwitch.FAVORITES);
        BdpLogger.d(TAG, "favoritesJsonStr == ", favoritesJsonStr);
        return favoritesJsonStr;
    }

    @Override
    public List<String> getFavoriteSetList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76061);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (FavoriteRepository.getInstance().isEmpty()) {
            return new ArrayList<>();
        }
        return FavoriteRepository.getInstance().getFavorites();
    }

    @Override
    public void asyncIpcHandler(int callbackId, boolean isMulCallback, Bundle extra) {
        if (PatchProxy.proxy(new Object[]{new Integer(callbackId), new Byte(isMulCallback ? (byte) 1 : (byte) 0), extra}, this, changeQuickRedirect, false, 76055).isSupported) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76044).isSupported) {
                    return;
                }
                // The callback is handled before it is unregistered; reversing the two would make
                // the lookup miss the callback.
                IpcCallbackManager.getInst().handleIpcCallBack(callbackId, extra);
                // Single-shot callbacks are removed after their first result; multi-callbacks stay
                // registered for later calls with the same id.
                if (!isMulCallback) {
                    IpcCallbackManager.getInst().unregisterIpcCallback(callbackId);
                }
            }
        });
    }

    @Override
    public void jumpTpApp(String appId, String versionType, String launchPath, String projectName, String launchParam, String previousAppId, int startType, boolean isFromBackup, String appUsedInfo) {
        if (PatchProxy.proxy(new Object[]{appId, versionType, launchPath, projectName, launchParam, previousAppId, new Integer(startType), new Byte(isFromBackup ? (byte) 1 : (byte) 0), appUsedInfo}, this, changeQuickRedirect, false, 76085).isSupported) {
            return;
        }
        AppJumpListManager.jumpToApp(appId, launchPath, projectName, launchParam, isFromBackup, previousAppId, versionType, startType, appUsedInfo);
    }

    @Override
    public void notifyPreloadEmptyProcess(String nextProcessTag) {
        if (PatchProxy.proxy(new Object[]{nextProcessTag}, this, changeQuickRedirect, false, 76081).isSupported) {
            return;
        }
        if ("host".equals(nextProcessTag)) {
            return;
        }
        Application application = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        if ("child_single".equals(nextProcessTag)) {
            MiniAppProcessManager.getInstance().preloadEmptyProcess(application, 2, 0, "preload_next_process");
        } else {
            MiniAppProcessManager.getInstance().preloadEmptyProcess(application, 4, 0, "preload_next_process");
        }
    }

    @Override
    public Integer obtainManagerCommand(int id, String audioExtraJson) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(id), audioExtraJson}, this, changeQuickRedirect, false, 76062);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        BgAudioCallExtra audioExtra = BgAudioCallExtra.parseFromJSONStr(audioExtraJson);
        return BgAudioManagerServiceNative.getInst().obtainManager(id, audioExtra);
    }

    @Override
    public void requestPrefetchInfo(String prefetchEventJson) {

    }

    @Override
    public void logEventV3(String label, String extra) {
        if (PatchProxy.proxy(new Object[]{label, extra}, this, changeQuickRedirect, false, 76072).isSupported) {
            return;
        }
        JSONObject extraObj = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                extraObj = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A true return means the helper consumed the event, so it is not sent again through the
        // event service.
        if (InnerMiniProcessLogHelper.innerHandleEventLog(label, extraObj)) {
            return;
        }
        BdpEventService eventService = BdpManager.getInst().getService(BdpEventService.class);
        if (eventService == null) {
            BdpLogger.d(TAG, "logEventV3 failure eventService is null");
        } else {
            eventService.sendEventV3(label, extraObj);
        }
    }

    @Override
    public void logEventV1(String appIdOrUrl, String eventTag, String eventName, long value, long secondValue, String extra) {
        if (PatchProxy.proxy(new Object[]{appIdOrUrl, eventTag, eventName, new Long(value), new Long(secondValue), extra}, this, changeQuickRedirect, false, 76084).isSupported) {
            return;
        }
        BdpEventService eventService = BdpManager.getInst().getService(BdpEventService.class);
        if (eventService == null) {
            BdpLogger.d(TAG, "logEventV1 failure eventService is null");
            return;
        }
        JSONObject extraObj = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                extraObj = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        eventService.sendEventV1(appIdOrUrl, eventTag, eventName, value, secondValue, extraObj);
    }

    @Override
    public void jumpToAppFromOpenSchema(String appId, String path, boolean isRelaunch) {
        if (PatchProxy.proxy(new Object[]{appId, path, new Byte(isRelaunch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 76080).isSupported) {
            return;
        }
        AppJumpListManager.jumpToApp(appId, path, isRelaunch);
    }

    @Override
    public void saveSpData(String filePath, String key, String data) {
        if (PatchProxy.proxy(new Object[]{filePath, key, data}, this, changeQuickRedirect, false, 76077).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(key) && filePath != null) {
            SharedPreferences sp = KVUtil.getSharedPreferences(BdpBaseApp.getApplication(), filePath);
            sp.edit().putString(key, data).apply();
        }
    }

    @Override
    public String getSpData(String filePath, String key, String defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath, key, defaultValue}, this, changeQuickRedirect, false, 76063);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String value = null;
        if (!TextUtils.isEmpty(key) && filePath != null) {
            value = KVUtil.getSharedPreferences(BdpBaseApp.getApplication(), filePath).getString(key, defaultValue);
        }
        if (TextUtils.isEmpty(value)) {
            return defaultValue == null ? "" : defaultValue;
        }
        return value;
    }

    @Override
    public void removeSpData(String filePath, String key) {
        if (PatchProxy.proxy(new Object[]{filePath, key}, this, changeQuickRedirect, false, 76088).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(filePath)) {
            KVUtil.getSharedPreferences(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(), filePath)
                    .edit().remove(key).apply();
        }
    }

    @Override
    public Boolean bgAudioNeedKeepAliveCommand(int audioId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(audioId)}, this, changeQuickRedirect, false, 76070);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return BgAudioManagerServiceNative.getInst().needKeepAlive(audioId);
    }

    @Override
    public void startKeepLiveActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76078).isSupported) {
            return;
        }
        Application application = BdpBaseApp.getApplication();
        KeepLiveManager.getInst().startKeepLiveActivity(application);
        // Finish the keep-live activity again after 3 seconds.
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76045).isSupported) {
                    return;
                }
                KeepLiveManager.getInst().finishKeepLiveActivity();
            }
        }, 3000);
    }

    @Override
    public void senBgCommand(int id, String commandStr, String extraJson) {
        if (PatchProxy.proxy(new Object[]{new Integer(id), commandStr, extraJson}, this, changeQuickRedirect, false, 76052).isSupported) {
            return;
        }
        BgAudioCommand command = BgAudioCommand.fromString(commandStr);
        if (command == null) {
            return;
        }

        switch (command) {
            case PLAY:
                BgAudioManagerServiceNative.getInst().play(id);
                break;
            case PAUSE:
                BgAudioManagerServiceNative.getInst().pause(id);
                break;
            case STOP:
                BgAudioManagerServiceNative.getInst().stop(id);
                break;
            case SEEK:
                // For SEEK, extraJson holds the target as a plain integer string; for example
                // "1500" leads to seek(id, 1500).
                if (!TextUtils.isEmpty(extraJson)) {
                    // -1 marks a failed parse, so a non-numeric string, and also the literal "-1",
                    // leads to no seek.
                    int seekTime = -1;
                    try {
                        seekTime = Integer.parseInt(extraJson);
                    } catch (Exception e) {
                        BdpLogger.e(TAG, "senBgCommand seek error", e);
                    }
                    if (seekTime != -1) {
                        BgAudioManagerServiceNative.getInst().seek(id, seekTime);
                    }
                }
                break;
            case SET_AUDIO_MODEL:
                // SET_AUDIO_MODEL expects the whole model as JSON in extraJson; if parsing returns
                // null, the error is logged and the current model is left alone.
                BgAudioModel audioModel = BgAudioModel.parseFromJSONStr(extraJson);
                if (audioModel == null) {
                    BdpLogger.e(TAG, "BgAudioModel.parseFromJSONStr fail", extraJson);
                    break;
                }
                BgAudioManagerServiceNative.getInst().setAudioModel(id, audioModel);
                break;
            default:
                // Commands with no handler here are only logged together with their extras.
                BdpLogger.i(TAG, "senBgCommand = " + commandStr, "info =" + extraJson);
                break;
        }
    }

    @Override
    public void registerBgAudioPlayState(final int id, final IpcListener<String> listener) {
        if (PatchProxy.proxy(new Object[]{new Integer(id), listener}, this, changeQuickRedirect, false, 76067).isSupported) {
            return;
        }
        if (id < 0) {
            return;
        }

        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76051).isSupported) {
                    return;
                }
                BgAudioManagerServiceNative.getInst().register(id, new BgAudioPlayStateListener() {
                    @Override
                    public void onPlayStateChange(String state, BgAudioModel model, boolean pageIsForeground, Map<String, Object> extraInfo) {
                        if (PatchProxy.proxy(new Object[]{state, model, new Byte(pageIsForeground ? (byte) 1 : (byte) 0), extraInfo}, this, changeQuickRedirect, false, 76050).isSupported) {
                            return;
                        }
                        // Each extraInfo entry is copied into the JSON first; playState is put
                        // afterwards, so it overwrites any extraInfo key of the same name. For
                        // example {"pos":3} with state "play" becomes
                        // {"pos":3,"playState":"play"}.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (extraInfo != null) {
                                Iterator<Map.Entry<String, Object>> iterator = extraInfo.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, Object> entry = iterator.next();
                                    jsonObject.put(entry.getKey(), entry.getValue());
                                }
                            }
                            jsonObject.put("playState", state);
                        } catch (Exception e) {
                            BdpLogger.e(TAG, e);
                        }
                        // Runs even after an exception while building, so the caller may get a
                        // partial object, at worst "{}".
                        listener.onResponse(jsonObject.toString());
                    }

                    @Override
                    public void onBgPlayProcessDied(BgAudioModel audioModel, boolean isForegroundMode) {

                    }

                    @Override
                    public void onProgressChange(int progress, BgAudioModel audioModel) {

                    }

                    @Override
                    public void onTriggerPlay(BgAudioModel audioModel) {

                    }
                });
            }
        }, ThreadPools.defaults());
    }

    @Override
    public String getAudioStateCommand(int id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 76068);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        BgAudioState audioState = BgAudioManagerServiceNative.getInst().getAudioState(id);
        return audioState == null ? null : audioState.toJSONStr();
    }

    @Override
    public void savePlatformSession(String platformSessionKey, String platformSession, Long expiredTime) {
        if (PatchProxy.proxy(new Object[]{platformSessionKey, platformSession, expiredTime}, this, changeQuickRedirect, false, 76083).isSupported) {
            return;
        }
        Application context = BdpBaseApp.getApplication();
        if (context == null) {
            BdpLogger.e(TAG, "savePlatformSessionExpiredTime context = null");
            return;
        }

        BdpLogger.d(TAG, "appId" + platformSessionKey + "expiredTime" + expiredTime);

        if (!TextUtils.isEmpty(platformSessionKey) && !TextUtils.isEmpty(platformSession)) {
            PlatformSessionHelper.savePlatformSession(context, platformSessionKey, platformSession, expiredTime);
        }
    }

    @Override
    public void setUsingTTWebViewVersion(String processName, String version) {
        if (PatchProxy.proxy(new Object[]{processName, version}, this, changeQuickRedirect, false, 76060).isSupported) {
            return;
        }
        MiniAppProcessManager.getInstance();
        BdpProcessInfo processInfo = BdpProcessManager.getInstance()
                .getProcessInfoWithTag(processName);
        if (processInfo != null) {
            processInfo.setUsingTTWebViewVersion(version);
        } else {
            BdpLogger.e(TAG, "setUsingTTWebViewVersion but processInfo is null, processName: " + processName);
        }
    }

    @Override
    public void getSnapshot(final String appId, final IpcListener<String> ipcCallback) {
        if (PatchProxy.proxy(new Object[]{appId, ipcCallback}, this, changeQuickRedirect, false, 76074).isSupported) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        // Must be read here on the calling thread: inside the pool Runnable, Binder.getCallingPid
        // would return this process's own pid and the comparison would always be true.
        final boolean isTheSameProcessCall = (Binder.getCallingPid() == android.os.Process.myPid());
        BdpLogger.i(TAG, "getSnapshot getCallingPid =", Binder.getCallingPid(),
                "Process.myPid() =" + android.os.Process.myPid());
        BdpPool.execute(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76043).isSupported) {
                    return;
                }
                String preAppId = null;
                String preAppUniqueId = null;
                String preAppProcessIdentify = null;
                // The previous app is looked up relative to appId; with no entry, preAppId stays
                // null and the process lookup below finds nothing, which leads to the host
                // snapshot.
                AppRunningEntity appRunningEntity = AppJumpListManager.getPreAppRunningEntity(appId);
                if (appRunningEntity != null) {
                    preAppId = appRunningEntity.getAppId();
                    preAppUniqueId = appRunningEntity.getUniqueId();
                }
                BdpLogger.i(TAG, "request getSnapShot appId:", appId, "preAppProcessIdentify:", preAppProcessIdentify, "preAppId:", preAppId, "preAppUniqueId:", preAppUniqueId);
                BdpProcessInfo preAppProcessInfo = MiniAppProcessManager.getInstance().getProcessInfoWithApp(preAppId);
                if (preAppProcessInfo != null) {
                    preAppProcessIdentify = preAppProcessInfo.getProcessIdentity();
                }
                // No process for the previous mini app: take the snapshot from the host activity.
                if (preAppProcessIdentify == null || TextUtils.isEmpty(preAppProcessIdentify)) {
                    Activity activity = HostActivityManager.getHostTopActivityButMiniApp(BdpBaseApp.getApplication(), isTheSameProcessCall);
                    BdpLogger.i(TAG, "getHostActivitySnapShot theSameProcess = " + isTheSameProcessCall + " activity:", activity);
                    File snapFile = SnapshotManager.saveSnapshotFile(activity, SnapshotManager.compressSnapshot(SnapshotManager.getSnapshot(activity)));
                    // A failed capture or save answers with an empty string instead of a path, so
                    // the caller always gets a response on this branch.
                    if (snapFile != null) {
                        ipcCallback.onResponse(snapFile.getAbsolutePath());
                    } else {
                        ipcCallback.onResponse("");
                    }
                    BdpLogger.i(TAG, "Get a screenshot of the main process page duration:", (System.currentTimeMillis() - startTime), snapFile);
                } else {
                    BdpLogger.i(TAG, "getMiniAppSnapShot preAppProcessIdentify:", preAppProcessIdentify);
                    // The response from the other process is passed on as is; this class neither
                    // reads nor changes it.
                    InnerMiniAppProcessBridge.getSnapshot(preAppProcessIdentify, preAppId, preAppUniqueId, -1, new IpcListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 76041).isSupported) {
                                return;
                            }
                            if (ipcCallback != null) {
                                ipcCallback.onResponse(response);
                            }
                        }

                        @Override
                        public void onConnectError() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76042).isSupported) {
                                return;
                            }
                            BdpLogger.e(TAG, "onConnectError");
                        }
                    });

                }
            }
        });
    }

    @Override
    public String getPlatformSession(String platformSessionKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{platformSessionKey}, this, changeQuickRedirect, false, 76056);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Application context = BdpBaseApp.getApplication();
        if (context == null) {
            BdpLogger.e(TAG, "getPlatformSession context == null");
            return null;
        }
        if (TextUtils.isEmpty(platformSessionKey)) {
            BdpLogger.e(TAG, "getPlatformSession appId is empty");
            return null;
        }
        return PlatformSessionHelper.getPlatformSession(context, platformSessionKey);
    }

    @Override
    public Long getPlatformSessionExpiredTime(String platformSessionKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{platformSessionKey}, this, changeQuickRedirect, false, 76073);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        Application context = BdpBaseApp.getApplication();
        if (context == null) {
            BdpLogger.e(TAG, "getPlatformSessionExpiredTime context == null");
            return null;
        }
        if (TextUtils.isEmpty(platformSessionKey)) {
            BdpLogger.e(TAG, "getPlatformSessionExpiredTime appId is empty");
            return null;
        }
        return PlatformSessionHelper.getPlatformSessionExpiredTime(context, platformSessionKey);
    }

    @Override
    public Boolean isInJumpList(String appId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 76086);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return AppJumpListManager.isInAppJumpList(appId);
    }

    @Override
    public Boolean backApp(boolean isTaskEmpty, String scheme, boolean hasMiniAppRunning, boolean isRestartHost, String processIdentity, boolean immediateDestroy) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isTaskEmpty ? (byte) 1 : (byte) 0), scheme, new Byte(hasMiniAppRunning ? (byte) 1 : (byte) 0), new Byte(isRestartHost ? (byte) 1 : (byte) 0), processIdentity, new Byte(immediateDestroy ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 76057);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (isRestartHost) {
            BdpProcessInfo currentProcessInfo = BdpProcessManager.getInstance().getProcessInfoWithApp(processIdentity);
            if (currentProcessInfo != null) {
                currentProcessInfo.prepareKill();
            }
        }
        return AppJumpListManager.backToApp(processIdentity, scheme, isTaskEmpty, immediateDestroy);
    }

    @Override
    public void sendToRemoteDevTool(String appId, String channel, String message) {
        if (PatchProxy.proxy(new Object[]{appId, channel, message}, this, changeQuickRedirect, false, 76059).isSupported) {
            return;
        }
        BdpDevToolDebugServer.INSTANCE.sendToRemoteDevTool(appId, channel, message);
    }

    @Override
    public HttpRequestResult httpRequestWithCommonParam(HttpRequestTask task, SchemaInfo schemaInfo, String from) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{task, schemaInfo, from}, this, changeQuickRedirect, false, 76090);
        if (proxyResult.isSupported) {
            return (HttpRequestResult) proxyResult.result;
        }
        HttpRequestResult requestResult;
        try {
            requestResult = RequestUtil.INSTANCE.requestWithTTNet(task.url, task, schemaInfo, true, task.getExtraParam().timeout);
        } catch (Throwable e) {
            BdpLogger.e(TAG, "httpRequestWithCommonParam", e);
            requestResult = new HttpRequestResult(task.taskId);
            requestResult.success = false;
            requestResult.failThrowable = e;
        }
        return requestResult;
    }
}
