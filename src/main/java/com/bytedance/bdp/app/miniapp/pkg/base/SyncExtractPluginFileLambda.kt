/*
 * Plugin counterpart of the app extract step: it hands the plugin dao and the path given at
 * construction to PluginFileManager.syncExtractFile and returns its nullable string result
 * unchanged.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class SyncExtractPluginFileLambda(
    private val pathUrl: String
) : (Flow, PluginFileDao) -> String? {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(flow: Flow, dao: PluginFileDao): String? {
        // A supported patch result is returned before any extraction starts.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9962)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }
        return PluginFileManager.syncExtractFile(dao, pathUrl)
    }
}
