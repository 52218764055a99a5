/*
 * Implements TTNet's monitor hook as one shared instance: each sampled request's timing, URLs and
 * request id are packed into a JSON object and passed, with the name ttnet_api_sample, to
 * com.bytedance.apm.c_2.a.
 */
package com.quatetix.business_base.ttnet

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo
import com.bytedance.frameworks.baselib.network.http.NetworkParams
import org.json.JSONObject

/**
 * TTNet's monitor hook: each sampled API request goes to the APM as a "ttnet_api_sample" event.
 */
class TtnetInitDependency private constructor() : NetworkParams.MonitorProcessHook {

    override fun monitorApiSample(duration: Long, sendTime: Long, url: String?, responseUrl: String?, info: HttpRequestInfo?) {
        // JSONObject.put removes a key whose value is null, so a null url, responseUrl or info
        // leaves url, response_url or request_id out of the object.
        val json = JSONObject()
            .put("duration", duration)
            .put("send_time", sendTime)
            .put("url", url)
            .put("response_url", responseUrl)
            .put("request_id", info?.requestId)
        com.bytedance.apm.c_2.a("ttnet_api_sample", json)
    }

    companion object {
        @JvmField
        val instance = TtnetInitDependency()
    }
}
