/*
 * Stops camera recording for a bridge API call by resolving the caller's cameraId to a native
 * Camera view and calling its stopRecord. A String cameraId goes through
 * NativeComponentService.mapToViewId, an Int is taken as the view id, and any other type or an
 * unmapped string ends in an internal error. The listener passed to stopRecord turns success into
 * callbackOk with the returned data. It reports STOP_WHEN_NOT_RECORDING and NOT_ALLOW_IN_SCAN
 * through their own callbacks and any other failure as an internal error. A view that is missing
 * or not a Camera produces the invalid-cameraId callback.
 */
package com.tt.miniapp.webbridge.sync.camera

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.VideoCompressHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.camera.Camera
import com.tt.miniapp.component.nativeview.camera.Camera.CameraRecordError

class StopCameraRecordApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    VideoCompressHandler(apiRuntime, apiInfoEntity) {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun handleApi(paramParser: VideoCompressHandler.CameraParams, apiInvokeInfo: ApiInvokeInfo) {
    // Declared ahead of the patch check, so a supported proxy result returns before any lookup or
    // callback.
    var viewId: Int? = null
    if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, changeQuickRedirect,
            false, 78875).isSupported)
      return
    // cameraId is either a component id string or a numeric view id
    val cameraId = paramParser.cameraId
    if (cameraId is String) {
      // An unmapped string leaves viewId null, and the check below then ends the call.
      viewId = context.getService(NativeComponentService::class.java).mapToViewId(
          cameraId)
    } else if (cameraId is Int) {
      viewId = cameraId
    }
    if (viewId == null) {
      callbackInternalError("invalid cameraId")
      return
    }
    val camera = context.getService(NativeComponentService::class.java).getComponentView(
        viewId) as? Camera
    if (camera != null)
      // Unlike start, stop takes only the listener, and every outcome is delivered through it.
      camera.stopRecord(object : ExtendDataFetchListener<SandboxJsonObject, CameraRecordError>() {
        // The overrides below check this listener's own redirect field rather than the
        // companion's.
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun onSuccess(data: SandboxJsonObject) {
          if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false,
                  78874).isSupported)
            return
          callbackOk(data)
        }

        override fun onCommonError(
            operateResult: ExtendDataFetchResult<SandboxJsonObject, CameraRecordError>) {
          if (PatchProxy.proxy(arrayOf<Any?>(operateResult), this, changeQuickRedirect, false,
                  78873).isSupported)
            return
          callbackInternalError("stop record fail")
        }

        override fun onBusinessError(failType: CameraRecordError,
            operateResult: ExtendDataFetchResult<SandboxJsonObject, CameraRecordError>) {
          if (PatchProxy.proxy(arrayOf(failType, operateResult), this,
                  changeQuickRedirect, false, 78872).isSupported)
            return
          // A stop issued when no recording is running is reported as is-not-recording, not as a
          // generic failure.
          if (failType == CameraRecordError.STOP_WHEN_NOT_RECORDING) {
            callbackIsNotRecording()
            return
          }
          if (failType == CameraRecordError.NOT_ALLOW_IN_SCAN) {
            callbackNotAllowInScan()
            return
          }
          // Any unrecognised business error ends with the same message as a common error.
          callbackInternalError("stop record fail")
        }
      })
    // Runs only when the cast above failed, so a found camera never also gets this callback.
    if (camera == null)
      callbackCameraIdInvalid()
  }
}
