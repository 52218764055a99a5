/*
 * Two static entry points for the more-games box. callMGNavTo hands a navigation request to the
 * MoreGameManager service's jump2Game and turns its text reply into a CallMGNavToResult.
 * callGetMoreGamesInfo reads stored data through MGBoxIPCFileUtil.readData, using a delimiter from
 * MGUtil.buildDelimiter. It then trims "originInfo" to five display fields, drops "targetInfoMap"
 * and reports the outcome to an OnMGInfoListener. Both methods first offer the call to PatchProxy.
 */
package com.tt.miniapp.game.more.common;

import android.content.Context;

import com.bytedance.bdp.appbase.approute.contextservice.entity.NavigateToMiniAppEntity;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapphost.util.EventParamsBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 跳转游戏插件在Center的api工具类
 */

public class MGBoxAPI4CenterUtil {
    private static final String TAG = "_MG_C.api";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * callGetMoreGamesInfo calls at most one of these per call: onFailed when nothing was read,
     * onSucceed otherwise, and neither when the listener is null.
     */
    public interface OnMGInfoListener {
        void onSucceed(JSONObject resp);

        void onFailed(String failMsg);
    }

    /**
     * 跳转游戏插件在Center的navigateToMiniApp
     */
    public static CallMGNavToResult callMGNavTo(BdpAppContext context, NavigateToMiniAppEntity navigateData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, navigateData}, null, changeQuickRedirect,
                true, 73453);
        if (result.isSupported) {
            return (CallMGNavToResult) result.result;
        }

        // Stays empty when the entity has no extraData; otherwise the JSON text of extraData is
        // passed as jump2Game's last argument.
        String callback = "";

        JSONObject extraData = navigateData.getExtraData();
        if (null != extraData) {
            callback = extraData.toString();
        }

        // 通过 MoreGameManager 跳转
        String callResponse = context.getService(MoreGameManager.class)
                .jump2Game(navigateData.getLocation()
                        , navigateData.getAppId()
                        , navigateData.getVersionType()
                        , navigateData.getQuery()
                        , callback);
        BdpLogger.d(TAG, "callMGNavTo: resp " + callResponse);
        // Success is decided by MGUtil.getResFromMsg from the reply text alone.
        boolean suc = MGUtil.getResFromMsg(callResponse);
        if (suc) {
            return new CallMGNavToResult(true, null);
        }

        // Removes every "fail: " occurrence to leave the reason, e.g. "fail: no game" becomes "no
        // game".
        String errMsg = callResponse.replace("fail: ", "");
        return new CallMGNavToResult(true, errMsg);
    }


    /**
     * 读取更多游戏信息，originInfo 仅保留展示所需字段，并移除 "targetInfoMap"。
     */
    public static void callGetMoreGamesInfo(
            BdpAppContext bdpAppContext,
            Context context,
            String flag4MGSharedFolder,
            String bdpTraceId,
            String caller,
            OnMGInfoListener l) {
        if (PatchProxy.proxy(new Object[]{bdpAppContext, context, flag4MGSharedFolder, bdpTraceId, caller, l}, null,
                changeQuickRedirect, true, 73454).isSupported) {
            return;
        }

        BdpLogger.d(TAG, "callGetMoreGamesInfo: " + bdpTraceId + ",『" + caller + "』");

        // 读取存储的跳转信息
        StringBuilder desc = new StringBuilder();
        JSONObject jsonObject = MGBoxIPCFileUtil.readData(
                bdpAppContext,
                bdpTraceId,
                caller,
                MGUtil.buildDelimiter(context, flag4MGSharedFolder),
                desc
        );

        // 读取失败
        if (null == jsonObject) {
            if (null != l) {
                l.onFailed(desc.toString());
            }
            return;
        }

        // 复制一份 MG data
        JSONObject addMGData = new EventParamsBuilder(jsonObject.toString()).build();
        if (addMGData.has("originInfo")) {
            // originInfo is held as a string and parsed here; if parsing yields null, the builder
            // stays empty and originInfo becomes an empty object.
            MGMetaInfoDataEntity originEntity = MGUtil.str2AppMetaInfoData(addMGData.optString("originInfo"));
            EventParamsBuilder originBuilder = new EventParamsBuilder();
            if (null != originEntity) {
                // 仅将需要的数据放入展示的 addMG data
                originBuilder.put("appId", originEntity.appId)
                        .put("appName", originEntity.appName)
                        .put("ttid", originEntity.ttId)
                        .put("location", originEntity.location)
                        .put("icon", originEntity.icon);
            }
            try {
                // Replaces the original string with the reduced object of appId, appName, ttid,
                // location and icon; if the put fails, the listener still receives the data.
                addMGData.put("originInfo", originBuilder.build());
            } catch (JSONException e) {
                BdpLogger.e(TAG, "callGetMoreGamesInfo put origin failed", e);
            }
        }

        if (addMGData.has("targetInfoMap")) {
            addMGData.remove("targetInfoMap");
        }
        if (null != l) {
            l.onSucceed(addMGData);
        }

        BdpLogger.d(TAG, "callGetMoreGamesInfo: resp " + addMGData);
    }
}
