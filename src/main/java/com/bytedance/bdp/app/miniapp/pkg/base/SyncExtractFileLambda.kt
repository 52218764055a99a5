/*
 * A chain step that hands the app dao and a path to MiniAppFileManager.syncExtractFile and returns
 * its String? result, which can be null.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class SyncExtractFileLambda(
    private val pathUrl: String
) : (Flow, MiniAppFileDao) -> String? {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(flow: Flow, dao: MiniAppFileDao): String? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9961)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }
        // The dao comes from the previous chain step; pathUrl was fixed at construction, so one
        // instance always extracts the same path.
        return MiniAppFileManager.syncExtractFile(dao, pathUrl)
    }
}
