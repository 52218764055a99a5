/*
 * Asks a native map component to move its view so that a set of points fits, with optional
 * padding. act() parses mapId, the points array and a padding array from mArgs, then resolves the
 * map through NativeComponentService. It calls includePoints with the padding in left, right, top,
 * bottom order. Short padding or an id that is not a map returns an invalid-parameter error, and
 * anything thrown is returned as a native exception.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有点置于地图视野
 */
public class IncludePointsHandler extends ApiHandler {

    private static final String TAG = "tma_IncludePointsHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String act() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78914);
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

            // 解析 points数组
            JSONArray points = params.optJSONArray("points");

            // 解析 padding
            JSONArray padding = params.optJSONArray("padding");
            // When the padding argument is absent, every side keeps the default of zero.
            int paddingTop = 0, paddingLeft = 0, paddingBottom = 0, paddingRight = 0;
            if (padding != null) {
                // A padding array that is present needs at least four entries, and entries past
                // the fourth are ignored. The array is read as top, right, bottom, left, so [10,
                // 20, 30, 40] gives top 10, right 20, bottom 30 and left 40. A non-numeric entry
                // falls back to 0.
                if (padding.length() < 4) {
                    return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.PADDING);
                }
                paddingTop = padding.optInt(0, 0);
                paddingRight = padding.optInt(1, 0);
                paddingBottom = padding.optInt(2, 0);
                paddingLeft = padding.optInt(3, 0);
            }

            // 获取mapId的组件
            NativeComponentService nativeComponentService = getAppContext().getService(NativeComponentService.class);
            // Padding is checked before this lookup, so bad padding is reported even when mapId is
            // also wrong.
            View mapComp = nativeComponentService.getComponentView(mapId);

            if (!(mapComp instanceof Map)) {
                return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID);
            }

            Map map = (Map) mapComp;
            // If the argument is missing, points is null and is passed on unchanged. The padding
            // order here is left, right, top, bottom, not the top-first order of the array.
            map.includePoints(points, paddingLeft, paddingRight, paddingTop, paddingBottom);

            return makeOkMsg();
        } catch (Throwable e) {
            BdpLogger.e(TAG, e);
            return CallbackDataHelper.buildNativeException(getApiName(), e).toString();
        }
    }
}
