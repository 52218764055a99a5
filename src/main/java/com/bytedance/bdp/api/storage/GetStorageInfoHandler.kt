/*
 * Reports storage usage synchronously. It asks the storage service for its info and copies the
 * current size, limit size and key list into a JSON reply. The result is used without any success
 * check, so every call that returns answers ok.
 */
package com.bytedance.bdp.api.storage

import com.bytedance.bdp.api.handler.StorageInfoTwinApiHandler
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService
import com.bytedance.bdp.appbase.service.protocol.storage.entity.GetStorageInfoResult

class GetStorageInfoHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : StorageInfoTwinApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    /**
     * The three fields are copied one-to-one into the builder, with no unit conversion and no
     * filtering of keys.
     */
    private fun buildStorageInfoResult(result: GetStorageInfoResult): SandboxJsonObject {
        return StorageInfoBuilder.create()
                .setCurrentSize(result.currentSize)
                .setLimitSize(result.limitSize)
                .setKeys(result.keys)
                .jsonParams
    }

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        return buildOkResult(buildStorageInfoResult(
                context.getService(StorageService::class.java)
                        .getStorageInfo()))
    }
}
