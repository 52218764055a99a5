/*
 * Checks login state before APIs that need it run. Two fixed name sets decide the check: the first
 * needs the host app user to be logged in, and the second needs a non-empty platform session from
 * the sandbox app service. When a check fails, an async handler gets the error through its own
 * callback and ASYNC_HANDLE is returned, while any other handler gets a result built by
 * CallbackDataHelper. The method returns null when no check fails.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.prehandler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiPreHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService

/**
 * 依赖登录态的 API 在调用前需要统一处理登录状态检查。
 */
class LoginStatusPreHandler(apiRuntime: IApiRuntime, handler: AbsApiPreHandler?) : AbsApiPreHandler(apiRuntime, handler) {

  val TAG = "LoginStatusPreHandler"
  /**
   * Names are matched exactly against apiInvokeInfo.apiName; an API in neither set is never
   * checked. The two sets share no name, so at most one check applies per call.
   */
  private val mDependentOnHostLoginApis: Set<String> = setOf("getUserInfo", "getFavoritesList", "addToFavorites")
  private val mDependentOnPlatformLoginApis: Set<String> =
      setOf("getCloudStorageByRelation", "getUserCloudStorage", "removeUserCloudStorage", "setUserCloudStorage")
  /**
   * Both services are fetched lazily from context on first use, so APIs outside the sets never
   * look them up.
   */
  private val mHostInfoService by lazy {
    context.getService(HostInfoService::class.java)
  }
  private val mSandboxAppService by lazy {
    context.getService(SandboxAppService::class.java)
  }

  override fun preHandleApi(apiInvokeInfo: ApiInvokeInfo, apiHandler: AbsApiHandler): ApiInvokeResult? {
    //需要检查宿主登录态
    if (mDependentOnHostLoginApis.contains(apiInvokeInfo.apiName)) {
      if (!mHostInfoService.hostAppUserInfo.isLogin) {
        val result: ApiInvokeResult
        if (apiHandler is AbsAsyncApiHandler) {
          //异步返回
          apiHandler.callbackHostNotLoginError()
          result = ApiInvokeResult.ASYNC_HANDLE
        } else {
          result = ApiInvokeResult(true, CallbackDataHelper.buildHostNotLogin(apiInvokeInfo.apiName))
        }
        return result
      }
    }

    //检查平台登录态
    if (mDependentOnPlatformLoginApis.contains(apiInvokeInfo.apiName)) {
      val session = mSandboxAppService.getPlatformSession();
      // A null session and an empty string both count as not logged in.
      if (session.isNullOrEmpty()) {
        val result: ApiInvokeResult
        if (apiHandler is AbsAsyncApiHandler) {
          //异步返回
          apiHandler.callbackPlatformNotLoginError()
          result = ApiInvokeResult.ASYNC_HANDLE
        } else {
          result = ApiInvokeResult(true, CallbackDataHelper.buildPlatformNotLogin(apiInvokeInfo.apiName))
        }
        return result
      }
    }
    // Reached when the API needs no login check or the required login is present.
    return null
  }

}
