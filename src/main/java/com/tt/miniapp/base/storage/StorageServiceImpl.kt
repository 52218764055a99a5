/*
 * Implements the mini-app storage service on top of a per-app key-value store. Each operation gets
 * the store by app id through dataSource, does the read or write, and wraps the outcome in a
 * storage result object. Clear and remove always report the change to RemoteDebugManager, and set
 * does so only while remote debugging is on. Every method first calls PatchProxy.proxy with its
 * own id and, when that reports isSupported, returns the proxied result without running its own
 * body.
 */
package com.tt.miniapp.base.storage

import android.util.Pair
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.storage.StorageService
import com.bytedance.bdp.appbase.service.protocol.storage.entity.BaseStorageResult
import com.bytedance.bdp.appbase.service.protocol.storage.entity.GetStorageInfoResult
import com.bytedance.bdp.appbase.service.protocol.storage.entity.GetStorageResult
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.storage.Storage
import com.tt.miniapp.storage.kv.AbsKVStorage
import com.tt.miniapp.storage.kv.SetValueResult
import com.tt.miniapp.util.ToolUtils
import java.text.DecimalFormat
import org.json.JSONArray

class StorageServiceImpl(context: BdpAppContext) : StorageService(context) {
    override fun onDestroy() {}
    override fun preHotStorage() {
        // Returns early when PatchProxy handles the call; the same guard opens every method below.
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70019).isSupported) {
            return
        }
        // Touching the current size warms up the underlying storage
        dataSource.currentSize
    }

    /**
     * Resolved afresh on each read from Storage.getStorage with the current app id, so code that
     * needs one instance across several steps copies it into a local.
     */
    private val dataSource: AbsKVStorage
        private get() {
            val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70026)
            return if (result.isSupported) {
                result.result as AbsKVStorage
            } else Storage.getStorage(appContext.appInfo.appId)
        }

    override fun clearStorage(): BaseStorageResult {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70020)
        if (result.isSupported) {
            return result.result as BaseStorageResult
        }
        dataSource.clear()
        // Reported to the remote debugger after the local clear, always with success true.
        appContext.getService(RemoteDebugManager::class.java).notifyClearRemoteStorage(true)
        return BaseStorageResult(true)
    }

    override fun getStorageInfo(): GetStorageInfoResult {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 70025)
        if (result.isSupported) {
            return result.result as GetStorageInfoResult
        }
        val info = dataSource
        val currentSize: Long = ToolUtils.byte2Kb(info.currentSize, true)
        val maxSize: Long = ToolUtils.byte2Kb(info.limitSize, true)
        val jsonArray = info.keys
        // A null key list becomes an empty JSONArray, so the result never carries null keys.
        return GetStorageInfoResult(true, currentSize, maxSize, if (jsonArray != null) jsonArray else JSONArray())
    }

    override fun removeStorage(key: String): BaseStorageResult {
        val result = PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 70021)
        if (result.isSupported) {
            return result.result as BaseStorageResult
        }
        dataSource.remove(key)
        appContext.getService(RemoteDebugManager::class.java).notifyRemoveRemoteStorage(key, true)
        return BaseStorageResult(true)
    }

    /**
     * Formats a byte count in binary megabytes: exact multiples of one MB, at least one MB, print
     * as whole numbers, e.g. 3145728 gives "3"; anything else gets one decimal, e.g. 1572864 gives
     * "1.5" and 524288 gives "0.5".
     */
    private fun byte2Mb(bytes: Long): String {
        val result = PatchProxy.proxy(arrayOf(bytes), this, changeQuickRedirect, false, 70024)
        if (result.isSupported) {
            return result.result as String
        }
        val mBinBytes = 1 shl 20
        // Zero falls to the decimal branch and prints "0.0".
        return if (bytes >= mBinBytes && bytes % mBinBytes == 0L) {
            (bytes / mBinBytes).toString()
        } else {
            val format = DecimalFormat("0.0")
            format.format(bytes.toDouble() / mBinBytes)
        }
    }

    override fun getStorage(key: String): GetStorageResult {
        val result = PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 70023)
        if (result.isSupported) {
            return result.result as GetStorageResult
        }
        val valueInfo: Pair<*, *>? = dataSource.getValueAndDataType(key)
        // The pair holds the stored value first and its data type second; if either is null, a
        // failure with empty data and type "String" is returned.
        val data: String? = valueInfo!!.first as String?
        val dataType: String? = valueInfo.second as String?
        return if (data != null && dataType != null) {
            GetStorageResult(true, data, dataType)
        } else GetStorageResult(false, "", "String")
    }

    override fun setStorage(key: String, data: String, dataType: String): BaseStorageResult {
        val result = PatchProxy.proxy(arrayOf(key, data, dataType), this, changeQuickRedirect, false, 70022)
        if (result.isSupported) {
            return result.result as BaseStorageResult
        }
        // Copied once so the old-value read, the write and the limit lookups below all use the
        // same store instance.
        val dataSource: AbsKVStorage = dataSource
        val oldData: String?
        var setValueResult: SetValueResult?
        if (appContext.getService(RemoteDebugManager::class.java).isRemoteDebug()) {
            // Under remote debugging the old value is read before the write, so the debugger gets
            // both old and new data plus whether the write returned OK.
            oldData = dataSource.getValue(key)
            setValueResult = dataSource.setValue(key, data, dataType)
            appContext.getService(RemoteDebugManager::class.java).notifyUpdateRemoteStorage(key, oldData, data, setValueResult === SetValueResult.OK)
        } else {
            setValueResult = dataSource.setValue(key, data, dataType)
        }
        val storageResult: BaseStorageResult
        storageResult = when (setValueResult) {
            SetValueResult.OK -> BaseStorageResult(true)
            // Limit failures return a code with the exceeded limit formatted by byte2Mb, e.g. a
            // limitSize of 10485760 gives "10".
            SetValueResult.TOTAL_LIMIT -> BaseStorageResult(3, byte2Mb(dataSource.limitSize))
            SetValueResult.ITEM_LIMIT -> BaseStorageResult(2, byte2Mb(dataSource.itemLimitSize))
            // FAIL and any other outcome, including a null result, map to code 4 with an empty
            // message.
            SetValueResult.FAIL -> BaseStorageResult(4, "")
            else -> BaseStorageResult(4, "")
        }
        return storageResult
    }

    companion object {
        /**
         * Read by every PatchProxy.proxy call in this class; it stays null unless assigned from
         * outside.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
