/*
 * Plugin counterpart of the app file-data step. Here the reader is taken straight from the plugin
 * dao with no path-based package lookup. Cached bytes are returned in a ready chain, and otherwise
 * the read runs on an IO thread.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileDao
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class LoadPkgFileDataPluginLambda(
    private val filePath: String
) : (Flow, PluginFileDao) -> Chain<ByteArray?> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(flow: Flow, dao: PluginFileDao): Chain<ByteArray?> {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9949)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Chain<ByteArray?>
        }
        // Takes no package info, unlike the app dao's version of this call.
        val tryPkgReader = dao.getPkgReaderAndCached()
        val tryFileData = tryPkgReader.tryGetFileData(filePath)
        if (tryFileData != null) {
            return Chain.simple(tryFileData)
        }
        // The reader captured here is the same one probed above, so the IO step reads from the
        // same package.
        return Chain.create().postOnIO().map(object : (Flow, Any?) -> ByteArray? {
            override fun invoke(flow: Flow, unused: Any?): ByteArray? {
                val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(flow, unused), this, changeQuickRedirect, false, 9948)
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as ByteArray?
                }
                return tryPkgReader.getFileData(filePath)
            }

        })
    }
}
