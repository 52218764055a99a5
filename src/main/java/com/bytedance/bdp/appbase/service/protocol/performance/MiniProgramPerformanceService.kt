/*
 * Contract for a context service that returns the mini program's performance timing entries as a
 * JSON array.
 */
package com.bytedance.bdp.appbase.service.protocol.performance

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONArray

abstract class MiniProgramPerformanceService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    // 性能指标
    abstract fun getPerformanceTimingArray(): JSONArray

}
