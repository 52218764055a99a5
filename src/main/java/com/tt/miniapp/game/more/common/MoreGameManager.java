/*
 * Launches a target game picked from the more-games data on behalf of the current app. jump2Game
 * reads the stored content from MGDataManager and rebuilds the origin and target entities from
 * their Base64 strings through MGUtil. It then merges the target's launch option with the caller's
 * version type, query and extra data and passes everything to MGJumpUtil.realJumpTarget. Each
 * missing input ends the call early with a "fail: " message built by MGUtil.mkMsg.
 */
package com.tt.miniapp.game.more.common;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapphost.util.EventParamsBuilder;

import org.json.JSONObject;

public class MoreGameManager extends ContextService<BdpAppContext> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "_MG_Mgr";

    public MoreGameManager(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returns either a failure message or whatever realJumpTarget returns; the checks run in
     * order, so the message names the first missing piece.
     */
    public String jump2Game(String location, String targetAppId, String versionType, String query, String extraData) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{location, targetAppId, versionType, query, extraData}, this, changeQuickRedirect, false, 73482);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (TextUtils.isEmpty(location)) {
            return MGUtil.mkMsg(false, "location is required");
        } else {
            JSONObject readContent = getAppContext().getService(MGDataManager.class).getReadContent();
            if (readContent == null) {
                return MGUtil.mkMsg(false, "cannot get data");
            }
            MGMetaInfoDataEntity originEntity = MGUtil.str2AppMetaInfoData(readContent.optString("originInfo"));
            if (originEntity == null) {
                return MGUtil.mkMsg(false, "cannot rebuild originInfo");
            }
            JSONObject targetInfoMap = readContent.optJSONObject("targetInfoMap");
            // The target must have an entry keyed by its app id in the targetInfoMap object.
            if (targetInfoMap == null || !targetInfoMap.has(targetAppId)) {
                return MGUtil.mkMsg(false, "cannot get targetInfo");
            }
            MGMetaInfoDataEntity targetEntity = MGUtil.str2AppMetaInfoData(targetInfoMap.optString(targetAppId));
            if (targetEntity == null) {
                return MGUtil.mkMsg(false, "cannot rebuild targetInfo");
            }
            JSONObject launchOption = getAppContext().getService(MGDataManager.class).getLaunchOption(targetAppId);
            // An empty versionType argument falls back to the launch option's own versionType,
            // which optString gives as "" when absent.
            if (TextUtils.isEmpty(versionType)) {
                versionType = launchOption.optString("versionType");
            }
            targetEntity.versionType = versionType;
            EventParamsBuilder eventParamsBuilder = new EventParamsBuilder(launchOption);
            // The query is set only when one is given; otherwise the launch option's value is
            // kept.
            if (!TextUtils.isEmpty(query)) {
                eventParamsBuilder.put(MGUtil.Const.QUERY, query);
            }
            // A non-empty caller extraData replaces the launch option's extraData object instead
            // of merging with it; either way the location is then put into it before it is nested
            // back under extraData.
            EventParamsBuilder extraBuilder = !TextUtils.isEmpty(extraData) ? new EventParamsBuilder(extraData) : new EventParamsBuilder(launchOption.optJSONObject(MGUtil.Const.EXTRA_DATA));
            extraBuilder.put(MGUtil.Const.LOCATION, location);
            eventParamsBuilder.put(MGUtil.Const.EXTRA_DATA, extraBuilder.build());
            return MGJumpUtil.realJumpTarget(getAppContext(), originEntity, targetEntity, eventParamsBuilder.build(), false);
        }
    }
}
