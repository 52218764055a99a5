/*
 * Applies new properties to an existing native camera component. act resolves the camera id from
 * the JSON arguments, then posts the update to the UI thread and passes the whole argument object
 * as parameters. Unlike the take-photo path, failures found before posting are returned directly
 * as act's result rather than through invokeHandler.
 */
package com.tt.miniapp.webbridge.sync.camera;

import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;
import com.tt.miniapp.component.nativeview.camera.CameraTempUtils;
import com.tt.miniapp.thread.ThreadUtil;

import org.json.JSONObject;

public class UpdateCameraHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String TAG = "tma_UpdateCameraHandler";

  @Override
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78885);
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }
    try {
      JSONObject jsonObject = new JSONObject(mArgs);
      Integer cameraId = null;
      String cameraId_Key = "cameraId";
      // A missing cameraId makes get throw, and the catch turns that into fail code 2101. Strings
      // are mapped to a view id, integers are taken as is, and anything else leaves the id null.
      Object cameraIdObject = jsonObject.get(cameraId_Key);
      if (cameraIdObject instanceof String) {
        cameraId = getAppContext().getService(NativeComponentService.class).mapToViewId((String) cameraIdObject);
      } else if (cameraIdObject instanceof Integer) {
        cameraId = (Integer) cameraIdObject;
      }
      if (cameraId == null) {
        return CameraTempUtils.makeFailMsg(getApiName(), "invalid camera id", 102);
      }
      // These final copies let the anonymous Runnable capture the values, since cameraId is
      // reassigned above.
      final Integer viewId = cameraId;
      final JSONObject argsJO = jsonObject;
      ThreadUtil.runOnUIThread(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78883).isSupported) {
            return;
          }
          getAppContext().getService(NativeComponentService.class).updateComponent(viewId, ParamsProvider.from(argsJO), UpdateCameraHandler.this);
        }
      });
    } catch (Exception e) {
      return CameraTempUtils.makeFailMsg(getApiName(), e, 2101);
    }
    // An empty string means the update was posted, not that it has already been applied.
    return CharacterUtils.empty();
  }
}
