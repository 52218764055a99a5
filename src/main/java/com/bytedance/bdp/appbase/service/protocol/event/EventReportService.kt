/*
 * Base for an app-context service that reports events: subclasses implement reporting by name and
 * JSON, a category/tag/label logging call, ReportEvent logging with an immediate flag, and
 * developer common parameters.
 */
package com.bytedance.bdp.appbase.service.protocol.event

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class EventReportService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    companion object {
        @JvmField
        var EVENT_MP_CP_EVENT_LOG = "mp_cp_event_log"
        @JvmField
        var CP_EVENT_KEY_NAME = "cp_event_key_name"
    }

    abstract fun reportEvent(
        eventName: String,
        eventData: JSONObject
    )

    abstract fun sendLogV1(
        category: String,
        tag: String,
        label: String,
        value: Long,
        extValue: Long,
        extJson: JSONObject?
    )
    abstract fun logEvent(event: ReportEvent, immediate: Boolean)

    abstract fun addDeveloperReportCommonParams(appId: String, appSecret: String)

    data class ReportEvent(val eventName: String, val eventData: JSONObject?, val isDeveloperEvent: Boolean = false)


}
