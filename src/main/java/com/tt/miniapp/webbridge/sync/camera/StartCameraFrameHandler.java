/*
 * Calls startCameraFrame on an existing camera view once the camera permission is granted. act
 * returns an empty string immediately. It fails with code 101 when there is no activity; otherwise
 * it requests the camera permission and routes denials and request failures to invokeHandler with
 * code 104. On a grant, startCameraFrame resolves the camera id to a view, casts it to Camera and
 * hands that camera this handler, which receives the result.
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

public class StartCameraFrameHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private static final String TAG = "tma_StartCameraFrameHandler";
  
  /**
   * Invoked only from onGranted and does not switch threads. An unusable id is reported with code
   * 102 and any thrown error with code 2101, both through invokeHandler.
   */
  private void startCameraFrame() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78866).isSupported)
      return; 
    try {
      Integer integer = null;
      // An absent cameraId makes get throw. A string id is mapped by the component service and an
      // Integer is used as is. Any other type, for example a double, leaves the id null and gives
      // code 102.
      Object object = (new JSONObject(this.mArgs)).get("cameraId");
      if (object instanceof String) {
        integer = getAppContext().<NativeComponentService>getService(NativeComponentService.class).mapToViewId((String)object);
      } else if (object instanceof Integer) {
        integer = (Integer)object;
      } 
      if (integer == null) {
        invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "invalid camera id", 102));
        return;
      } 
      // A view that is not a Camera fails the cast, and a null lookup result fails on the call
      // below; both are caught and reported with code 2101.
      Camera camera = (Camera)getAppContext().<NativeComponentService>getService(NativeComponentService.class).getComponentView(integer);
      camera.startCameraFrame(this);
      return;
    } catch (Exception exception) {
      invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), exception, 2101));
      return;
    } 
  }
  
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78865);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    if (getAppContext().getCurrentActivity() == null) {
      invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "activity is null", 101));
    } else {
      AuthorizeManager authorizeManager = getAppContext().<AuthorizationService>getService(AuthorizationService.class).getAuthorizeManager();
      ArrayList<BdpPermission> arrayList = new ArrayList();
      arrayList.add(BdpPermission.CAMERA);
      // The request list holds only the camera permission with automatic system authorization, and
      // onDenied reads only the first result entry.
      authorizeManager.requestBdpAppPermission(new AppPermissionRequest(arrayList, (new AppPermissionRequest.RequestExtra.Builder()).setApiName(getApiName()).setAutoSystemAuth(true).build()), new AppAuthorizeCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onDenied(AppPermissionResult param1AppPermissionResult) {
              if (PatchProxy.proxy(new Object[] { param1AppPermissionResult }, this, changeQuickRedirect, false, 78862).isSupported)
                return; 
              try {
                // An app-level refusal gives "auth deny", and an app-level grant here means the
                // system denied it. A missing entry throws into the 2101 branch.
                if (!param1AppPermissionResult.authResult.get(0).appAuthResult.isGranted) {
                  StartCameraFrameHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(StartCameraFrameHandler.this.getApiName(), "auth deny", 104));
                } else {
                  StartCameraFrameHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(StartCameraFrameHandler.this.getApiName(), "system auth deny", 104));
                } 
                return;
              } catch (Exception exception) {
                BdpLogger.e("tma_StartCameraFrameHandler", exception);
                StartCameraFrameHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(StartCameraFrameHandler.this.getApiName(), exception, 2101));
                return;
              } 
            }
            
            // A failure of the request itself is reported as "auth deny" with code 104.
            public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> param1ExtendDataFetchResult) {
              if (PatchProxy.proxy(new Object[] { param1ExtendDataFetchResult }, this, changeQuickRedirect, false, 78861).isSupported)
                return; 
              StartCameraFrameHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(StartCameraFrameHandler.this.getApiName(), "auth deny", 104));
            }
            
            public void onGranted(AppPermissionResult param1AppPermissionResult) {
              if (PatchProxy.proxy(new Object[] { param1AppPermissionResult }, this, changeQuickRedirect, false, 78860).isSupported)
                return; 
              StartCameraFrameHandler.this.startCameraFrame();
            }
          }, "bpea-miniapp_startCameraFrame");
    } 
    // Empty in both branches; the outcome comes later through the handler.
    return CharacterUtils.empty();
  }
}
