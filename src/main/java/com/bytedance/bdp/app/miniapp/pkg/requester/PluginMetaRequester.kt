/*
 * Supplies the plugin meta request with the base bundle version, SDK version and ttcode query
 * values. It may redirect the request before handing it to PluginMetaRequester2.
 */
package com.bytedance.bdp.app.miniapp.pkg.requester

import android.content.Context
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.meta.impl.meta.BaseMetaRequester
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.bdp.network.request.JsonDataWrapper
import com.bytedance.bdp.network.request.PluginMetaRequester2
import com.bytedance.bdp.network.request.QueryName

class PluginMetaRequester(val context: Context) : PluginMetaRequester2() {

    override fun getQuery_PluginMeta_Bdpjssdkversion(): String {
        return MiniAppBaseBundleManager.currentVersionInfo.updateVersionStr
    }

    override fun getQuery_PluginMeta_Bdpsdkversion(): String {
        return MiniAppVersionHelper.getMiniAppSdkVersion()
    }

    override fun getQuery_PluginMeta_Ttcode(): String {
        return TTCodeHolder.getCode(context).code
    }

    /**
     * Reads the meta host type from the context. For any type other than 2, params pass through
     * unchanged to requestPluginMeta.
     */
    fun requestMeta(params: QueryName): Chain<NetResult<JsonDataWrapper>> {
        val type = BaseMetaRequester.getMetaHostType(context)
        // Host type 2 routes the request through the test gateway
        if (type == 2) {
            // The host is built by swapping "https" for "http" in the base string and appending a
            // suffix. The path is fixed to the plugin meta endpoint. Both overwrite whatever the
            // caller set on params.
            params.label = ("https://meta.api.example".replace(
                "https",
                "http"
            ) + ".test-gateway.example")
            params.value = ("/api/apps/template-plugin/meta")
        }
        return super.requestPluginMeta(params)
    }
}
