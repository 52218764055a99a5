/*
 * Lifecycle observer that, on destroy, detaches the file DAO from its context and clears its
 * unimportant package cache.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.ILifecycleObserver

internal class LoadMiniAppFileDaoObserver(private val fileDao: MiniAppFileDao) : ILifecycleObserver() {
    override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            fileDao.attachedContextId = null
            // Cache clearing is handed to BdpPool instead of running inside the callback. Events
            // other than destroy do nothing.
            BdpPool.execute {
                fileDao.clearPkgUnimportantCache()
            }
        }
    }
}
