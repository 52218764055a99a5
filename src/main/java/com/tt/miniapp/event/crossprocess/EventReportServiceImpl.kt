/*
 * Implements EventReportService for one app context and sends events either to
 * AppLifecycleReporter or through Event. developerReportCommonParams is the instance's mutable
 * state: addDeveloperReportCommonParams edits it, and logEvent merges it into developer events
 * before it sends them. logEvent picks the path from isV3: false goes to
 * AppLifecycleReporter.logEvent, and true goes to reportEvent, which builds an Event with a lazy
 * params provider and flushes it. sendLogV1 passes its arguments straight to AppLifecycleReporter.
 */
package com.tt.miniapp.event.crossprocess

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.event.Event
import com.tt.miniapphost.event.AppLifecycleReporter
import org.json.JSONObject

class EventReportServiceImpl(context: BdpAppContext) : EventReportService(context) {
    /**
     * Log tag for the debug output in logEvent.
     */
    val TAG = "EventReportServiceImpl"

    /**
     * Starts empty, so developer events carry no extra keys until addDeveloperReportCommonParams
     * is called.
     */
    private var developerReportCommonParams: SandboxJsonObject = SandboxJsonObject()

    // An empty value removes the parameter
    override fun addDeveloperReportCommonParams(key: String, value: String) {
        if (PatchProxy.proxy(
                arrayOf(key, value),
                this,
                changeQuickRedirect,
                false,
                72821
            ).isSupported
        ) {
            return
        }
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(value)) {
            developerReportCommonParams.remove(key)
        } else {
            developerReportCommonParams.put(key, value)
        }
    }

    override fun sendLogV1(
        category: String,
        tag: String,
        label: String,
        type: Long,
        version: Long,
        params: JSONObject?
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    category,
                    tag,
                    label,
                    java.lang.Long.valueOf(type),
                    java.lang.Long.valueOf(version),
                    params
                ),
                this,
                changeQuickRedirect,
                false,
                72822
            ).isSupported
        ) {
            return
        }
        AppLifecycleReporter.sendLogV1(category, tag, label, type, version, params)
    }

    override fun logEvent(
        reportEvent: ReportEvent,
        isV3: Boolean
    ) {
        if (PatchProxy.proxy(
                arrayOf(reportEvent, isV3),
                this,
                changeQuickRedirect,
                false,
                72820
            ).isSupported
        ) {
            return
        }
        BdpLogger.d(TAG, "reportEvent", reportEvent)
        // A missing payload becomes a new empty object. When eventData is present, the merge below
        // writes into that same object, so the common params stay on reportEvent.eventData
        // afterwards.
        var eventData: JSONObject = reportEvent.eventData ?: JSONObject()

        // Developer events carry the common params set by the developer
        if (reportEvent.isDeveloperEvent) {
            val commonParams: JSONObject = developerReportCommonParams.toJson()
            if (commonParams.length() > 0) {
                for (key in commonParams.keys()) {
                    // A common param overwrites an event field with the same key; for example,
                    // event {a:1} with common {a:2} gives {a:2}.
                    eventData.put(key, commonParams.get(key))
                }
                BdpLogger.d(TAG, "developer report event with commonParams", eventData)
            }
        }
        // The merged data goes down the same path either way; only the destination differs.
        if (!isV3) {
            AppLifecycleReporter.logEvent(reportEvent.eventName, eventData)
        } else {
            this.reportEvent(reportEvent.eventName, eventData)
        }
    }

    override fun reportEvent(eventName: String, eventParams: JSONObject) {
        if (PatchProxy.proxy(
                arrayOf(eventName, eventParams),
                this,
                changeQuickRedirect,
                false,
                72823
            ).isSupported
        ) {
            return
        }
        // The provider returns the same eventParams object each time it is asked, and null is
        // passed for the other two builder arguments.
        Event.builder(eventName, appContext, null, null).lazyParamsProvider(BdpAppEvent.ParamsProvider {
            eventParams
        }).flush()
    }

    /**
     * There is nothing to release; the common params go away with the instance.
     */
    override fun onDestroy() {
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
