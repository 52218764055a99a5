/*
 * Reports API failures and exceptions for an app to monitoring, doing each report as a task on the
 * IO pool so the calling thread does not log or upload. Both methods read only the context's
 * appInfo and tag the report with the API name.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.helper

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor
import com.bytedance.bdp.appbase.base.monitor.BdpExceptionMonitor
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.cpapi.contextservice.constant.CpApiConstant

object CpApiMonitorHelper {
    private var TAG: String = "CpApiMonitorHelper"

    fun monitorInvokeApiFailed(appContext: BdpAppContext, apiName: String, errorMsg: String) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            BdpLogger.e(TAG, "monitorInvokeApiFailed apiName:", apiName, "errorMsg:", errorMsg)
            // The failure goes out as a status-rate event with the fixed code 7000, with the API
            // name and error message as JSON fields.
            BdpAppMonitor.statusRate(appContext.appInfo, "mp_invoke_api_failed", 7000, SandboxJsonObject()
                    .put("eventName", apiName)
                    .put("errorMessage", errorMsg)
                    .toJson()
            )
        }
    }


    fun reportApiException(appContext: BdpAppContext, apiName: String, throwable: Throwable) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            // The exception is sent under the API-invoke custom-exception type, with its extra
            // data being a JSON string holding only the API name.
            BdpExceptionMonitor.reportCustomException(appContext.appInfo,
                    SandboxJsonObject().put("api", apiName).toString(),
                    CpApiConstant.CustomException.API_INVOKE_EXCEPTION,
                    throwable)
        }
    }

}
