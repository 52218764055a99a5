/*
 * A stateless singleton chain step that returns the plugin dao's cached package reader; as an
 * object, one instance serves all calls.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object LoadPkgReaderPluginLambda : (Flow, PluginFileDao) -> PkgReader {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(flow: Flow, dao: PluginFileDao): PkgReader {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9952)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as PkgReader
        }
        // No path is needed, because the plugin dao is asked for its reader directly.
        return dao.getPkgReaderAndCached()
    }
}
