/*
 * Forwards monitoring reports to AppEventLogger. API failures are logged as "mp_invoke_api_failed"
 * with code 7000 and no scheme or meta info. Status rates are logged under the caller's service
 * name. It holds no state, so onDestroy is empty.
 */
package com.tt.miniapp.base.report

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.report.MonitorReportService
import com.tt.miniapphost.monitor.AppEventLogger
import org.json.JSONObject

class MonitorReportServiceImpl(
    context: BdpAppContext,
) : MonitorReportService(context) {
    override fun reportInvokeApiFail(code: Int, param: JSONObject?) {
        AppEventLogger.logEvent(
            appContext, null, null,
            "mp_invoke_api_failed",
            7000, param
        )
    }

    override fun reportStatusRate(serviceName: String, code: Int, logExtra: JSONObject) {
        // Scheme and meta info from the app's info are attached here, unlike reportInvokeApiFail,
        // which passes null for both.
        val appInfo = appContext.appInfo
        AppEventLogger.logEvent(
            appContext,
            appInfo.schemeInfo,
            appInfo.metaInfo,
            serviceName,
            code,
            logExtra
        )
    }

    override fun onDestroy() {
    }
}
