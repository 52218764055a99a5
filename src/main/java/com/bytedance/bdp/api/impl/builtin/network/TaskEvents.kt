package com.bytedance.bdp.api.impl.builtin.network

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import org.json.JSONObject

/** Sends a task state event (onRequestTaskStateChange...) to the mini program through the runtime. */
internal fun sendTaskEvent(runtime: IApiRuntime, event: String, data: SandboxJsonObject) {
    runtime.handleApiInvoke(ApiInvokeInfo.Builder.create(runtime, event, BdpCpApiInvokeParam(data)).build())
}

/** The "header" parameter as an object, also when it was sent as JSON text. */
internal fun headerParam(info: ApiInvokeInfo): JSONObject? =
    when (val header = info.getParam("header", Any::class.java)) {
        is JSONObject -> header
        is String -> try { JSONObject(header) } catch (e: Exception) { null }
        else -> null
    }

/**
 * A url the app may not reach for this task type ("request", "download", "upload") fails as createSocketTask's
 * does; null when it may, or for the inner forms (the base library's own requests, not the developer's).
 */
internal fun AbsApiHandler.invalidDomainResult(type: String, url: String): ApiCallbackData? =
    if (apiName.contains("Inner") || context.getService(PermissionService::class.java).checkUrlPermission(type, url).isSuccess) null
    else ApiCallbackData.Builder.createFail(apiName, "url is not valid domain, url == $url", 21100).build()
