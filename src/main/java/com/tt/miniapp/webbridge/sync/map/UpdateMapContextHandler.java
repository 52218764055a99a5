/*
 * Applies new parameters to an existing native map component on the main thread. act() posts the
 * work through BdpPool.postMain and returns empty immediately, and run() reports any failure
 * through invokeHandler. It validates the arguments, "mapId", the render and the component's
 * existence in that order. Only then does it pass the whole argument object to updateComponent.
 */
package com.tt.miniapp.webbridge.sync.map;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMapContextHandler extends ApiHandler {
    private static final String TAG = "tma_UpdateMapContextHandler";

    @Override
    public String act() {
        BdpPool.postMain(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(mArgs);
                } catch (JSONException e) {
                    invokeHandler(CallbackDataHelper.buildNativeException(getApiName(), e).toString());
                    return;
                }

                // A missing or non-numeric "mapId" yields -1, and so does a literal -1; all three
                // are rejected as an invalid map id.
                int id = obj.optInt("mapId", -1);
                if (id == -1) {
                    invokeHandler(MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID));
                    return;
                }

                if (mRender == null) {
                    invokeHandler(CallbackDataHelper.buildInternalError(getApiName(), "render is null").toString());
                    return;
                }

                NativeComponentService componentService = getAppContext().getService(NativeComponentService.class);

                // The id is checked for existence only; unlike MoveToLocationHandler, the
                // component's type is not checked here.
                if (!componentService.hasComponent(id)) {
                    invokeHandler(MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID));
                    return;
                }

                // ParamsProvider is built from the full parsed object, "mapId" included. This
                // handler is passed along, and run() sends no result itself on this path.
                componentService.updateComponent(id, ParamsProvider.from(obj), UpdateMapContextHandler.this);
            }
        });

        return CharacterUtils.empty();
    }
}
