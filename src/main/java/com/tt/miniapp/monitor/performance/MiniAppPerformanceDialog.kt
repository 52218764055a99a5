package com.tt.miniapp.monitor.performance

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * The performance panel's data for this app: the launch time the page reports once it is shown.
 */
class MiniAppPerformanceDialog(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    @Volatile
    private var launchTime: Long = 0

    fun saveLaunchTime(time: Long) {
        launchTime = time
    }
}
