/*
 * Runs a synchronous API call that creates a canvas environment and returns the engine type it
 * produced. handleApi passes a callback to createCanvasEnvSync. The callback stores the engine
 * type on success or the exception on failure, in the two fields. Once that call returns, the
 * fields decide the result: a non-empty engine type gives an OK result, and anything else gives a
 * native-exception result.
 */
package com.bytedance.bdp.canvas

import android.text.TextUtils
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.canvas.CanvasServiceCn
import com.bytedance.bdp.api.handler.EngineTypeApiHandler

class CanvasEnvCreateAltApi(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : EngineTypeApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * An empty string means no success has been recorded, because the check in handleApi tests for
     * emptiness rather than null.
     */
    private var engineType: String = ""
    private var failure: Exception? = null

    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        context.getService(CanvasServiceCn::class.java)
            .createCanvasEnvSync(object : CanvasServiceCn.CanvasCallback {
                override fun onSuccess(type: CanvasServiceCn.CanvasCallback.EngineType) {
                    engineType = type.toString()
                }

                override fun onFail(exception: Exception) {
                    failure = exception
                }
            })
        // Only callbacks that fired before createCanvasEnvSync returned are seen here. If neither
        // fired, failure is still null when it is handed to buildNativeException.
        return if (!TextUtils.isEmpty(engineType)) {
            buildOkResult(EngineTypeApiHandler.EngineTypeResult.create().setEngineType(engineType).data)
        } else {
            buildNativeException(failure)
        }
    }
}
