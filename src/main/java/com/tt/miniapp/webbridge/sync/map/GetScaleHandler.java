/*
 * Answers a synchronous bridge call that asks a native map component for its current zoom level.
 * act() reads mapId from the JSON in mArgs and looks up that view through the app context's
 * NativeComponentService. It returns the map context's scale in an ok message under the key
 * "scale". A missing render, an id that does not resolve to a Map, and any thrown error each
 * produce a failure string instead.
 */
package com.tt.miniapp.webbridge.sync.map;

import android.view.View;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.map.Map;

import org.json.JSONObject;

/**
 * map组件获取缩放等级
 */
public class GetScaleHandler extends ApiHandler {

    private static final String TAG = "tma_GetScaleHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String act() {
        // When the patch proxy reports the call as supported, its result is returned and none of
        // the handler body runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78912);
        if (result.isSupported) {
            return (String) result.result;
        }

        if (mRender == null) {
            return CallbackDataHelper.buildInternalError(getApiName(), "render is null").toString();
        }

        try {
            JSONObject params = new JSONObject(mArgs);

            // 解析组件id
            int mapId = params.optInt("mapId");

            // 获取mapId的组件
            NativeComponentService nativeComponentService = getAppContext().getService(NativeComponentService.class);
            // A missing or non-numeric mapId reaches this lookup as 0, because optInt defaults to
            // 0 rather than failing.
            View mapComp = nativeComponentService.getComponentView(mapId);

            // instanceof is also false for a null view, so an unknown id and a non-map view both
            // give the "mapid is invalid" error.
            if (!(mapComp instanceof Map)) {
                return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID);
            }

            Map map = (Map) mapComp;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scale", map.getMapContext().getScale());
            return makeOkMsg(jsonObject);
        } catch (Throwable e) {
            BdpLogger.e(TAG, e);
            return CallbackDataHelper.buildNativeException(getApiName(), e).toString();
        }
    }
}
