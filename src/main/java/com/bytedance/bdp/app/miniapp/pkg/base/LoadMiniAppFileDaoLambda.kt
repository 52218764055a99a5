/*
 * A chain step that takes a loaded MiniAppFileDao, binds it to the app context on the first load,
 * reports timing when its meta came from the network, and passes the same dao on.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.app.miniapp.pkg.app.MetaSource
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class LoadMiniAppFileDaoLambda(
    private val firstLoad: Boolean,
    private val sources: PkgSources
) : (Flow, MiniAppFileDao) -> MiniAppFileDao {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(flow: Flow, dao: MiniAppFileDao): MiniAppFileDao {
        // When the patch proxy reports the call as supported, its result is returned instead, and
        // the binding and reporting below do not run.
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(flow, dao), this, changeQuickRedirect, false, 9945)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as MiniAppFileDao
        }
        // 如果是第一次加载，那么触发初始化生命周期
        if (firstLoad) {
            // Only a first load binds the context id and adds the observer; later loads built with
            // firstLoad false skip both steps.
            dao.attachedContextId = sources.appContext.uniqueId
            sources.appContext.addLifeObserver(LoadMiniAppFileDaoObserver(dao))
        }

        if (dao.metaInfo.source == MetaSource.Net) {
            sources.reportMetaTimeline(dao.metaInfo)
        }
        return dao
    }
}
