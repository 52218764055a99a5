/*
 * Updates an existing canvas native component. act parses the arguments and resolves canvasViewId
 * to a view id on the calling thread, failing at once with code 2103 when the id does not map. The
 * update itself runs on the UI thread, which parses mArgs again and passes the whole object as the
 * new parameters, canvasViewId included. Failures there go through invokeHandler.
 */
package com.tt.miniapp.webbridge.sync.canvas;

import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.frontendapiinterface.ApiCallResult;
import com.tt.frontendapiinterface.ApiCallResultHelper;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCanvasHandler extends ApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String TAG = "tma_updateCanvasHandler";

  @Override
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78898);
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }
    try {
      JSONObject jsonObject = new JSONObject(mArgs);
      // A missing canvasViewId becomes an empty string through optString and is still looked up,
      // and only a null mapping is rejected.
      String canvasViewId = jsonObject.optString("canvasViewId");
      final Integer viewId = getAppContext().getService(NativeComponentService.class).mapToViewId(canvasViewId);
      if (viewId == null) {
        return ApiCallResult.Builder.createFail(getApiName(), "Canvas ID invalid", 2103).build().toString();
      }
      BdpThreadUtil.runOnUIThread(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78896).isSupported) {
            return;
          }
          try {
            // mArgs is parsed again on the UI thread instead of capturing the outer object, and a
            // failure here is reported through invokeHandler with code 2101.
            JSONObject jsonObject = new JSONObject(mArgs);
            ExtendOperateResult<NativeComponentService.ComponentServiceError> result = getAppContext().getService(NativeComponentService.class)
              .updateComponent(viewId, ParamsProvider.from(jsonObject), UpdateCanvasHandler.this);
            // Success sends nothing from here, and the handler is passed to updateComponent.
            if (!result.isSuccess()) {
              invokeHandler(CallbackDataHelper.buildCommonErrorResult(getApiName(), result).toString());
            }
          } catch (Exception e) {
            invokeHandler(ApiCallResult.Builder.createFail(getApiName(), ApiCallResultHelper.generateThrowableExtraInfo(e), 2101).build().toString());
          }
        }
      });
      // An empty string means the update was posted, not that it has been applied.
      return CharacterUtils.empty();
    } catch (JSONException e) {
      return ApiCallResult.Builder.createFail(getApiName(), ApiCallResultHelper.generateThrowableExtraInfo(e), 2101).build().toString();
    }
  }
}
