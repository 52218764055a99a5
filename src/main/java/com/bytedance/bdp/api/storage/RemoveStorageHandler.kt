/*
 * Deletes one stored entry by its parsed key through the storage service and answers
 * synchronously. The reply is ok on success, or otherwise a removal failure that names the key.
 */
package com.bytedance.bdp.api.storage

import com.bytedance.bdp.api.handler.RemoveStorageApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService

class RemoveStorageHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : RemoveStorageApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun execute(paramParser: KeyParam, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // The key comes in already parsed as a KeyParam, and only the result's isSuccess flag
        // decides the reply.
        return if (context.getService(StorageService::class.java)
                        .removeStorage(paramParser.key).isSuccess) {
            buildOkResult()
        } else buildRemoveFailure(paramParser.key)
    }
}
