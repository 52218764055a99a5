/*
 * Decides whether a mini-app schema should be swapped for one returned by the server, and delivers
 * the outcome as a Chain<SchemaInfo>. checkAndReplacePluginSchema first checks settings and the
 * schema's start page and query. If no swap applies, it returns the input unchanged; otherwise it
 * starts a new requester. The request runs on an IO thread and first looks in a process-wide map,
 * keyed by the original schema string and stamped with a time. It posts to the network through the
 * parent class only on a miss or an expired entry. Cache and network outcomes report an event, and
 * all outcomes put a ReplaceResult into the flow under ReplaceResultKey.
 */
package com.bytedance.bdp.app.miniapp.pkg.requester

import android.content.Context
import android.util.Log
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.network.request.PluginSchemaReplaceRequester2
import com.bytedance.bdp.network.request.SchemaPostData
import com.bytedance.bdp.network.request.SchemaPostValidator
import com.bytedance.bdp.network.request.SchemaReplaceResult
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpHostInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.util.ElapsedTimer
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * 插件schema替换
 */
class PluginSchemaReplaceRequester : PluginSchemaReplaceRequester2() {

    companion object {
        private const val TAG = "PlugSchemaReplaceRequester"

        /**
         * Callers pass these request types as type, and they are forwarded unchanged to the
         * reported event.
         */
        const val TYPE_PRELOAD = 1

        const val TYPE_OPEN = 2

        // 最大缓存
        private const val MAX_AGE = 180000

        /**
         * These values tell the reported event whether the result came from replaceSchemaMap or
         * from the network.
         */
        private const val FROM_TYPE_CACHE = 1
        private const val FROM_TYPE_REQUEST = 2

        /**
         * This is the flow key under which every outcome of requestPluginSchemaReplace stores its
         * ReplaceResult, so callers can read duration and success.
         */
        const val ReplaceResultKey = "replace_result"

        // 记录最近使用的
        private val replaceSchemaMap =
            ConcurrentHashMap<String, Pair<SchemaInfo, Long>>()

        /**
         * 替换请求参数：sdk 版本和可用的插件版本
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun getSchemaReplaceRequestParams(context: Context): JSONObject {
            // The result has the shape {"bdp_info": {"bdp_sdk_version": ..., "bdp_plugin_version":
            // ...}}, and put may throw the declared JSONException.
            val result = JSONObject()
            result.put(
                "bdp_info",
                JSONObject().apply {
                    put(
                        "bdp_sdk_version",
                        MiniAppVersionHelper.getMiniAppSdkVersion()
                    )
                    put(
                        "bdp_plugin_version",
                        PluginFileManager.getAllUsablePluginVersion(context)
                    )
                }
            )

            return result
        }

        /**
         * settings 中是否关闭了 schema 替换
         */
        @JvmStatic
        private fun disableReplaceFromSettings(context: Context): Boolean {
            // A missing setting defaults to 0, so replacement stays enabled, and only the exact
            // value 1 disables it.
            val isDisable = SettingsDAO.getInt(
                context,
                0,
                Settings.BDP_POI_STARTUP_CONFIG,
                Settings.BdpPoiStartUpConfig.DISABLE_SCHEMA_REPLACEMENT
            ) == 1

            return isDisable
        }

        /**
         * 自身在插件化
         */
        private fun isPluginSelf(info: SchemaInfo): Boolean {
            return PluginFileManager.isPluginPage(info.startPagePath)
        }

        /**
         * 是否使用了插件化，只有使用插件化的时候才会请求网络
         */
        private fun isPluginMainPackage(info: SchemaInfo): Boolean {
            val startPageQuery = info.startPageQuery
            // The backticks are needed because is is a Kotlin keyword. An absent parameter or the
            // value "0" means no template is used, and any other value counts as using one.
            val `is` = startPageQuery?.get("aweme_useTemplate")
            return null != `is` && "0" != `is`
        }

        @JvmStatic
        private fun needReplaceSchema(context: Context, info: SchemaInfo): Boolean {
            // The branches are checked in order, so a disabling setting short-circuits before the
            // start page is inspected, and true is returned only when all three checks pass.
            return when {
                disableReplaceFromSettings(context) -> false
                isPluginSelf(info) -> false
                !isPluginMainPackage(info) -> false
                else -> true
            }
        }

        @JvmStatic
        fun checkAndReplacePluginSchema(context: Context, info: SchemaInfo, type: Int): Chain<SchemaInfo> {
            return if (!needReplaceSchema(context, info)) {
                // 不需要换坑，直接返回当前的
                Chain.simple(info)
            } else {
                // Each call builds a fresh instance, but the cache still persists across calls
                // because replaceSchemaMap lives in the companion object.
                PluginSchemaReplaceRequester().requestPluginSchemaReplace(context, info, type)
            }
        }
    }

    /**
     * This is the same SDK version that getSchemaReplaceRequestParams sends.
     */
    override fun getSdkVersionParam(): String {
        return MiniAppVersionHelper.getMiniAppSdkVersion()
    }

    /**
     * 宿主版本名；为空时无法请求
     */
    override fun getBdpVersionCodeParam(): String {
        val host: BdpHostInfo = (BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService).hostInfo
        val bdpVersionName = host.versionName
        // A null or empty version name becomes null here, so ReplaceResultKey's request gets a
        // ReqParamError instead of an empty parameter.
        val versionName = bdpVersionName.takeIf { !it.isNullOrEmpty() }

        return versionName ?: run {
            throw ReqParamError("bdp versionName is empty!")
        }
    }

    /**
     * 替换结果缓存的有效时长（毫秒）
     */
    private fun getCacheMaxAge(context: Context) = SettingsDAO.getInt(
        context, MAX_AGE / 1000,
        Settings.BDP_POI_STARTUP_CONFIG,
        Settings.BdpPoiStartUpConfig.REPLACE_SCHEMA_CACHE_MAX_AGE
    ) * 1000

    /**
     * 复用宿主当前使用的第一个 host
     */
    private fun tryReUseHostUrl(context: Context): String? {
        val hosts: List<String>? = SettingsDAO.getListString(
            context,
            Settings.BDP_POI_STARTUP_CONFIG,
            Settings.BdpPoiStartUpConfig.DOMAINS
        )
        // Only the first configured domain is reused, and a null or empty list yields null.
        if (hosts?.isNotEmpty() == true) {
            return hosts[0]
        }
        return null
    }

    /**
     * 请求网络获取最新的 schema；
     */
    fun requestPluginSchemaReplace(
        context: Context, schemaInfo: SchemaInfo, type: Int
    ): Chain<SchemaInfo> {
        // The start time is taken once, so every reported duration covers the cache lookup plus
        // any network round trip.
        val begin = ElapsedTimer.uptimeNow()
        // This variable is captured by the lambdas below; the first map assigns it and the
        // nullJoin branch reads it, so that order must hold.
        var realSchemaKey: String = ""

        return Chain.create<SchemaInfo?>()
            .postOnIO()
            .map { flow, _ ->
                realSchemaKey = schemaInfo.toSchema()
                // Each cache entry pairs the replaced SchemaInfo with the wall-clock millis of the
                // successful request that produced it.
                replaceSchemaMap[realSchemaKey]?.apply {
                    // The settings value is in seconds and is multiplied by 1000, defaulting to
                    // 180000 ms; an entry stored at t=1000 and read at t=150000 is 149000 ms old,
                    // which is a hit. Expired entries stay in the map until the next success
                    // overwrites them.
                    if ((System.currentTimeMillis() - second) <= getCacheMaxAge(context)) {
                        val cacheSchema = first.toSchema()
                        // 数据上报
                        BdpLogger.i(TAG, "replace local success:  schema=${cacheSchema}")
                        val duration = ElapsedTimer.elapsedSince(begin)
                        reportReplaceResult(realSchemaKey, cacheSchema, duration, "request from cache", FROM_TYPE_CACHE, type)

                        flow.put(ReplaceResultKey, ReplaceResult(duration, true, "request from cache"))
                        return@map first
                    } else {
                        BdpLogger.i(TAG, "replace local fail: expired")
                    }
                }

                // Returning null marks a cache miss for the following nullJoin step.
                return@map null
            }.nullJoin<SchemaInfo>(
                { flow, _ ->
                    val postData = SchemaPostData(realSchemaKey, PluginFileManager.getAllUsablePluginVersion(context))
                    val postValidator = SchemaPostValidator(postData) // 替换域名

                    // The first configured domain, or null, is assigned as-is to the validator's
                    // errorMessage field.
                    postValidator.errorMessage = tryReUseHostUrl(context)

                    requestPluginSchemaReplace(postValidator).map<SchemaInfo> { flow, result ->
                        val data = result.data
                        // With no data, the original schema is reported as the real one and
                        // returned, with success false.
                        if (data == null) {
                            val duration = ElapsedTimer.elapsedSince(begin)
                            reportReplaceResult(realSchemaKey, realSchemaKey, duration, "requestSync fail", FROM_TYPE_REQUEST, type)
                            flow.put(
                                ReplaceResultKey,
                                ReplaceResult(duration, false, "requestSync fail")
                            )
                            return@map schemaInfo
                        } else {
                            // Only a schema that parses is cached, so a parse failure or a request
                            // failure is retried on the next call.
                            val realSchemaInfo = SchemaInfo.parse(data.data.schema)
                            if (realSchemaInfo != null) {
                                BdpLogger.d(TAG, "replace success: realSchema=${data.data.schema}")
                                replaceSchemaMap[realSchemaKey] =
                                    realSchemaInfo to System.currentTimeMillis()

                                // A null notReplaceReason is reported as an empty message, even
                                // though the request counts as a success.
                                val msg = data.data.notReplaceReason ?: ""
                                val duration = ElapsedTimer.elapsedSince(begin)
                                reportReplaceResult(realSchemaKey, data.data.schema, duration, msg, FROM_TYPE_REQUEST, type)

                                flow.put(ReplaceResultKey, ReplaceResult(duration, true, msg))
                                return@map realSchemaInfo
                            } else {
                                val duration = ElapsedTimer.elapsedSince(begin)
                                reportReplaceResult(realSchemaKey, realSchemaKey, duration, "parse replace schema failed", FROM_TYPE_REQUEST, type)
                                flow.put(
                                    ReplaceResultKey,
                                    ReplaceResult(duration, false, "parse replace schema failed")
                                )
                                return@map schemaInfo
                            }
                        }
                    }
                })
            .catchJava(Throwable::class.java) { throwable, flow ->
                val exceptionMsg = "replace schema:" + Log.getStackTraceString(throwable)
                val duration = ElapsedTimer.elapsedSince(begin)
                flow.put(ReplaceResultKey, ReplaceResult(duration, false, exceptionMsg))

                return@catchJava schemaInfo
            }
    }

    private fun reportReplaceResult(originalSchema: String,
                                    realSchema: String,
                                    duration: Long,
                                    msg: String,
                                    fromType: Int,
                                    requestType: Int) {
        // The arguments are passed in a different order from this method's parameters, with
        // requestType placed before msg and fromType after it.
        InnerEventHelper.mpSchemaReplacementResult(originalSchema, realSchema, requestType, msg, fromType, duration)
    }

    data class ReplaceResult(
        @JvmField val duration: Long,
        @JvmField val success: Boolean,
        @JvmField val msg: String,
    )

}
