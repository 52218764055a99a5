/*
 * Posts map creation to the main thread and returns an empty string at once. The page gets the
 * outcome later through invokeHandler: the new component's id on success, the service's error
 * result on failure, and a fail message for any exception, malformed mArgs included.
 */
package com.tt.miniapp.webbridge.sync.map;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.BaseNativeComponent;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;

import org.json.JSONObject;

/**
 * Creates a "map" native component in the calling page from the page's map arguments; answers
 * later with its mapId, the id the page's update, remove and get calls name.
 */
public class InsertMapContextHandler extends ApiHandler {
    @Override
    public String act() {
        BdpPool.postMain(() -> {
            try {
                // Unlike the text area, no id is made beforehand: the service assigns it, and it
                // is read back from the created component.
                ExtendDataFetchResult<BaseNativeComponent, NativeComponentService.ComponentServiceError> result =
                        getAppContext().getService(NativeComponentService.class)
                                .createComponent(mRender.getWebViewId(), "map", ParamsProvider.from(new JSONObject(mArgs)), this);
                if (result.isSuccess()) {
                    invokeHandler(makeOkMsg(new JSONObject().put("mapId", result.getData().getComponentId())));
                } else {
                    invokeHandler(CallbackDataHelper.buildCommonErrorResult(getApiName(), result).toString());
                }
            } catch (Exception e) {
                invokeHandler(makeFailMsg(e));
            }
        });
        return CharacterUtils.empty();
    }
}
