/*
 * Handles the request to insert a camera view into the current page in two asynchronous stages.
 * act checks for an activity, asks the authorization manager for the camera permission and then
 * returns an empty string at once, so the caller learns the outcome later through invokeHandler or
 * callbackFail. Only a granted permission leads to insertCamera. That method switches to the UI
 * thread, refuses a second camera on the same web view, and otherwise asks the native component
 * service to create one from the call's arguments.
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
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.frontendapiinterface.ApiCallResultHelper;
import com.tt.miniapp.component.SonicEnvService;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.ParamsProvider;
import com.tt.miniapp.component.nativeview.camera.CameraTempUtils;
import com.tt.miniapp.component.nativeview.canvas.SonicCameraImpl;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InsertCameraHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private static final String TAG = "tma_InsertCameraHandler";
  
  /**
   * Called only from onGranted. All the work is posted to the UI thread, so this method returns
   * before the camera exists. The component service receives this handler as the callback for the
   * creation result.
   */
  private void insertCamera() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78849).isSupported)
      return; 
    BdpThreadUtil.runOnUIThread(new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78843).isSupported)
              return; 
            try {
              Iterator<SonicCameraImpl> iterator = InsertCameraHandler.this.getAppContext().getService(SonicEnvService.class).getSonicCameraList().iterator();
              // The creation call is reached only when the iterator runs out without a match; a
              // match reports failure and breaks out first, so each web view id gets at most one
              // camera. Entries with a null page id are skipped. For example, cameras on pages 3
              // and 7 with a render on page 7 give "camera already exist", while a render on page
              // 5 creates a new camera.
              while (true) {
                if (iterator.hasNext()) {
                  SonicCameraImpl sonicCameraImpl = iterator.next();
                  if (sonicCameraImpl.getPageId() != null && sonicCameraImpl.getPageId().intValue() == InsertCameraHandler.this.mRender.getWebViewId()) {
                    InsertCameraHandler.this.callbackFail("camera already exist");
                    break;
                  } 
                  continue;
                } 
                InsertCameraHandler.this.getAppContext().getService(NativeComponentService.class).createComponent(InsertCameraHandler.this.mRender.getWebViewId(), "camera", ParamsProvider.from(new JSONObject(InsertCameraHandler.this.mArgs)), InsertCameraHandler.this);
                break;
              } 
            } catch (Exception exception) {
              InsertCameraHandler.this.invokeHandler(CameraTempUtils.makeFailMsg(InsertCameraHandler.this.getApiName(), ApiCallResultHelper.generateThrowableExtraInfo(exception), 2101));
            } 
          }
        });
  }
  
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78850);
    if (patchProxyResult.isSupported)
      return (String)patchProxyResult.result; 
    // Without a current activity, no permission request is made and the call fails with code 101.
    if (getAppContext().getCurrentActivity() == null) {
      invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "activity is null", 101));
    } else {
      AuthorizeManager authorizeManager = getAppContext().<AuthorizationService>getService(AuthorizationService.class).getAuthorizeManager();
      ArrayList<BdpPermission> arrayList = new ArrayList();
      arrayList.add(BdpPermission.CAMERA);
      // Only the camera permission is requested, with automatic system authorization, so onDenied
      // reads just the first result entry.
      authorizeManager.requestBdpAppPermission(new AppPermissionRequest(arrayList, (new AppPermissionRequest.RequestExtra.Builder()).setApiName(getApiName()).setAutoSystemAuth(true).build()), new AppAuthorizeCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onDenied(AppPermissionResult param1AppPermissionResult) {
              if (PatchProxy.proxy(new Object[] { param1AppPermissionResult }, this, changeQuickRedirect, false, 78842).isSupported)
                return; 
              try {
                // The first entry is the camera result. If the app-level grant was refused, the
                // message is "auth deny"; otherwise the app grant passed and the message is
                // "system auth deny". An empty result list throws and ends in the 2101 branch.
                // These callbacks use the literal "insertCamera" instead of getApiName().
                if (!param1AppPermissionResult.authResult.get(0).appAuthResult.isGranted) {
                  InsertCameraHandler.this.invokeHandler(CameraTempUtils.makeFailMsg("insertCamera", "auth deny", 104));
                } else {
                  InsertCameraHandler.this.invokeHandler(CameraTempUtils.makeFailMsg("insertCamera", "system auth deny", 104));
                } 
                return;
              } catch (Exception exception) {
                BdpLogger.e("tma_InsertCameraHandler", exception);
                InsertCameraHandler.this.invokeHandler(CameraTempUtils.makeFailMsg("insertCamera", exception, 2101));
                return;
              } 
            }
            
            // A failure of the authorization request itself is reported the same way as an
            // app-level denial, with code 104.
            public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> param1ExtendDataFetchResult) {
              if (PatchProxy.proxy(new Object[] { param1ExtendDataFetchResult }, this, changeQuickRedirect, false, 78841).isSupported)
                return; 
              InsertCameraHandler.this.invokeHandler(CameraTempUtils.makeFailMsg("insertCamera", "auth deny", 104));
            }
            
            public void onGranted(AppPermissionResult param1AppPermissionResult) {
              if (PatchProxy.proxy(new Object[] { param1AppPermissionResult }, this, changeQuickRedirect, false, 78840).isSupported)
                return; 
              InsertCameraHandler.this.insertCamera();
            }
          }, "bpea-miniapp_insertCamera_permission");
    } 
    // Empty in both branches; the real result arrives later through the handler.
    return CharacterUtils.empty();
  }
}
