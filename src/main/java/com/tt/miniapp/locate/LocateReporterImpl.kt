package com.tt.miniapp.locate

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.locate.LocateReporterService
import com.tt.miniapp.event.Event

/**
 * Reports that the mini program located the user (mp_locate_report), with the app's common event params.
 */
class LocateReporterImpl(context: BdpAppContext) : LocateReporterService(context) {
    override fun report() {
        Event.builder("mp_locate_report", appContext, null, null).flush()
    }
}
