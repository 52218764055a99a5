/*
 * Gives every map query the same synchronous path: find the component view by mapId, check that it
 * is a Map, let the subclass's read() build the data, and wrap that as an ok message returned
 * directly.
 */
package com.tt.miniapp.webbridge.sync.map;

import android.view.View;

import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.map.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A page's query of one of its maps (mapId), answered at once with what read() takes from the map. */
abstract class MapReadHandler extends ApiHandler {
    abstract JSONObject read(Map map) throws JSONException;

    @Override
    public String act() {
        if (mRender == null) {
            return CallbackDataHelper.buildInternalError(getApiName(), "render is null").toString();
        }
        try {
            // A missing or non-numeric mapId reads as 0 through optInt. Any view that isn't a Map
            // gets the invalid-mapId error, and anything thrown, parse errors included, becomes a
            // native exception result.
            View view = getAppContext().getService(NativeComponentService.class).getComponentView(new JSONObject(mArgs).optInt("mapId"));
            if (!(view instanceof Map)) {
                return MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID);
            }
            return makeOkMsg(read((Map) view));
        } catch (Throwable e) {
            return CallbackDataHelper.buildNativeException(getApiName(), e).toString();
        }
    }
}
