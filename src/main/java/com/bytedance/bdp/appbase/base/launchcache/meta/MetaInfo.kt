package com.bytedance.bdp.appbase.base.launchcache.meta

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class MetaInfo(@JvmField val allData: JSONObject, @JvmField val fromType: Int) {

    companion object {
        private const val TAG = "MetaInfo"

        @JvmStatic
        @Throws(JSONException::class)
        fun create(data: JSONObject, encryKey: String, encryIV: String, fromType: Int): MetaInfo {
            // Wraps the raw meta under "value" next to the key and IV, which is the layout the
            // lazies below read. originData of the result equals data, unless data holds both
            // "error" and "data".
            val mergedData = JSONObject()
            mergedData.put("encryKey", encryKey)
            mergedData.put("encryIV", encryIV)
            mergedData.put("value", data)
            return MetaInfo(mergedData, fromType)
        }
    }

    /**
     * Accepts either an envelope holding "error" and "data" or a bare meta object. For example,
     * {"error":0,"data":{...}} yields the inner object, a nonzero error throws CODE_ERROR, and a
     * missing "value" throws PARSE_ERROR. This must stay declared above appId, because
     * initializers run in order and appId reads it during construction.
     */
    private val originDataLazy = lazy {
        allData.optJSONObject("value")?.let {
            if (it.has("error") && it.has("data")) {
                val errno = it.optInt("error")
                if (errno != 0) {
                    throw MetaParseException(ErrorCode.META.CODE_ERROR
                            , "local catch meta error!=0")
                }
                it.getJSONObject("data")
            } else {
                it
            }
        } ?: throw MetaParseException(ErrorCode.META.PARSE_ERROR
                , "read meta origin data is null")
    }

    /**
     * optString returns "" for a missing key, so an empty value is mapped to null to reach the
     * throw. The check runs on first read, not at construction.
     */
    private val encryKeyLazy = lazy { allData.optString("encryKey").let {
        if (it.isEmpty())
            null
        else
            it
    } ?: throw MetaParseException(ErrorCode.META.PARSE_ERROR, "read meta encryKey is empty") }

    private val encryIVLazy = lazy { allData.optString("encryIV").let {
        if (it.isEmpty())
            null
        else
            it
    } ?: throw MetaParseException(ErrorCode.META.PARSE_ERROR, "read meta encryIV is empty") }

    val originData: JSONObject
            get() = originDataLazy.value
    val encryKey: String
        get() = encryKeyLazy.value
    val encryIV: String
        get() = encryIVLazy.value

    private var domains: String? = null
    private var ttBlackCode: String? = null
    private var ttSafeCode: String? = null
    private var joEncryptExtra: JSONObject? = null

    /**
     * Construction fails with MetaParseException when appid is absent or empty, or when originData
     * itself cannot be read.
     */
    val appId: String = requireNotEmpty(originData.optString("appid"), ErrorCode.META.INVALID_APP_ID)

    val version: String = requireNotEmpty(originData.optString("version"), ErrorCode.META.INVALID_VERSION)

    val appName: String = originData.optString("name")

    val icon: String = originData.optString("icon")

    val ttId: String = originData.optString("ttid")

    val isOpenLocation: Int = originData.optInt("open_location")

    val isLandScape: Boolean = originData.optInt("orientation", 0) == 1

    val type: Int = originData.optInt("type")

    val minJssdk: String = originData.optString("min_jssdk")

    val loadingBg: String = originData.optString("loading_bg")

    val versionCode: Long = originData.optLong("version_code")

    /**
     * Defaults to 0 when the key is missing, so every bit flag below is then false.
     */
    val switchBitmap: Int = originData.optInt("switch_bitmap")

    val mExtJson: String = originData.optString("ext_json")

    val privacyPolicyUrl: String = originData.optString("privacy_policy")

    val appExtraJson: String = originData.optString("app_ext_json")

    /**
     * state() and versionState() read originData, so this is computed once during construction and
     * does not follow later changes.
     */
    val isAppValid: Boolean = state() == 1 && versionState() == 0

    // Flags decoded from the bits of switch_bitmap
    val isSpecial: Boolean = (switchBitmap and 1) != 0
    val isBox: Boolean = (switchBitmap and 2) != 0
    val isWhite: Boolean = (switchBitmap and 4) != 0
    val isCanLaunchApp: Boolean = (switchBitmap and 8) != 0
    val isAdSite: Boolean = (switchBitmap and 0x10) != 0
    val isGameCenter: Boolean = (switchBitmap and 0x20) != 0
    val isCanDownloadAppIfNotInstall: Boolean = (switchBitmap and 0x40) != 0
    val canUseTemplate: Boolean = (switchBitmap and 0x80) != 0

    val isGame: Boolean = type == 2 || type == 7

    fun getAdArray(): JSONArray? {
        return originData.optJSONArray("ad")
    }

    fun state(): Int {
        return originData.optInt("state")
    }

    fun versionState(): Int {
        return originData.optInt("version_state")
    }

    fun joEncryptExtra(): JSONObject {
        // The result is cached, including the empty object built on any failure (a null decrypt
        // result fails at !!). A failed decrypt is therefore not retried until setAsyncUpdateMeta
        // clears the cache.
        return joEncryptExtra ?: try {
            JSONObject(SafetyUtil.AESDecrypt(encryKeyLazy.value, encryIVLazy.value, originData.optString("extra"))!!).also {
                joEncryptExtra = it
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, "get extra error", e)
            JSONObject().also {
                joEncryptExtra = it
            }
        }
    }

    fun getInnertype(): Int {
        return joEncryptExtra().optInt("is_inner")
    }

    fun domains(): String {
        // null means not yet decrypted. A null decrypt result is stored as "", so later calls
        // return "" without decrypting again.
        if (domains == null) {
            domains = SafetyUtil.AESDecrypt(encryKey, encryIV, originData.optString("domains"));
            if (domains == null) {
                domains = ""
            }
        }
        return domains!!
    }

    fun ttBlackCode(): String {
        // Same caching as domains, applied to the "ttblackcode" field.
        if (ttBlackCode == null) {
            ttBlackCode = SafetyUtil.AESDecrypt(encryKey, encryIV, originData.optString("ttblackcode"));
            if (ttBlackCode == null) {
                ttBlackCode = ""
            }
        }
        return ttBlackCode!!
    }

    fun ttSafeCode(): String {
        // Same caching as domains, applied to the "ttcode" field.
        if (ttSafeCode == null) {
            ttSafeCode = SafetyUtil.AESDecrypt(encryKey, encryIV, originData.optString("ttcode"));
            if (ttSafeCode == null) {
                ttSafeCode = ""
            }
        }
        return ttSafeCode!!
    }

    /**
     * Read from the cached decrypted extra on each access; it is 0 when the key is missing or
     * decryption failed.
     */
    val authPass: Int
        get() = joEncryptExtra().optInt("auth_pass")

    fun shareLevel(): Int {
        return originData.optInt("share_level")
    }

    override fun toString(): String {
        return originData.toString()
    }

    /**
     * Generic so any opt value can pass through. null throws "expect not null", an empty String
     * throws "expect not empty", and any other value is returned unchanged.
     */
    private fun <T> requireNotEmpty(o: T, meta: ErrorCode.META): T {
        if (o == null) {
            throw MetaParseException(meta, "expect not null")
        }
        if (o is String) {
            if (o.isEmpty()) {
                throw MetaParseException(meta, "expect not empty")
            }
        }
        return o
    }


    /**
     * Resets only the decrypted caches, so the next accessor call decrypts again. originData, the
     * key, the IV and the fields computed in the constructor keep their values.
     */
    fun setAsyncUpdateMeta() {
        ttSafeCode = null
        ttBlackCode = null
        domains = null
        joEncryptExtra = null
    }
}
