/*
 * Calls stopCameraFrame on an existing camera view synchronously, with no permission check. act
 * resolves the camera id, looks up the view, passes this handler to the camera and returns an
 * empty string. Id and lookup failures come back directly as the returned failure string rather
 * than through invokeHandler.
 */
package com.tt.miniapp.webbridge.sync.camera;

import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.camera.Camera;
import com.tt.miniapp.component.nativeview.camera.CameraTempUtils;

import org.json.JSONObject;

public class StopCameraFrameHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private static final String TAG = "tma_StopCameraFrameHandler";
  
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78871);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    try {
      Integer integer = null;
      // A missing cameraId throws into the catch and is reported with code 2101. A string is
      // mapped by the component service and an Integer is used directly; other types fail with
      // code 102.
      Object object = (new JSONObject(this.mArgs)).get("cameraId");
      if (object instanceof String) {
        integer = getAppContext().<NativeComponentService>getService(NativeComponentService.class).mapToViewId((String)object);
      } else if (object instanceof Integer) {
        integer = (Integer)object;
      } 
      if (integer == null)
        return CameraTempUtils.makeFailMsg(getApiName(), "invalid camera id", 102); 
      // A view that is not a Camera, or a null lookup result, throws here or on the next call and
      // is returned as a 2101 failure.
      Camera camera = (Camera)getAppContext().<NativeComponentService>getService(NativeComponentService.class).getComponentView(integer);
      camera.stopCameraFrame(this);
      return CharacterUtils.empty();
    } catch (Exception exception) {
      return CameraTempUtils.makeFailMsg(getApiName(), exception, 2101);
    } 
  }
}
