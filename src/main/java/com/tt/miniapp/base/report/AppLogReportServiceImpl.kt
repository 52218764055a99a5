/*
 * Ties the app-log report service to a BdpAppContext and does nothing extra when destroyed.
 */
package com.tt.miniapp.base.report

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.report.AppLogReportService

class AppLogReportServiceImpl(context: BdpAppContext) : AppLogReportService(context) {
    override fun onDestroy() {

    }
}
