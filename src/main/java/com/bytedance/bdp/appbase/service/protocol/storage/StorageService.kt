/*
 * Key-value storage contract for one app context. Values are strings stored with a separate data
 * type string, and every operation returns a BaseStorageResult or a subtype carrying a success
 * flag.
 */
package com.bytedance.bdp.appbase.service.protocol.storage

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.storage.entity.BaseStorageResult
import com.bytedance.bdp.appbase.service.protocol.storage.entity.GetStorageInfoResult
import com.bytedance.bdp.appbase.service.protocol.storage.entity.GetStorageResult

abstract class StorageService constructor(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun getStorage(key: String): GetStorageResult

    abstract fun setStorage(key: String, data: String, dataType: String): BaseStorageResult

    abstract fun removeStorage(key: String): BaseStorageResult

    abstract fun clearStorage(): BaseStorageResult

    abstract fun getStorageInfo(): GetStorageInfoResult

    /**
     * Does nothing by default, so a subclass overrides it only when it has warm-up work.
     */
    open fun preHotStorage() {

    }

}
