/*
 * Chain step that looks up the package infos for one page URL from a file DAO and fails when none
 * are found. It also stores the DAO in the shared reference so that later steps can reach it.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppPkgInfo
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import kotlin.jvm.internal.Ref

internal class LoadAppServicePathLookup(
    private val fileDao: Ref.ObjectRef<MiniAppFileDao?>,
    private val regularPageUrl: String
) : (Flow, MiniAppFileDao) -> List<MiniAppPkgInfo> {

    override fun invoke(p1: Flow, a: MiniAppFileDao): List<MiniAppPkgInfo> {
        // This is set before the lookup, so the reference holds the DAO even when this step
        // throws.
        fileDao.element = a
        val appServicePath = MiniAppSources.getPkgInfoByPageUrl(a, regularPageUrl)
        // An empty lookup result raises a script-load error event that names the page instead of
        // being passed on.
        if (appServicePath.isEmpty()) {
            throw ErrorCodeEvent(
                ErrorCode.JSCORE.JS_LOAD_SCRIPT_ERROR,
                "page:" + regularPageUrl + " " + "can not get app-service path"
            )
        }
        return appServicePath
    }
}
