package com.tt.miniapp.locate

import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.locate.LocateReporterService

/** Reports, once per app context, that the mini app used the location. */
class LocateReporterImpl(context: BdpAppContext) : LocateReporterService(context) {
    @Volatile
    private var reported = false

    override fun report() {
        if (reported) return
        reported = true
        BdpAppEvent.Builder("mp_locate_report", appContext.appInfo).flush()
    }
}
