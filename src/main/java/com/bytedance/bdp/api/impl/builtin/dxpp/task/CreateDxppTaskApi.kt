/*
 * Creates an app download task through DownloadService once the base class has parsed the task
 * parameters. One DownloadModel, built from the full invoke parameters, supplies the guid that
 * tags every state event. Failures are mapped by code, and state changes are sent back into the
 * runtime as a separate onDxppTaskStateChange invoke.
 */
package com.bytedance.bdp.api.impl.builtin.dxpp.task

import com.bytedance.bdp.api.handler.DownloadTaskApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback
import com.bytedance.bdp.appbase.service.protocol.download.DownloadModel
import com.bytedance.bdp.appbase.service.protocol.download.DownloadService
import com.bytedance.bdp.cpapi.params.GuidStateDataParam
import org.json.JSONObject

/**
 * createDxppTask: starts an app download through DownloadService; the task's states come as
 * onDxppTaskStateChange with its guid, as for operateDxppTask.
 */
class CreateDxppTaskApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    DownloadTaskApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleTask(downloadTaskParams: DownloadTaskParams, apiInvokeInfo: ApiInvokeInfo) {
        val downloadService = context.getService(DownloadService::class.java)
        // A null service and a service that reports itself unsupported get the same answer.
        if (downloadService == null || !downloadService.isSupported()) {
            callbackFeatureNotSupport()
            return
        }
        // The model is built from the raw invoke parameters, not from downloadTaskParams, and its
        // guid is reused for every event of this task.
        val model = DownloadModel.fromJson(apiInvokeInfo.jsonParams.toJson())
        downloadService.createDownloadTask(model, object : DownloadCallback {
            override fun onSuccess(json: JSONObject?) {
                callbackOk(ResultBuilder.create().putData(json).getData())
            }

            override fun onFailure(code: Int, msg: String?) {
                // Code 0 is answered as not supported and 1 as a task failure. Any other code, for
                // example 5, is reported as an unknown error naming createDxppTask.
                when (code) {
                    0 -> callbackFeatureNotSupport()
                    1 -> onTaskFailure()
                    else -> callbackUnknownError("createDxppTask")
                }
            }

            // The event is built with currentApiRuntime, but it is dispatched through the invoke's
            // own apiRuntime.
            override fun onDownloadTaskStateChanged(state: String?, data: JSONObject?) {
                apiInvokeInfo.apiRuntime.handleApiInvoke(ApiInvokeInfo.Builder.create(currentApiRuntime,
                    "onDxppTaskStateChange",
                    GuidStateDataParam.create().setGuid(model.guid).setState(state).setData(data).build()).build())
            }
        })
    }
}
