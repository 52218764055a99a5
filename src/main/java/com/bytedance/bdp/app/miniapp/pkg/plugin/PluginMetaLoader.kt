/*
 * Fetches a plugin's meta from the network, checks and fixes up the returned JSON, then stores it
 * as a file on disk. requestNewPluginMeta tries each configured setting URL in turn through a
 * counting fold. The first answer that got a response, or the last attempt, goes to
 * preHandleNetMeta, which checks the name and decrypts md5 in place. The result is wrapped as
 * PluginMetaInfo and handed to saveOrReplaceExistMeta, which writes the file inside
 * PluginFileDao.lockRun. Every failure is thrown as an ErrorCodeEvent inside a Chain step, so it
 * surfaces only when the chain runs.
 */
package com.bytedance.bdp.app.miniapp.pkg.plugin

import android.content.Context
import android.net.Uri
import android.util.Log
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.requester.PluginMetaRequester
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.chain.Accumulate
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.SafetyUtil
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.bdp.network.request.JsonDataWrapper
import com.bytedance.bdp.network.request.QueryName
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONObject
import java.util.HashMap

object PluginMetaLoader {

    @JvmStatic
    fun saveOrReplaceExistMeta(context: Context, pluginMetaInfo: PluginMetaInfo): Chain<PluginMetaInfo?> {
        return Chain.create<Any?>()
            .runOnAsync()
            .map { _ ->
                BdpTrace.appendTrace("plugin:" + pluginMetaInfo.name + " save meta start", null)

                val pluginDao = PluginFileDao(context, pluginMetaInfo)
                // Written from inside the Runnable, so it must be a captured var; it stays null
                // only on the exception path.
                var metaInfo: PluginMetaInfo? = null
                pluginDao.lockRun(Runnable {
                    val metaFile = pluginDao.metaFile
                    if (metaFile.exists()) {
                        BdpTrace.appendTrace("plugin:" + pluginMetaInfo.name + " meta exist, end", null)

                        metaInfo = pluginMetaInfo
                        return@Runnable
                    }

                    metaFile.parentFile?.mkdirs()
                    var strMeta: String? = null
                    try {
                        strMeta = pluginDao.metaInfo.originData.toString()
                        IOUtils.writeStringToFile(metaFile.absolutePath, strMeta, "utf-8")

                        metaInfo = pluginMetaInfo
                    } catch (e: Exception) {
                        BdpTrace.appendTrace("plugin:" + pluginMetaInfo.name + " save meta error:" + Log.getStackTraceString(e), null)

                        // Removes a partly written file so that the exists() check above does not
                        // later treat it as saved meta.
                        metaFile.delete()
                    }
                })

                BdpTrace.appendTrace("plugin:" + pluginMetaInfo.name + " save meta success, end", null)

                return@map metaInfo
            }
    }

    @JvmStatic
    private fun getPluginMetaSettingUrls(context: Context): List<String> {
        return SettingsDAO.getListString(
            context,
            Settings.BDP_PLUGIN_META_CONFIG,
            Settings.BdpPluginMetaConfig.URLS
        )
    }

    @JvmStatic
    fun requestNewPluginMeta(
        context: Context,
        pluginId: String,
        triggerType: TriggerType
    ): Chain<PluginMetaInfo> {
        // An empty id gives back a chain that fails with PLUGIN_ID_NULL when it runs, rather than
        // throwing here.
        if (pluginId.isEmpty()) {
            return Chain.create<Any?>()
                .trace("pluginId is null")
                .map { _ ->
                    throw ErrorCodeEvent(ErrorCode.META.PLUGIN_ID_NULL, "pluginId is null")
                }
        }

        return Chain.create<Any?>()
            .trace("start request plugin meta")
            .map { _ ->
                getPluginMetaSettingUrls(context)
            }
            .foldJoin<NetResult<JsonDataWrapper>, Int>(0) { list, accumulate: Accumulate<Int> ->
                // pick the next configured url, or null to fall back to the default one
                val url: String?
                if (accumulate.acc < list.size) {
                    url = list[accumulate.acc]
                } else {
                    url = null
                }

                // acc counts attempts. With two URLs, the first pass uses list[0] and acc becomes
                // 1. If that gets no response, 1 < 2, so the fold repeats with list[1] and acc
                // becomes 2. Another miss is passed on because 2 < 2 is false. The null default
                // URL is reached only when the list is empty: acc starts at 0, which is not below
                // 0, and no retry follows.
                ++accumulate.acc

                return@foldJoin requestPluginMeta(context, pluginId, url, triggerType)
                    .map { result ->
                        // retry with the next url while the request got no response
                        if (result.origin == null && accumulate.acc < list.size) {
                            accumulate.fold()
                        }
                        return@map result
                    }
            }
            .trace("handle plugin meta result")
            .map { result ->
                val metaWrapper = result.data ?: let {
                    // A missing data field marks a network failure, reported as META.NULL with the
                    // request's own message and tr.
                    BdpTrace.appendTrace("preHandleNetMeta net error:" + result.errInfo.msg, null)
                    throw ErrorCodeEvent(
                        ErrorCode.META.NULL,
                        result.errInfo.msg,
                        result.errInfo.tr
                    )
                }

                // preHandleNetMeta changes metaWrapper.data in place, so the JSON wrapped below
                // already holds the decrypted md5.
                val errMsg = preHandleNetMeta(context, metaWrapper.data, pluginId)
                if (errMsg != null) {
                    BdpTrace.appendTrace("preHandleNetMeta parse error:" + errMsg, null)
                    throw ErrorCodeEvent(ErrorCode.META.PARSE_ERROR, errMsg)
                }

                BdpTrace.appendTrace("preHandleNetMeta success", null)
                return@map PluginMetaInfo(metaWrapper.data, triggerType)
            }
            .join { info ->
                return@join saveOrReplaceExistMeta(context, info).map { result2 ->
                    if (result2 == null) {
                        // Null here means the file write threw inside saveOrReplaceExistMeta.
                        throw ErrorCodeEvent(
                            ErrorCode.META.SAVE_META_FAILED,
                            "save meta failed"
                        )
                    }

                    return@map result2
                }
            }
    }

    @JvmStatic
    private fun requestPluginMeta(
        context: Context,
        pluginId: String,
        settingUrl: String?,
        type: TriggerType
    ): Chain<NetResult<JsonDataWrapper>> {
        val name = QueryName(pluginId)
        // With a setting URL, the label holds the whole URL and the value only its path part.
        // Without one, QueryName carries just the pluginId and the requester falls back to its
        // default URL.
        if (settingUrl != null) {
            name.label = settingUrl
            // add path
            val uri = Uri.parse(settingUrl)
            name.value = uri.path
        }

        val networkService = BdpManager.getInst().getService(BdpNetworkService::class.java)
        // The flag is true only for the silence trigger. A returned pair becomes the single extra
        // header on the request.
        val tag = networkService.getDyeRequestTagHeader(type == TriggerType.silence)
        if (tag != null) {
            val extras = HashMap<String, String>()
            extras[tag.first] = tag.second
            name.extras = extras
        }

        return Chain.create<Any?>()
            .trace("do requestPluginMeta settingUrl:" + settingUrl + " (to use def url if null)")
            .join { _ ->
                PluginMetaRequester(context).requestMeta(name)
            }
    }

    /**
     * 服务端网络请求返回meta后预处理
     */
    @JvmStatic
    private fun preHandleNetMeta(context: Context, metaJson: JSONObject, requestName: String): String? {
        // 解析 name
        val name = metaJson.optString("name")
        // A name mismatch is returned as a message rather than thrown; the caller maps any message
        // to PARSE_ERROR.
        if (name != requestName) {
            return "meta result name:" + name + " is not request name:" + requestName
        }

        // 解密 md5
        val ttCode = TTCodeHolder.getCode(context)
        // optString yields an empty string when md5 is absent. A null or empty result from
        // AESDecrypt with the holder's i and v counts as a decode failure.
        val md5 = SafetyUtil.AESDecrypt(ttCode.i, ttCode.v, metaJson.optString("md5"))
        if (md5 == null || md5.isEmpty()) {
            return "meta result md5 decode failed"
        }
        // Overwrites the encrypted md5 so that later readers of this JSON see the decoded value.
        metaJson.put("md5", md5)

        // Null signals that the meta passed every check.
        return null
    }
}
