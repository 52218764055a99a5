/*
 * Finds the package that holds a given file path in the app dao and returns that package's reader,
 * reusing the dao's cache.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class SyncGetPkgReaderLambda(
    private val path: String
) : (Flow, MiniAppFileDao) -> PkgReader {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(flow: Flow, dao: MiniAppFileDao): PkgReader {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9963)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as PkgReader
        }
        // 找到用户所要请求的文件所在的包
        val pkgInfo = dao.getPkgInfoDependByFilePath(path)
        // Only the single package for this path is resolved, unlike the page-url step, which
        // gathers readers for all dependent packages.
        return dao.getPkgReaderAndCached(pkgInfo)
    }
}
