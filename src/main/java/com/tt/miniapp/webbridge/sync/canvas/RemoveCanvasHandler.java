/*
 * Destroys a canvas native component. act parses the arguments and resolves canvasViewId to a view
 * id on the calling thread, then posts destroyComponent to the UI thread. Problems found before
 * posting are returned directly as act's result, while problems during destruction are sent later
 * through invokeHandler.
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

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveCanvasHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String TAG = "tma_removeCanvasHandler";

  @Override
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78893);
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }
    try {
      JSONObject jsonObject = new JSONObject(mArgs);
      // optString gives an empty string when canvasViewId is missing. That string is passed to
      // mapToViewId like any other id, and a null result fails with code 2103.
      String canvasViewId = jsonObject.optString("canvasViewId");
      // The variable is final so the Runnable below can capture it.
      final Integer viewId = getAppContext().getService(NativeComponentService.class).mapToViewId(canvasViewId);
      if (viewId == null) {
        return ApiCallResult.Builder.createFail(getApiName(), "Canvas ID invalid", 2103).build().toString();
      }
      BdpThreadUtil.runOnUIThread(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78891).isSupported) {
            return;
          }
          try {
            ExtendOperateResult<NativeComponentService.ComponentServiceError> result = getAppContext().getService(NativeComponentService.class)
              .destroyComponent(viewId, RemoveCanvasHandler.this);
            // Only a failed destroy is reported here, and success sends nothing from this
            // Runnable.
            if (!result.isSuccess()) {
              invokeHandler(CallbackDataHelper.buildCommonErrorResult(getApiName(), result).toString());
            }
          } catch (Exception e) {
            invokeHandler(ApiCallResult.Builder.createFail(getApiName(), ApiCallResultHelper.generateThrowableExtraInfo(e), 2101).build().toString());
          }
        }
      });
      // An empty string means the removal was posted, and it may not have run yet.
      return CharacterUtils.empty();
    } catch (JSONException e) {
      return ApiCallResult.Builder.createFail(getApiName(), ApiCallResultHelper.generateThrowableExtraInfo(e), 2101).build().toString();
    }
  }
}
