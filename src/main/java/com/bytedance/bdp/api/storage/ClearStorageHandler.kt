/*
 * Clears the app's storage through the storage service in one synchronous call. The service's
 * success flag then selects either an ok result or the clear-storage failure result.
 */
package com.bytedance.bdp.api.storage

import com.bytedance.bdp.api.handler.ClearStorageApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService

class ClearStorageHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ClearStorageApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val clearStorageResult =
                context.getService(StorageService::class.java).clearStorage()
        // Only isSuccess is read, so no other detail from the clear result reaches the caller.
        return if (clearStorageResult.isSuccess) {
            buildOkResult()
        } else {
            buildClearStorageFail()
        }
    }
}
