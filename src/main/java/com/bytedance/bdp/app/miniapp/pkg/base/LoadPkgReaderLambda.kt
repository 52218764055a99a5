/*
 * Resolves a page url to the packages it depends on and returns one cached reader per package, in
 * the order the dao lists them.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class LoadPkgReaderLambda(
    private val regularPageUrl: String
) : (Flow, MiniAppFileDao) -> ArrayList<PkgReader> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(flow: Flow, dao: MiniAppFileDao): ArrayList<PkgReader> {
        // A supported patch result is returned in place of the reader list.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9950)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ArrayList<PkgReader>
        }
        // 找到依赖的包
        val pkgInfoDependByPageUrl = dao.getPkgInfoDependByPageUrl(regularPageUrl)
        // 给所有依赖的包读出reader
        val pkgReaderList = ArrayList<PkgReader>()
        // An empty dependency list yields an empty reader list rather than an error.
        pkgInfoDependByPageUrl.forEach {
            val tryPkgReader = dao.getPkgReaderAndCached(it)
            pkgReaderList.add(tryPkgReader)
        }
        return pkgReaderList
    }
}
