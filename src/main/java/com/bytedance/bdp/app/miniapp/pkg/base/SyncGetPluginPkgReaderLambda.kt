/*
 * Returns the plugin dao's cached package reader as a chain step; its body matches
 * LoadPkgReaderPluginLambda apart from the patch id.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object SyncGetPluginPkgReaderLambda : (Flow, PluginFileDao) -> PkgReader {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun invoke(flow: Flow, dao: PluginFileDao): PkgReader {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9964)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as PkgReader
        }
        // As an object, one shared instance serves every call, and it holds no state besides the
        // patch field.
        return dao.getPkgReaderAndCached()
    }
}
