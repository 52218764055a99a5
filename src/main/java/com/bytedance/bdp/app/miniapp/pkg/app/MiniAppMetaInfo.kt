/*
 * Wraps a mini-app meta JSON built by create, which stores the encryption key, IV, version type
 * and request type next to the raw payload. It exposes the package list, request type and version
 * type as values parsed lazily and cached on first read. Because of that, malformed data throws
 * ErrorCodeEvent from a getter rather than from the constructor. setAsyncUpdateMeta folds a newer
 * meta into this one and re-encrypts the protected fields under this instance's key and IV.
 */
package com.bytedance.bdp.app.miniapp.pkg.app

import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaReserveConst
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import org.json.JSONObject

class MiniAppMetaInfo(
    allData: JSONObject, val triggerType: TriggerType, val source: MetaSource
) : MetaInfo(allData, source.id) {
    /**
     * Starts true and only turns false in setAsyncUpdateMeta, when the merged meta has a higher
     * versionCode; nothing here sets it back.
     */
    var isLatestMeta = true
        private set
    /**
     * Takes one MiniAppPkgInfo per key of a non-empty "packages" object, or, when that field is
     * absent, a single main package built from the top-level path and md5. An empty object, a
     * non-object entry, or missing path/md5 throws ErrorCodeEvent.
     */
    private val pkgListLazy = lazy {
        val packages = originData.optJSONObject("packages")
        val pkgList = ArrayList<MiniAppPkgInfo>()
        if (packages != null) {
            if (packages.length() == 0) {
                throw ErrorCodeEvent(ErrorCode.META.PARSE_ERROR, "packages is empty")
            }
            packages.keys().forEach {
                val packageConfig = packages.optJSONObject(it)
                if (packageConfig == null) {
                    throw ErrorCodeEvent(ErrorCode.META.PARSE_ERROR, "packageConfig is null, key: $it")
                }
                pkgList.add(MiniAppPkgInfo(packageConfig, it, encryKey, encryIV))
            }
        } else {
            // 没有 packages 字段时，使用顶层 path 和 md5 构造主包
            val pathArray = originData.optJSONArray("path")
            val md5 = originData.optString("md5")
            // A path array of length 0, or md5 as an empty string (what optString returns when the
            // key is absent), counts as missing.
            if (pathArray == null || pathArray.length() <= 0 || md5.isEmpty()) {
                throw ErrorCodeEvent(ErrorCode.META.PARSE_ERROR, "download info not found, path: $pathArray, md5: $md5")
            }
            pkgList.add(
                MiniAppPkgInfo(
                    JSONObject().apply {
                        put("md5", md5)
                        put("path", pathArray)
                    },
                    MAIN_PKG_ROOT_NAME,
                    encryKey,
                    encryIV
                )
            )
        }
        pkgList
    }
    private val versionTypeLazy = lazy {
        // Reads back the name written by create; an absent or empty value falls back to current.
        val type = allData.optString("versionType").takeIf { it.isNotEmpty() }?.let { SchemaInfo.VersionType.from(it) }
        type ?: SchemaInfo.VersionType.current
    }

    private val reqTypeLazy = lazy {
        // An absent or empty requestType yields normal; otherwise the stored string goes through
        // RequestType.valueOf, so it must match a constant name.
        val reqType = allData.optString("requestType").takeIf { it.isNotEmpty() }?.let { RequestType.valueOf(it) }
        reqType ?: RequestType.normal
    }

    val pkgList: List<MiniAppPkgInfo>
        get() = pkgListLazy.value

    val reqType: RequestType
        get() = reqTypeLazy.value

    val versionType: SchemaInfo.VersionType
        get() = versionTypeLazy.value

    val isLocalTest: Boolean
        get() {
            // Any version type other than current is treated as a local test.
            return versionType != SchemaInfo.VersionType.current
        }

    var startTimeStamp = 0L
    var stopTimeStamp = 0L

    var startCpuTime = 0L
    var stopCpuTime = 0L
    var requestUrl: String? = null

    override fun toString(): String {
        return originData.toString()
    }

    /**
     * Merges first, so originData already holds the new fields before the base class is notified.
     * The version check only affects isLatestMeta: this meta at 3 and a new one at 5 marks this
     * one as no longer latest, while an equal or lower version leaves it unchanged.
     */
    fun setAsyncUpdateMeta(newMetaInfo: MiniAppMetaInfo) {
        mergeNewMeta(newMetaInfo)
        if (newMetaInfo.versionCode > versionCode) {
            isLatestMeta = false
        }
        super.setAsyncUpdateMeta()
    }

    private fun mergeNewMeta(mergeMetaInfo: MiniAppMetaInfo) {
        val rawData = originData
        val newData = mergeMetaInfo.originData
        val rawEncryKey = encryKey
        val rawEncryIV = encryIV
        val mergeEncryKey = mergeMetaInfo.encryKey
        val mergeEncryIV = mergeMetaInfo.encryIV

        // Copies these four fields wholesale; a key missing from the new meta gives null from opt,
        // and org.json's put with null removes that key here.
        for (key in arrayOf("share_level", "state", "version_state", "ad")) {
            rawData.put(key, newData.opt(key))
        }
        // Each value arrives encrypted under the new meta's key and IV, so it is decrypted with
        // those and encrypted again with this meta's key and IV, keeping it readable by this
        // instance.
        for(key in MetaReserveConst.META_ENCRYPT_KEY){
            val newValue = newData.optString(key)
            rawData.put(key, reEncrypt(newValue, mergeEncryKey, mergeEncryIV, rawEncryKey, rawEncryIV))
        }
    }

    private fun reEncrypt(
        oldValue: String, oldKey: String, oldIV: String, newKey: String, newIV: String
    ): String? {
        // Decrypts with the source key/IV and encrypts with the target key/IV; a null result is
        // stored as-is by mergeNewMeta.
        val decryValue = SafetyUtil.AESDecrypt(oldKey, oldIV, oldValue)
        return SafetyUtil.AESEncrypt(newKey, newIV, decryValue)
    }

    companion object {
        /**
         * Root name of the main package; the fallback branch of pkgListLazy uses it, and
         * MiniAppPkgInfo.isMain compares against it.
         */
        const val MAIN_PKG_ROOT_NAME = "__APP__"
        const val TAG = "MiniAppMetaInfo"
        @JvmStatic
        fun create(
            data: JSONObject, encryKey: String, encryIV: String,
            versionType: SchemaInfo.VersionType, triggerType: TriggerType, source: MetaSource
        ): MiniAppMetaInfo {
            // 统一meta格式
            val allData = JSONObject().apply {
                // Wraps the raw meta under "value" next to the key, IV, version type name and
                // request type, the fields the lazy getters read back.
                put("encryKey", encryKey)
                put("encryIV", encryIV)
                put("versionType", versionType.name)
                // Stores triggerType.mainType, which reqTypeLazy later resolves through
                // RequestType.valueOf.
                put("requestType", triggerType.mainType)
                put("value", data)
            }
            val resultData = allData

            return MiniAppMetaInfo(resultData, triggerType, source)
        }
    }
}
