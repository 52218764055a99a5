/*
 * Supplies the camera backend for the Sonic component. A camera request returns a new
 * SonicCameraImpl bound to this app context and the given config. A permission request goes
 * through the app's AuthorizationService, and its result is reduced to a single Boolean that is
 * true only on grant.
 */
package com.tt.miniapp.component

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.sonic.camera.CameraConfig
import com.bytedance.sonic.camera.CameraService
import com.tt.miniapp.component.nativeview.canvas.SonicCameraImpl

/**
 * appContext is kept as a public property and passed to every camera controller this service
 * creates.
 */
class SonicCameraServiceImpl(val appContext: BdpAppContext) : CameraService() {
    override fun requestCamera(config: CameraConfig): CameraService.CameraController {
        // No instance is cached, so each call builds a separate controller.
        return SonicCameraImpl(appContext, config)
    }

    override fun requestCameraPermission(callback: (Boolean) -> Unit) {
        // Asks only for CAMERA, with automatic system authorization turned on in the request
        // extras.
        val appPermissionRequest = AppPermissionRequest(
            arrayListOf(
                BdpPermission.CAMERA,
            ),
            AppPermissionRequest.RequestExtra.Builder().setAutoSystemAuth(
                true
            ).build()
        )
        appContext.getService(AuthorizationService::class.java).authorizeManager.requestBdpAppPermission(
            appPermissionRequest,
            object : AppAuthorizeCallback() {
                override fun onGranted(result: AppPermissionResult) {
                    callback(true)
                }

                // Denial and failure both map to false, so the caller cannot tell a refusal from
                // an error in the authorization flow.
                override fun onDenied(result: AppPermissionResult) {
                    callback(false)
                }

                override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                    callback(false)
                }

            },
            "bpea-miniapp_SonicCameraImpl_permission"
        )
    }
}
