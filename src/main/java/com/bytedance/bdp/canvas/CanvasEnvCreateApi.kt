/*
 * Creates a canvas environment through the canvas service and answers with the engine type, or
 * with a native exception. The anonymous callback writes the engine type string or the exception
 * into the two fields. handleApi reads them as soon as the synchronous create call returns. The
 * fields therefore act as the only channel between the callback and the result.
 */
package com.bytedance.bdp.canvas

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.canvas.CanvasServiceCn
import com.bytedance.bdp.api.handler.EngineTypeApiHandler

class CanvasEnvCreateApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    EngineTypeApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Kept empty until onSuccess runs; the emptiness test below treats empty as failure.
     */
    private var engineType: String = ""
    private var failure: Exception? = null

    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        val service = context.getService(CanvasServiceCn::class.java)
        service.createCanvasEnvSync(object : CanvasServiceCn.CanvasCallback {
            override fun onSuccess(type: CanvasServiceCn.CanvasCallback.EngineType) {
                engineType = type.toString()
            }

            override fun onFail(exception: Exception) {
                failure = exception
            }
        })
        // A success is recognised only by a non-empty engine type, not by failure being null. If
        // no callback ran, the exception result is built from a null failure.
        return if (engineType.isNotEmpty()) {
            buildOkResult(EngineTypeApiHandler.EngineTypeResult.create().setEngineType(engineType).data)
        } else {
            buildNativeException(failure)
        }
    }
}
