/*
 * Reads one file's bytes from the package that holds it. It finds the package info for the path
 * and gets a cached reader for that package. If the reader already has the bytes, it returns them
 * at once in a ready chain. Otherwise it builds a chain that reads them on an IO thread.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class LoadPkgFileDataLambda1(
    private val filePath: String
) : (Flow, MiniAppFileDao) -> Chain<ByteArray?> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(flow: Flow, dao: MiniAppFileDao): Chain<ByteArray?> {
        // A supported patch proxy result supplies the chain itself, so the lookup below is
        // skipped.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9947)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Chain<ByteArray?>
        }
        val pkgInfo = dao.getPkgInfoDependByFilePath(filePath)
        val tryPkgReader = dao.getPkgReaderAndCached(pkgInfo)
        val tryFileData = tryPkgReader.tryGetFileData(filePath)
        // A non-null quick result avoids the thread switch, while null sends the read to the IO
        // step below.
        if (tryFileData != null) {
            return Chain.simple(tryFileData)
        }
        return Chain.create().postOnIO().map(object : (Flow, Any?) -> ByteArray? {
            override fun invoke(flow: Flow, unused: Any?): ByteArray? {
                val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(flow, unused), this, changeQuickRedirect, false, 9946)
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as ByteArray?
                }
                return tryPkgReader.getFileData(filePath)
            }

        })
    }
}
