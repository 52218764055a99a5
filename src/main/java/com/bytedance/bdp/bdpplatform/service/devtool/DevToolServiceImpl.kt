/*
 * Implements BdpDevToolService with an initWrangler that returns the Boolean carried by
 * PatchProxy.proxy when that result isSupported, and false otherwise; no other initialization
 * happens here.
 */
package com.bytedance.bdp.bdpplatform.service.devtool

import android.app.Application
import com.bytedance.bdp.serviceapi.hostimpl.devtool.BdpDevToolService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DevToolServiceImpl : BdpDevToolService {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun initWrangler(application: Application): Boolean {

        val updateModelInfo: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect,
                false, 15032)
        return if (updateModelInfo.isSupported) {
            updateModelInfo.result as Boolean
        } else false
    }


}
