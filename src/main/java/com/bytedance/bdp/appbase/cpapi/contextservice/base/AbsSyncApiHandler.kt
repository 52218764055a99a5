/*
 * Runs an API call synchronously: handleApiInvoke calls the subclass's handleApi, and any
 * Throwable it raises is reported, logged and turned into a native-exception result. Either
 * outcome is wrapped in an ApiInvokeResult flagged true. Helpers build ok and cancel callback data
 * under this handler's apiName.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.base

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult
import com.bytedance.bdp.appbase.cpapi.impl.common.helper.CpApiMonitorHelper
import org.json.JSONException

abstract class AbsSyncApiHandler(currentApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsApiHandler(currentApiRuntime, apiInfoEntity) {
  companion object {
    private const val TAG = "AbsSyncApiHandler"
  }

  /**
   * Stores nothing; the invocation reaches subclasses only as the argument of handleApi.
   */
  override fun setApiInvokeInfo(apiInvokeInfo: ApiInvokeInfo) {
  }

  fun buildCancelResult(): ApiCallbackData? {
    return ApiCallbackData.Builder.createCancel(apiName).build()
  }

  fun makeOkResult(extra: SandboxJsonObject? = null): ApiCallbackData {
    return ApiCallbackData.Builder.createOk(apiName, extra).build()
  }

  /**
   * Same result as makeOkResult.
   */
  fun buildOkResult(extra: SandboxJsonObject? = null): ApiCallbackData {
    return ApiCallbackData.Builder.createOk(apiName, extra).build()
  }

  /**
   * Subclasses return callback data directly; any exception they throw is caught in
   * handleApiInvoke.
   */
  @Throws(JSONException::class)
  abstract fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData

  override fun handleApiInvoke(apiInvokeInfo: ApiInvokeInfo): ApiInvokeResult {
    var result: ApiCallbackData
    try {
      result = handleApi(apiInvokeInfo)
    } catch (e: Throwable) {
      CpApiMonitorHelper.reportApiException(context, apiInvokeInfo.apiName, e)
      BdpLogger.logOrThrow(TAG, "handleApi exception api:", apiName, e)
      // The caught error becomes the callback data returned below.
      result = buildNativeException(e)
    }
    // The flag is true on both the success and the exception path.
    return ApiInvokeResult(true, result)
  }
}
