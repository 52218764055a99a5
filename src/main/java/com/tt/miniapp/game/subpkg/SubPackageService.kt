/*
 * Abstract context service that loads sub-packages in two steps: build a task from a path, then
 * pass it to loadPkgTask. Results come back through a Callback keyed by the task id.
 */
package com.tt.miniapp.game.subpkg

import com.bytedance.bdp.appbase.base.launchcache.meta.PackageConfig
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * @Description 子包加载服务
 */
abstract class SubPackageService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    /**
     * A null result means no task could be built for the path.
     */
    abstract fun createPkgTask(path: String, callback: Callback): SubPkgLoadTask?

    abstract fun loadPkgTask(task: SubPkgLoadTask)

    interface Callback {

        fun onProgress(id: Int, progress: Int, totalBytesWritten: Long, totalBytesExpectedToWrite: Long)

        fun onSuccess(id: Int)

        fun onError(id: Int, errorMsg: String)

    }

    data class SubPkgLoadTask(val name: String, val id: Int, val pkgConfig: PackageConfig, val callback: Callback)

}
