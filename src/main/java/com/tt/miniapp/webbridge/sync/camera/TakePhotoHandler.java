/*
 * Handles a take-photo call from a mini app. act first checks for a current activity, then asks
 * the authorization manager for the camera permission, and only a granted result leads into
 * takePhoto. takePhoto reads the camera id and quality from the JSON arguments in mArgs, looks up
 * the native camera component and hands it the request together with this handler. act always
 * returns an empty string, and every failure found here is sent back through invokeHandler with a
 * fail message, so the caller gets the outcome asynchronously.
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
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.camera.Camera;
import com.tt.miniapp.component.nativeview.camera.CameraTempUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拍照
 */
public class TakePhotoHandler extends ApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String TAG = "tma_TakePhotoHandler";

  private void takePhoto() {
    // When PatchProxy reports the call as supported, its proxied call replaces the rest of this
    // body.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78879).isSupported) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(mArgs);
      Integer cameraId;
      // get throws when cameraId is absent, and the catch below reports that as a native
      // exception. A string id is mapped to a view id by the component service and an integer is
      // used as is. Any other type leaves the id null, for example a number too large for an int,
      // which org.json parses as a Long.
      Object cameraTag = jsonObject.get("cameraId");
      if (cameraTag instanceof String) {
        cameraId = getAppContext().getService(NativeComponentService.class).mapToViewId((String) cameraTag);
      } else if (cameraTag instanceof Integer) {
        cameraId = (Integer) cameraTag;
      } else {
        cameraId = null;
      }
      // A null id fails the call with code 102, whether it came from an unmapped string or an
      // unsupported type.
      if (cameraId == null) {
        invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "invalid camera id", 102));
        return;
      }
      // optString yields an empty string when quality is missing, so the camera never receives
      // null here.
      String quality = jsonObject.optString("quality");
      // The cast throws if the view under this id is not a Camera, and the catch reports that like
      // any JSON error.
      Camera camera = (Camera) getAppContext().getService(NativeComponentService.class).getComponentView(cameraId);
      camera.takePhoto(quality, this);
    } catch (Exception e) {
      invokeHandler(CallbackDataHelper.buildNativeException(getApiName(), e).toString());
    }
  }

  @Override
  public String act() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78882);
    if (patchProxyResult.isSupported) {
      return (String) patchProxyResult.result;
    }
    // With no current activity the call fails with code 101, and no permission request is made.
    if (getAppContext().getCurrentActivity() == null) {
      invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "activity is null", 101));
      return CharacterUtils.empty();
    }
    AuthorizationService contextService = getAppContext().getService(AuthorizationService.class);
    // Every branch of this callback ends either in invokeHandler or in takePhoto, so each
    // permission outcome produces a result.
    AppAuthorizeCallback appAuthorizeCallback = new AppAuthorizeCallback() {
      public static ChangeQuickRedirect changeQuickRedirect;


      @Override
      public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> extendDataFetchResult) {
        if (PatchProxy.proxy(new Object[]{extendDataFetchResult}, this, changeQuickRedirect, false, 78877).isSupported) {
          return;
        }
        // A failed authorization request is reported the same way as a user denial, with message
        // "auth deny" and code 104.
        invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "auth deny", 104));
      }

      @Override
      public void onGranted(AppPermissionResult authorizeResult) {
        if (PatchProxy.proxy(new Object[]{authorizeResult}, this, changeQuickRedirect, false, 78876).isSupported) {
          return;
        }
        takePhoto();
      }

      @Override
      public void onDenied(AppPermissionResult authorizeResult) {
        if (PatchProxy.proxy(new Object[]{authorizeResult}, this, changeQuickRedirect, false, 78878).isSupported) {
          return;
        }
        try {
          // Only index 0 is read, since only CAMERA is requested below. If the app-level grant is
          // missing the message is "auth deny". Otherwise the app allowed the request and the
          // denial came from the system side, giving "system auth deny". Both messages use code
          // 104.
          if (!authorizeResult.authResult.get(0).appAuthResult.isGranted) {
            invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "auth deny", 104));
          } else {
            invokeHandler(CameraTempUtils.makeFailMsg(getApiName(), "system auth deny", 104));
          }
        } catch (Exception e) {
          BdpLogger.e(TAG, e);
          invokeHandler(CallbackDataHelper.buildNativeException(getApiName(), e).toString());
        }
      }
    };
    AuthorizeManager authManager = contextService.getAuthorizeManager();
    List<BdpPermission> permissionList = new ArrayList<>();
    permissionList.add(BdpPermission.CAMERA);
    // The request carries the API name and the auto-system-auth flag, and onDenied later tells an
    // app-level denial apart from a system one.
    AppPermissionRequest appPermissionRequest = new AppPermissionRequest(permissionList, new AppPermissionRequest.RequestExtra.Builder()
      .setApiName(getApiName())
      .setAutoSystemAuth(true)
      .build()
    );
    authManager.requestBdpAppPermission(
      appPermissionRequest,
      appAuthorizeCallback,
      "bpea-miniapp_takePhotoHandler_permission"
    );
    // The empty return says nothing about success, because the real result arrives later through
    // the callback.
    return CharacterUtils.empty();
  }
}
