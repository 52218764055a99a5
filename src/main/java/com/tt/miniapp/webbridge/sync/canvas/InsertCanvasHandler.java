/*
 * Creates a canvas native component. act posts all the work, including parsing mArgs, to the UI
 * thread and returns an empty string at once. On the UI thread the component service creates a
 * component of type "canvas" in the webview of mRender, using the parsed arguments as parameters.
 * Only failures are reported from here, through invokeHandler.
 */
package com.tt.miniapp.webbridge.sync.canvas;

import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.frontendapiinterface.ApiCallResult;
import com.tt.frontendapiinterface.ApiCallResultHelper;
import com.tt.miniapp.component.nativeview.BaseNativeComponent;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;

import org.json.JSONObject;

public class InsertCanvasHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String TAG = "tma_insertCanvasHandler";

  @Override
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78890);
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }

    BdpThreadUtil.runOnUIThread(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78886).isSupported) {
          return;
        }
        try {
          // Parsing happens inside the Runnable, so a malformed argument string is reported
          // through invokeHandler with code 2101 rather than as act's return value.
          JSONObject jsonObject = new JSONObject(mArgs);
          ExtendDataFetchResult<BaseNativeComponent, NativeComponentService.ComponentServiceError> result =
            getAppContext().getService(NativeComponentService.class).createComponent(mRender.getWebViewId(), "canvas", ParamsProvider.from(jsonObject), InsertCanvasHandler.this);
          // On success this method sends nothing, and the handler itself is given to
          // createComponent.
          if (!result.isSuccess()) {
            invokeHandler(
              CallbackDataHelper.buildCommonErrorResult(getApiName(), result).toString()
            );
          }
        } catch (Exception e) {
          invokeHandler(ApiCallResult.Builder.createFail(getApiName(), ApiCallResultHelper.generateThrowableExtraInfo(e), 2101).build().toString());
        }
      }
    });
    return CharacterUtils.empty();
  }
}
