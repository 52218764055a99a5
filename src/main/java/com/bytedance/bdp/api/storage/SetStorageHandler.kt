/*
 * Stores a key's data and its data type through the storage service and turns the outcome into a
 * synchronous reply. Success gives ok; otherwise the result's error type chooses which failure to
 * send.
 */
package com.bytedance.bdp.api.storage

import com.bytedance.bdp.api.handler.AbsStorageSetHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService

class SetStorageHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsStorageSetHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleStorageParams(
            paramParser: StorageParams,
            apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        val setStorageResult = context
                .getService(StorageService::class.java)
                .setStorage(paramParser.key, paramParser.data, paramParser.dataType)
        if (setStorageResult.isSuccess) {
            return buildOkResult()
        } else {
            // errorType 2 gives the item-length failure and 3 gives the max-size failure with the
            // service's extraInfo. Every other value gives the generic set failure.
            return when (setStorageResult.errorType) {
                2 -> buildExceedItemLengthFail()
                // A null extraInfo is passed on as an empty string, so the builder always gets a
                // non-null message.
                3 -> buildExceedMaxSizeFail(setStorageResult.extraInfo ?: "")
                else -> buildSetStorageFail()
            }
        }
    }
}
