package com.tt.miniapp.process.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult;
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a mini-program process asks of the host process, over the host's inner IPC provider
 * (MainInnerIpcProvider): platform sessions, favourites, the jump list, host events, back and
 * restart, launch flags, shared data, requests with the host's common parameters.
 */
public class InnerHostProcessBridge {
    private static MainInnerIpcProvider provider;

    private static synchronized MainInnerIpcProvider provider() {
        if (provider == null) {
            provider = BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC().create(MainInnerIpcProvider.class);
        }
        return provider;
    }

    public static String getPlatformSession(String appId) {
        return provider().getPlatformSession(appId);
    }

    public static Long getPlatformSessionExpiredTime(String appId) {
        return provider().getPlatformSessionExpiredTime(appId);
    }

    public static void savePlatformSession(String session, String appId, Long expiresAt) {
        provider().savePlatformSession(appId, session, expiresAt);
    }

    /** The file of a snapshot of the host's screen under the app (or of the app opened before it). */
    public static void getSnapshot(String appId, IpcListener<String> listener) {
        provider().getSnapshot(appId, listener);
    }

    public static List<String> getFavoriteSet() {
        return provider().getFavoriteSetList();
    }

    public static String getFavoriteSettings() {
        return provider().getFavoriteSettings();
    }

    public static void addToFavoriteSet(String appId) {
        provider().addToFavoriteSet(appId);
    }

    public static void removeFromFavoriteSet(String appId) {
        provider().removeFromFavoriteSet(appId);
    }

    public static void updateFavoriteSet(List<String> appIds) {
        provider().updateFavoriteSet(appIds);
    }

    public static String getSpData(String file, String key, String defValue) {
        return provider().getSpData(file, key, defValue);
    }

    public static void saveSpData(String file, String key, String data) {
        provider().saveSpData(file, key, data);
    }

    public static void addHostListener(String appId, String eventName) {
        provider().addHostEventListener(appId, eventName);
    }

    public static void removeHostListener(String appId, String eventName) {
        provider().removeHostEventListener(appId, eventName);
    }

    public static void notifyPreloadEmptyProcess(String nextProcessTag) {
        provider().notifyPreloadEmptyProcess(nextProcessTag);
    }

    public static void notifyActivityOnDestroy(String appId, String uniqueId) {
        provider().notifyActivityOnDestroy(appId, uniqueId);
    }

    public static HttpRequestResult httpRequestWithCommonParam(HttpRequestTask task, SchemaInfo schemaInfo, String from) {
        return provider().httpRequestWithCommonParam(task, schemaInfo, from);
    }

    /** A V8 inspector message of the app to the local debug server's remote dev tool. */
    public static void sendToRemoteDevTool(String appUniqueId, String message) {
        provider().sendToRemoteDevTool(appUniqueId, "v8", message);
    }

    public static void updateJumpList(String appId, String versionType, boolean isRelaunch, boolean restartIfExist, boolean isRestartHost) {
        provider().updateJumpList(appId, versionType, isRelaunch, restartIfExist, isRestartHost);
    }

    /**
     * Opens another mini app (or game) from this one through the host: its schema carries the
     * start page and query, the version, the referrer (extraData: the source app id and its data)
     * and the source app id as the place it was opened from. The target's own config decides its
     * orientation (isLandScape is the caller's knowledge of it).
     */
    public static void jumpToApp(String appId, BdpAppContext appContext, String entryPath, String startPage,
                                 String query, String extraData, String versionType, boolean isLandScape, boolean isGame) {
        SchemaInfo.Builder builder = new SchemaInfo.Builder()
                .host(isGame ? SchemaInfo.Host.MICROGAME : SchemaInfo.Host.MICROAPP)
                .appId(appId)
                .versionType(SchemaInfo.VersionType.valueOf(versionType))
                .bdpLogLocation(entryPath == null ? "" : entryPath);
        if (!TextUtils.isEmpty(startPage)) {
            JSONObject queryJson = null;
            try {
                queryJson = TextUtils.isEmpty(query) ? new JSONObject() : new JSONObject(query);
            } catch (JSONException e) {
                // A plain "a=1&b=2" query stays on the page path.
            }
            if (queryJson != null) {
                builder.startPageAndQuery(startPage, queryJson);
            } else {
                builder.startPage(startPage + "?" + query);
            }
        }
        if (!TextUtils.isEmpty(extraData)) {
            try {
                builder.refererInfo(new JSONObject(extraData));
            } catch (JSONException e) {
                BdpLogger.e("InnerHostProcessBridge", "jumpToApp bad extraData", e);
            }
        }
        SchemaInfo schemaInfo = builder.build();
        if (schemaInfo == null) {
            BdpLogger.e("InnerHostProcessBridge", "jumpToApp bad schema", appId);
            return;
        }
        provider().jumpToAppFromOpenSchema(schemaInfo.toSchema(), "false", false);
    }

    public static void restartApp(Context context, String appId, String schema, String startMode) {
        provider().restartApp(appId, schema, startMode);
    }

    /**
     * Back to the app that opened this one (the process of appId), with the scheme to hand it;
     * true when the host took it.
     */
    public static boolean backApp(String appId, String scheme, boolean isTaskEmpty, boolean hasMiniAppRunning,
                                  boolean isRestartHost, boolean immediateDestroy) {
        Boolean back = provider().backApp(isTaskEmpty, scheme, hasMiniAppRunning, isRestartHost, appId, immediateDestroy);
        return back != null && back;
    }

    /** Tells the host which app this process now shows, in which activity. */
    public static void setTmaLaunchFlag(BdpAppContext appContext) {
        if (appContext == null) {
            return;
        }
        Activity activity = appContext.getCurrentActivity();
        SchemaInfo schema = appContext.getAppInfo().getSchemeInfo();
        provider().setTmaLaunchFlag(appContext.getUniqueId(), appContext.getAppInfo().getAppId(),
                appContext.getAppInfo().getVersionType().name(),
                ProcessUtil.getCurSimpleProcessName(appContext.getApplicationContext()),
                String.valueOf(android.os.Process.myPid()),
                activity == null ? null : activity.getClass().getName(),
                schema == null ? null : Uri.parse(schema.toSchema()), null);
    }

    /** Tells the host this process renders with the TT web view (its kernel's version). */
    public static void setIsTTWebViewFlag(Context context) {
        provider().setUsingTTWebViewVersion(ProcessUtil.getCurSimpleProcessName(context),
                com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut.INSTANCE.getLoadSoVersionCode());
    }
}
