/*
 * Supplies the performance timing array by asking the app context's PerformanceService on every
 * call. It holds no state, so onDestroy has nothing to release.
 */
package com.tt.miniapp.base.performance

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.performance.MiniProgramPerformanceService
import com.tt.miniapp.debug.PerformanceService
import org.json.JSONArray

class MiniProgramPerformanceServiceImpl(context: BdpAppContext) :
    MiniProgramPerformanceService(context) {
    override fun onDestroy() {
    }

    override fun getPerformanceTimingArray(): JSONArray {
        return appContext.getService(PerformanceService::class.java).performanceTimingArray
    }
}
