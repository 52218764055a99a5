/*
 * The base class parses the download task id and operation type. handleOperation passes both to
 * the download service and reports success as soon as operateTask returns, without checking what
 * the service did with the task.
 */
package com.bytedance.bdp.api.impl.builtin.network

import com.bytedance.bdp.api.handler.DownloadOperationApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.request.contextservice.CpDownloadService

/** operateDownloadTask: aborts a download task by its id. */
class OperateDownloadTaskApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    DownloadOperationApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleOperation(operationParams: OperationParams, apiInvokeInfo: ApiInvokeInfo) {
        context.getService(CpDownloadService::class.java)
            .operateTask(operationParams.downloadTaskId, operationParams.operationType)
        callbackOk()
    }
}
