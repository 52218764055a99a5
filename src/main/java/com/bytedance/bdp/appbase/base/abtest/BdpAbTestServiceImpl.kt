package com.bytedance.bdp.appbase.base.abtest

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

class BdpAbTestServiceImpl : BdpAbTestService {

    companion object {
        // region modify for redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        // endregion modify for redirect
    }

    /**
     * Returns a settings object only when PatchProxy.proxy supplies a supported result. Otherwise
     * it returns null, and LaunchTaskAbTest then uses its own defaults.
     */
    override fun getBdpSettings(key: String): JSONObject? {
        //region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(key), this, changeQuickRedirect, false, 10678)
        //endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as JSONObject?
        } else {
            null
        }
    }

}
