/*
 * Stops the pull-down refresh through PullDownRefreshService and relays the service's asynchronous
 * outcome as this API's reply. It works like the start handler but extends SimpleAsyncApiHandler2.
 * The reply is sent only when the service calls back, not when handleApi returns.
 */
package com.bytedance.bdp.b.b.b.pulldownrefresh

import com.bytedance.bdp.api.handler.SimpleAsyncApiHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.PullDownRefreshService
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback

class StopPullDownRefreshApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
  SimpleAsyncApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {

  override fun handleApi(info: ApiInvokeInfo) {
    getContext().getService(PullDownRefreshService::class.java)
      .stopPullDownRefresh(object : ResultCallback {
        override fun onSucceed() {
          callbackOk()
        }

        // The error code is dropped, so any failure becomes an internal error with the service's
        // text.
        override fun onFailed(errorCode: Int, extraMsg: String) {
          callbackInternalError(extraMsg)
        }
      })
  }

}
