package com.bytedance.bdp.api.impl.builtin.env

import com.bytedance.bdp.api.handler.EngineTypeApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.he.HeliumApp
import com.tt.miniapp.component.nativeview.canvas.HeliumEnvService

/**
 * createHeliumCameraEnvSync: sets up the Helium engine whose camera factory serves the camera
 * component; answers with the engine type, or the failure if the set-up failed at once.
 */
class CameraEnvCreateApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    EngineTypeApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        var failure: Exception? = null
        context.getService(HeliumEnvService::class.java).initHelium(object : HeliumEnvService.InitCallback {
            override fun onReady(heliumApp: HeliumApp?) {
            }

            override fun onFail(e: Exception) {
                failure = e
            }
        })
        return failure?.let { buildNativeException(it) }
            ?: makeOkResult(EngineTypeResult.create().setEngineType("helium").data)
    }
}
