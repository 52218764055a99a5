/*
 * Reporting service tied to one app context: subclasses must report failed API calls, while status
 * rates have a default path through BdpAppMonitor.
 */
package com.bytedance.bdp.appbase.service.protocol.report

import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class MonitorReportService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    abstract fun reportInvokeApiFail(errorMsg: Int, extra: JSONObject?)

    /**
     * Subclasses may override this; the default passes the context's appInfo so each status report
     * is tagged with this app.
     */
    open fun reportStatusRate(serviceName: String, status: Int, logExtra: JSONObject) {
        BdpAppMonitor.statusRate(appContext.appInfo, serviceName, status, logExtra)
    }
}
