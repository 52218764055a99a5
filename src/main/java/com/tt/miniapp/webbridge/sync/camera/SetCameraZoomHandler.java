/*
 * Sets a camera view's zoom after checking the camera permission. act returns an empty string at
 * once and asks the authorization manager for the camera permission. Denial or failure is reported
 * through invokeHandler with code 104, and only a grant runs setCameraZoom. That method resolves
 * the camera id, validates the zoom, clamps it to the camera's supported range and passes it to
 * the camera along with this handler, which then receives the outcome.
 */
package com.tt.miniapp.webbridge.sync.camera;

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError;
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.camera.Camera;
import com.tt.miniapp.component.nativeview.camera.CameraTempUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SetCameraZoomHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private static final String TAG = "tma_SetCameraZoomHandler";
  
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78859);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    // Without a current activity, the call fails with code 101 and no permission request is made.
    if (getAppContext().getCurrentActivity() == null) {
      invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "activity is null", 101));
      return CharacterUtils.empty();
    } 
    AuthorizeManager authorizeManager = getAppContext().<AuthorizationService>getService(AuthorizationService.class).getAuthorizeManager();
    ArrayList<BdpPermission> arrayList = new ArrayList();
    arrayList.add(BdpPermission.CAMERA);
    // Only the camera permission is requested, with automatic system authorization, so onDenied
    // inspects just the first result entry.
    authorizeManager.requestBdpAppPermission(new AppPermissionRequest(arrayList, (new AppPermissionRequest.RequestExtra.Builder()).setApiName(getApiName()).setAutoSystemAuth(true).build()), new AppAuthorizeCallback() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void onDenied(AppPermissionResult param1AppPermissionResult) {
            if (PatchProxy.proxy(new Object[] { param1AppPermissionResult }, this, changeQuickRedirect, false, 78856).isSupported)
              return; 
            try {
              // An app-level refusal gives "auth deny". An app-level grant here means the denial
              // came from system authorization. An empty result list throws and is reported with
              // code 2101.
              if (!param1AppPermissionResult.authResult.get(0).appAuthResult.isGranted) {
                SetCameraZoomHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(SetCameraZoomHandler.this.getApiName(), "auth deny", 104));
              } else {
                SetCameraZoomHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(SetCameraZoomHandler.this.getApiName(), "system auth deny", 104));
              } 
              return;
            } catch (Exception exception) {
              BdpLogger.e("tma_SetCameraZoomHandler", exception);
              SetCameraZoomHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(SetCameraZoomHandler.this.getApiName(), exception, 2101));
              return;
            } 
          }
          
          // A failed authorization request is reported like an app-level denial.
          public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> param1ExtendDataFetchResult) {
            if (PatchProxy.proxy(new Object[] { param1ExtendDataFetchResult }, this, changeQuickRedirect, false, 78855).isSupported)
              return; 
            SetCameraZoomHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(SetCameraZoomHandler.this.getApiName(), "auth deny", 104));
          }
          
          public void onGranted(AppPermissionResult param1AppPermissionResult) {
            if (PatchProxy.proxy(new Object[] { param1AppPermissionResult }, this, changeQuickRedirect, false, 78854).isSupported)
              return; 
            SetCameraZoomHandler.this.setCameraZoom();
          }
        }, "bpea-miniapp_setCameraZoom_permission");
    return CharacterUtils.empty();
  }
  
  /**
   * Does not switch threads; it runs where onGranted is delivered. Every failure is reported
   * through invokeHandler rather than a return value.
   */
  private void setCameraZoom() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78857).isSupported)
      return; 
    try {
      JSONObject jSONObject = new JSONObject(this.mArgs);
      // A missing cameraId makes get throw into the 2101 branch. Strings are mapped by the
      // component service, Integers are used directly, and any other type fails with code 102.
      Object object = jSONObject.get("cameraId");
      Integer integer = null;
      if (object instanceof String) {
        integer = getAppContext().<NativeComponentService>getService(NativeComponentService.class).mapToViewId((String)object);
      } else if (object instanceof Integer) {
        integer = (Integer)object;
      } 
      if (integer == null) {
        invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "invalid camera id", 102));
        return;
      } 
      // opt yields null when zoom is absent, so both a missing value and a non-number such as the
      // string "2" fail with code 108.
      object = jSONObject.opt("zoom");
      if (!(object instanceof Number)) {
        invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "invalid zoom", 108));
        return;
      } 
      // The 1.0 default is never taken because zoom was just checked to be a Number; the double is
      // narrowed to float.
      float f2 = (float)jSONObject.optDouble("zoom", 1.0D);
      // The cast throws if the view for this id is not a Camera, and a null lookup result fails on
      // the next call; both end in the 2101 branch.
      Camera camera = (Camera)getAppContext().<NativeComponentService>getService(NativeComponentService.class).getComponentView(integer);
      // With a max zoom of 4.0, a request of 6 becomes 4.0, a request of 0.5 becomes 1.0, and 2.5
      // passes unchanged.
      float f1 = camera.getMaxZoom();
      // clamp the requested zoom to [1.0, maxZoom]
      if (f2 > f1) {
        f2 = f1;
      } else if (f2 < 1.0F) {
        f2 = 1.0F;
      } 
      camera.setCameraZoom(f2, this);
      return;
    } catch (Exception exception) {
      invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), exception, 2101));
      return;
    } 
  }
}
