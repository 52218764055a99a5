/*
 * Chained setters fill one JSON object with the socket task's id and state, plus an optional
 * header, close code and reason, error message, protocol and socket types, and text or binary
 * data. create() is the only way to get a builder, and build() wraps the object.
 */
package com.bytedance.bdp.sdk.common.api.socket.params

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import org.json.JSONArray

/**
 * Parameters of the "onSocketTaskStateChange" event sent to the mini program for each socket
 * state change; build() hands them over as the event's invoke param.
 */
class OnSocketTaskStateChangeApiInvokeParamBuilder private constructor() {
    private val params = SandboxJsonObject()

    /**
     * socketTaskId and state take non-null values; the remaining setters accept null.
     */
    fun socketTaskId(socketTaskId: Int) = apply { params.put("socketTaskId", socketTaskId) }
    fun state(state: String) = apply { params.put("state", state) }
    fun header(header: String?) = apply { params.put("header", header) }
    fun code(code: Int?) = apply { params.put("code", code) }
    fun reason(reason: String?) = apply { params.put("reason", reason) }
    fun errMsg(errMsg: String?) = apply { params.put("errMsg", errMsg) }
    fun protocolType(protocolType: String?) = apply { params.put("protocolType", protocolType) }
    fun socketType(socketType: String?) = apply { params.put("socketType", socketType) }
    fun data(data: String?) = apply { params.put("data", data) }
    /**
     * Binary payloads go under the key "__nativeBuffers__", not under binaryData.
     */
    fun binaryData(binaryData: JSONArray?) = apply { params.put("__nativeBuffers__", binaryData) }

    fun build(): BdpCpApiInvokeParam = BdpCpApiInvokeParam(params)

    companion object {
        @JvmStatic
        fun create() = OnSocketTaskStateChangeApiInvokeParamBuilder()
    }
}
