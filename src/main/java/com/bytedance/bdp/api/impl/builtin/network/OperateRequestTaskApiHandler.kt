/*
 * The base class parses the request task id and operation type into RequestTaskParams.
 * handleParsed forwards both to the request service and answers ok as soon as operateRequest
 * returns, whatever the service did.
 */
package com.bytedance.bdp.api.impl.builtin.network

import com.bytedance.bdp.api.handler.AbortRequestTaskHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.request.contextservice.CpRequestService

/** operateRequestTask: aborts a request task by its id. */
class OperateRequestTaskApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbortRequestTaskHandler(apiRuntime, apiInfoEntity) {

    override fun handleParsed(params: RequestTaskParams, info: ApiInvokeInfo) {
        context.getService(CpRequestService::class.java).operateRequest(params.requestTaskId, params.operationType)
        callbackOk()
    }
}
