/*
 * Forwards privacy proxy events and exceptions to the logger from the configuration and tags each
 * event with the process name. logException reports one failure twice: as an event and as an
 * exception with parameters.
 */
package com.bytedance.privacy.proxy.event

import com.bytedance.privacy.proxy.PrivacyContext
import com.bytedance.privacy.proxy.api.EventLogger
import org.json.JSONException
import org.json.JSONObject

object EventLoggerProxy : EventLogger {

    private val eventLoggerHolder : EventLogger by lazy {
        // With no configured logger, an object that overrides nothing relies on EventLogger's own
        // default methods.
        PrivacyContext.getConfig().getLogger() ?: object : EventLogger {}
    }

    /**
     * log exception
     */
    fun logException(type: String, t: Throwable) {
        val jsonObject = JSONObject()
        // A JSONException is ignored so the event is still sent. A null message leaves its key out
        // of the object.
        try {
            jsonObject.put("device_info_type", type)
            jsonObject.put("message", t.message)
        } catch (t: JSONException) {
        }
        logEvent("privacy_proxy_invoke_exception", jsonObject)
        logExceptionWithParams(
            "privacy_proxy_invoke_exception",
            t,
            mapOf<String, String>("device_info_type" to type)
        )
    }

    /**
     * log event
     */
    override fun logEvent(event : String, params : JSONObject?) {
        // A given params object is changed in place when process_name is added.
        val pmsParams = params ?: JSONObject()
        try {
            pmsParams.put("process_name", PrivacyContext.getConfig().getProcessName())
        } catch (t: JSONException) {
        }
        eventLoggerHolder.logEvent(event, pmsParams)
    }

    override fun logExceptionWithParams(msg: String, t: Throwable, params: Map<String, String>?) {
        eventLoggerHolder.logExceptionWithParams(msg, t, params)
    }
}
