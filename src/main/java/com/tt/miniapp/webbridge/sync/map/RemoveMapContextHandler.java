/*
 * Removes a native map component on the main thread. act() posts the work with BdpPool.postMain
 * and returns empty at once, so every error found inside run() reaches the caller through
 * invokeHandler. The checks run in order: parse the arguments, read the id, check the render,
 * check the component exists, then pass this handler to destroyComponent.
 */
package com.tt.miniapp.webbridge.sync.map;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveMapContextHandler extends ApiHandler {
    private static final String TAG = "tma_RemoveMapContextHandler";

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

                // The fallback of -1 marks a missing or non-numeric "mapId". An explicit id of -1
                // is rejected the same way.
                int id = obj.optInt("mapId", -1);
                if (id == -1) {
                    invokeHandler(MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID));
                    return;
                }

                // Unlike MoveToLocationHandler, this check runs after parsing, so malformed
                // arguments are reported as a native exception first.
                if (mRender == null) {
                    invokeHandler(CallbackDataHelper.buildInternalError(getApiName(), "render is null").toString());
                    return;
                }

                NativeComponentService componentService = getAppContext().getService(NativeComponentService.class);

                if (!componentService.hasComponent(id)) {
                    invokeHandler(MapMsgBuilder.buildInvalidError(getApiName(), MapConstants.MapParam.MAPID));
                    return;
                }

                // On this path run() makes no invokeHandler call itself; the handler is handed to
                // destroyComponent instead.
                componentService.destroyComponent(id, RemoveMapContextHandler.this);
            }
        });

        return CharacterUtils.empty();
    }
}
