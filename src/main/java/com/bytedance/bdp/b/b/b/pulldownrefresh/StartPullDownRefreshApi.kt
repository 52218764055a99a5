/*
 * Starts the page's pull-down refresh through PullDownRefreshService, fetched from getContext() on
 * every call. The service's asynchronous outcome becomes this API's reply: onSucceed answers with
 * callbackOk, and onFailed answers with callbackInternalError carrying the service's message.
 */
package com.bytedance.bdp.b.b.b.pulldownrefresh

import com.bytedance.bdp.api.handler.BaseAsyncApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.PullDownRefreshService
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback

class StartPullDownRefreshApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    BaseAsyncApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {

  override fun handleApi(info: ApiInvokeInfo) {
    getContext().getService(PullDownRefreshService::class.java).startPullDownRefresh(object: ResultCallback {
      override fun onSucceed() {
        callbackOk()
      }

      // errorCode is never inspected, so every failure becomes the same internal error.
      override fun onFailed(errorCode: Int, extraMsg: String) {
        callbackInternalError(extraMsg)
      }
    })
  }

}
