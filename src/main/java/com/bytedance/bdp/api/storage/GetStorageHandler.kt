/*
 * Reads one stored value by key through the storage service and returns it synchronously. The key
 * arrives already parsed as a KeyParam from the base handler. Both the success reply and the
 * failure reply carry the data and data type exactly as the service returned them.
 */
package com.bytedance.bdp.api.storage

import com.bytedance.bdp.api.handler.StorageDataApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService

class GetStorageHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : StorageDataApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleKeyApi(paramParser: KeyParam, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val result = context.getService(StorageService::class.java)
                .getStorage(paramParser.key)
        // Both branches build the same data and dataType payload. A failed lookup is reported as
        // data-not-found for that key but still carries whatever data the result held.
        return if (result.isSuccess) {
            buildOkResult(
                    StorageDataBuilder.create()
                            .setData(result.data)
                            .setDataType(result.dataType)
                            .jsonParams
            )
        } else
            dataNotFound(
                    paramParser.key,
                    StorageDataBuilder.create()
                            .setData(result.data)
                            .setDataType(result.dataType)
                            .jsonParams
            )
    }
}
