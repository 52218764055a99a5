/*
 * Supplies the environment-dependent parts of a meta request: the endpoint URL, the environment
 * and gateway headers, and the OS, ABI and TT code parameters. Each value is derived from a host
 * type that is resolved once per instance through metaHostTypeLazy. Outside the local_test channel
 * that type is always DEFAULT, so the URL comes from the bdp_meta_config settings and no
 * environment header is set. In local_test builds, a shared-preferences file can switch the
 * requester to a mock URL and environment or to the fixed BOE endpoint.
 */
package com.bytedance.bdp.appbase.meta.impl.meta

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil
import com.bytedance.bdp.appbase.meta.impl.pkg.RequestType
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.bdp.cache.query.MetaRequester
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import java.net.URLEncoder
import java.util.Locale

open class BaseMetaRequester(@JvmField val context: Context, @JvmField val triggerType: TriggerType) : MetaRequester() {

    companion object {
        const val TAG: String = "MiniAppMetaRequester"

        /**
         * Returns DEFAULT unless the app channel is local_test; in that case it reads the stored
         * type and falls back to SP_NOTFOUND (4) when no value was saved.
         */
        @JvmStatic
        fun getMetaHostType(context: Context): Int {
            var hostType = META_REQUEST_HOST_TYPE_DEFAULT
            if (BdpAppInfoUtil.getInstance().channel == "local_test") {
                val sp = BdpAppKVUtil.getInstance().getSharedPreferences(context, META_REQUEST_HOST_SP)
                BdpLogger.i(TAG, "AppInfoHelper get sp: $sp")
                hostType = sp.getInt(META_REQUEST_HOST_TYPE_KEY, META_REQUEST_HOST_TYPE_SP_NOTFOUND)
            }
            return hostType
        }
    }

    /**
     * Picks the endpoint by host type. MOCK reads a saved URL from the given context's
     * preferences, and BOE uses a fixed URL. Any other type, including SP_NOTFOUND, takes the
     * first entry of the urls array in the bdp_meta_config settings. An empty or missing value
     * yields null.
     */
    fun getMetaUrl(context: Context): String? {
        var metaUrl: String? = null
        BdpLogger.i(TAG, "metaHostType is " + getMetaHostType())
        when (getMetaHostType()) {
            META_REQUEST_HOST_TYPE_MOCK -> {
                val spFile = context.getSharedPreferences(META_REQUEST_HOST_SP, Context.MODE_PRIVATE)
                metaUrl = spFile.getString(META_REQUEST_HOST_URL_KEY, null)
                BdpLogger.i(TAG, "read sp, metaSpecificRequestHost is $metaUrl")
                if (metaUrl.isNullOrEmpty()) {
                    metaUrl = null
                }
            }
            META_REQUEST_HOST_TYPE_BOE -> {
                metaUrl = "http://developer.boe-gateway.example/api/apps/v3/meta"
            }
            else -> {
                val metaConfig = BdpInnerSettingsHelper.getSettings("bdp_meta_config")
                val url = metaConfig?.optJSONArray("urls")?.optString(0)
                if (!url.isNullOrEmpty()) {
                    metaUrl = url
                }
            }
        }
        return metaUrl
    }

    /**
     * MOCK returns the saved BOE environment if it is non-empty, and BOE returns prod; DEFAULT and
     * any unmatched type, such as SP_NOTFOUND, return null.
     */
    override val header_Meta_XTTENV: String? get() {
        var ttenv: String? = null
        when (getMetaHostType()) {
            META_REQUEST_HOST_TYPE_MOCK -> {
                val sp = context.getSharedPreferences(META_REQUEST_HOST_SP, Context.MODE_PRIVATE)
                val boeEnv = sp.getString(META_REQUEST_BOE_ENV_KEY, null)
                if (!boeEnv.isNullOrEmpty()) {
                    ttenv = boeEnv
                }

            }
            META_REQUEST_HOST_TYPE_DEFAULT -> {
            }
            META_REQUEST_HOST_TYPE_BOE -> {
                ttenv = "prod"
            }
        }
        return ttenv
    }

    override val header_Meta_Xgwtype: String? get() {
        var gwtype: String? = null
        if (triggerType.mainType == RequestType.preload) {
            gwtype = "preload"
        }
        return gwtype
    }

    override val osVersionParam: String get() {
        return Build.VERSION.RELEASE
    }

    /**
     * Yields the string true or false. For example, a host ABI of " ARM64-V8A " is trimmed and
     * lowercased to arm64-v8a and gives true, while an empty or unknown ABI gives false.
     */
    override val abi64Param: String get() {
        val supportAbi = (BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService).hostInfo.hostAbi
        return (isAbi64(supportAbi)).toString()
    }

    private fun isAbi64(supportAbi: String): Boolean {
        if (TextUtils.isEmpty(supportAbi)) {
            return false
        }
        val temp = supportAbi.trim().lowercase(Locale.getDefault())
        return when (temp) {
            "arm64-v8a" -> true
            "armeabi-v7a" -> false
            "x86_64" -> true
            "x86" -> false
            "mips64" -> true
            "mips" -> false
            else -> false
        }
    }

    fun getMetaHostType(): Int {
        return metaHostTypeLazy.value
    }

    override val ttCodeParam: String get() {
        return URLEncoder.encode(TTCodeHolder.getCode(context).code)
    }

    private val metaHostTypeLazy = lazy {
        getMetaHostType(context)
    }

}
