/*
 * The base class parses the upload task id and operation type into UploadTaskParams. handleParsed
 * forwards both to the upload service and answers ok once operateTask returns, without checking
 * the task's state.
 */
package com.bytedance.bdp.api.impl.builtin.network

import com.bytedance.bdp.api.handler.AbortUploadTaskHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.request.contextservice.CpUploadService

/** operateUploadTask: aborts an upload task by its id. */
class OperateUploadTaskApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbortUploadTaskHandler(apiRuntime, apiInfoEntity) {

    override fun handleParsed(params: UploadTaskParams, info: ApiInvokeInfo) {
        context.getService(CpUploadService::class.java).operateTask(params.uploadTaskId, params.operationType)
        callbackOk()
    }
}
