/*
 * Starts camera recording for a bridge API call by resolving the caller's cameraId to a native
 * Camera view and calling its startRecord. A String cameraId is mapped through
 * NativeComponentService.mapToViewId, an Int is used as the view id directly, and any other type
 * leaves viewId null. The camera reports through a listener: success passes the data through, two
 * known business errors get their own callbacks, and every other failure becomes an internal
 * error. If the resolved view is missing or is not a Camera, the caller gets an invalid-cameraId
 * callback instead.
 */
package com.tt.miniapp.webbridge.sync.camera

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.CameraRecordHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.camera.Camera
import com.tt.miniapp.component.nativeview.camera.Camera.CameraRecordError

class StartCameraRecordApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    CameraRecordHandler(apiRuntime, apiInfoEntity) {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun handleApi(paramParser: CameraRecordHandler.CameraRecordParams,
      apiInvokeInfo: ApiInvokeInfo) {
    // Declared before the patch check, so a supported proxy result returns with nothing resolved
    // or called back.
    var viewId: Int? = null
    if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this,
            changeQuickRedirect, false, 78870).isSupported)
      return
    // cameraId is either a component id string or a numeric view id
    val cameraId = paramParser.cameraId
    if (cameraId is String) {
      // If the string maps to nothing, viewId stays null and the check below rejects it.
      viewId = context.getService(NativeComponentService::class.java).mapToViewId(
          cameraId)
    } else if (cameraId is Int) {
      viewId = cameraId
    }
    // This null check catches both an unmapped string and a cameraId that is neither String nor
    // Int.
    if (viewId == null) {
      callbackInternalError("invalid cameraId")
      return
    }
    val camera = context.getService(NativeComponentService::class.java).getComponentView(
        viewId) as? Camera
    if (camera != null)
      // The timeout callback id from the parameters goes to the camera along with the listener,
      // and all results arrive through that listener.
      camera.startRecord(paramParser.timeoutCallbackId,
          object : ExtendDataFetchListener<SandboxJsonObject, CameraRecordError>() {
            // Each override checks this listener's own redirect field, not the companion's.
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onSuccess(data: SandboxJsonObject) {
              if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false,
                      78869).isSupported)
                return
              callbackOk(data)
            }

            override fun onCommonError(
                operateResult: ExtendDataFetchResult<SandboxJsonObject, CameraRecordError>) {
              if (PatchProxy.proxy(arrayOf<Any?>(operateResult), this, changeQuickRedirect, false,
                      78868).isSupported)
                return
              callbackInternalError("start record fail")
            }

            override fun onBusinessError(failType: CameraRecordError,
                operateResult: ExtendDataFetchResult<SandboxJsonObject, CameraRecordError>) {
              if (PatchProxy.proxy(arrayOf(failType, operateResult), this,
                      changeQuickRedirect, false, 78867).isSupported)
                return
              // A start while recording is already in progress is reported as is-recording rather
              // than as a generic failure.
              if (failType == CameraRecordError.START_WHEN_RECORDING) {
                callbackIsRecording()
                return
              }
              if (failType == CameraRecordError.NOT_ALLOW_IN_SCAN) {
                callbackNotAllowInScan()
                return
              }
              // Any other business error type falls back to the same internal error message as a
              // common error.
              callbackInternalError("start record fail")
            }
          })
    // Exactly one of the two camera checks runs, so each call ends in one callback path: the
    // listener or the invalid-id callback.
    if (camera == null)
      callbackCameraIdInvalid()
  }
}
