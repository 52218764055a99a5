/*
 * Starts a jump from a source mini app to a target mini app. realJumpTarget checks its inputs and
 * queues the real work on a worker thread. It then pauses the background over-limit strategy and
 * returns an MGUtil message at once. The worker settles the version type and picks launch options,
 * taken from the argument or from MGDataManager, then derives the start page and query. It passes
 * them with an extraData string to InnerHostProcessBridge.jumpToApp.
 */
package com.tt.miniapp.game.more.common;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.util.PageUtil;
import com.tt.miniapphost.util.EventParamsBuilder;

import org.json.JSONObject;

/**
 * @description: 在 Center 端才可执行的跳转
 */

public class MGJumpUtil {

    private static final String TAG = "_MG_Jump";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 跳转游戏插件在Center的navigateToMiniApp
     */
    public static String realJumpTarget(BdpAppContext bdpAppContext
            , MGMetaInfoDataEntity src
            , MGMetaInfoDataEntity dest, JSONObject appLaunchOptions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bdpAppContext, src, dest, appLaunchOptions}, null,
                changeQuickRedirect, true, 73465);
        if (result.isSupported) {
            return (String) result.result;
        }
        return realJumpTarget(bdpAppContext, src, dest, appLaunchOptions, true);
    }

    public static String realJumpTarget(BdpAppContext bdpAppContext
            , MGMetaInfoDataEntity src
            , MGMetaInfoDataEntity dest, JSONObject appLaunchOptions, boolean checkVersionType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bdpAppContext, src, dest, appLaunchOptions,
                new Byte(checkVersionType ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 73464);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Checked on the caller's thread; on failure nothing is scheduled and the background
        // strategy is not paused.
        if (null == src || null == dest || TextUtils.isEmpty(dest.appId)) {
            return MGUtil.mkMsg(false, "error src or dest appInfo");
        }

        // Runs later on ThreadPools.defaults(), so the returned message only says the jump was
        // queued, not that it happened.
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                String appId = dest.appId;
                // The source appId is what jumpToApp receives as entryPath.
                String entryPath = src.appId;

                // Enum.valueOf throws IllegalArgumentException for a name that matches no
                // constant, and this runs before the checkVersionType override below.
                SchemaInfo.VersionType targetVersionType = SchemaInfo.VersionType.valueOf(dest.versionType);

                // With checking on, only a local-test source with a "latest" target keeps latest;
                // every other case becomes current, e.g. a non-test source with target "latest"
                // jumps to current.
                if (checkVersionType) {
                    // 若源为本地测试且目标为 latest
                    if (src.isLocalTest && SchemaInfo.VersionType.latest.name().equals(dest.versionType)) {
                        // 则保持 latest
                        targetVersionType = SchemaInfo.VersionType.latest;
                    } else {
                        targetVersionType = SchemaInfo.VersionType.current;
                    }
                }

                JSONObject launchOptions;

                // Options passed by the caller take priority; otherwise they are looked up by the
                // target appId.
                if (null != appLaunchOptions) {

                    launchOptions = appLaunchOptions;
                } else {

                    launchOptions = bdpAppContext.getService(MGDataManager.class)
                            .getLaunchOption(appId);
                }

                // Guards against a null result from the lookup so the opt calls below are safe.
                if(launchOptions == null){
                    launchOptions = new JSONObject();
                }

                JSONObject extraData = launchOptions.optJSONObject("extraData");
                if (null == extraData) {
                    extraData = new JSONObject();
                }

                // The target receives {"appId": source appId, "extraData": options extraData or
                // {}}.
                String extraDataStr = new EventParamsBuilder()
                        .put("appId", src.appId)
                        .put("extraData", extraData)
                        .build().toString();

                String startPage = launchOptions.optString("startPage");
                String query = launchOptions.optString("query");

                // A non-empty dest.path overrides the path from the launch options.
                String path = TextUtils.isEmpty(dest.path) ? launchOptions.optString("path") : dest.path;
                if (!TextUtils.isEmpty(path)) {

                    // The start page falls back to the whole path, query included, e.g.
                    // "pages/index?lv=3".
                    if (TextUtils.isEmpty(startPage)) {
                        startPage = path;
                    }

                    // query 在地址中的位置
                    int queryIndex = path.indexOf('?');

                    if (TextUtils.isEmpty(query) && queryIndex >= 0 && queryIndex < path.length()) {

                        query = PageUtil.getQueryObject(Uri.parse("http://" + path)).toString();
                    }
                }

                boolean isLandScape = dest.isLandScape;
                boolean isGame = dest.isGame;
                InnerHostProcessBridge.jumpToApp(
                        appId,
                        bdpAppContext,
                        entryPath,
                        startPage,
                        query,
                        extraDataStr,
                        targetVersionType.name(),
                        isLandScape,
                        isGame);
            }
        }, ThreadPools.defaults());

        // Called right after scheduling, before the worker has run the jump.
        bdpAppContext.getService(ForeBackgroundService.class).pauseBackgroundOverLimitTimeStrategy();

        BdpLogger.d(TAG, "realJumpTarget: [" + src.appId + " / " + src.appName
                + "] => [" + dest.appId + " / " + dest.appName + "](" + dest.versionType + ")");

        return MGUtil.mkMsg(true, "jumping to " + dest.appId);
    }


}
