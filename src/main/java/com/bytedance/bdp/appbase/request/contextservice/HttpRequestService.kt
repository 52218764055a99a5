/*
 * Defines the base for HTTP request services tied to an app context, where subclasses do the
 * actual sending through asyncRequest, syncRequest and operateRequest. The shared part is
 * setupHeaders, which builds the outgoing header map in a fixed order. It first copies the task's
 * own headers, then lets the subclass adjust them through convertHeader. It then adds cloud
 * headers and device/user common params when the task asks for them, and finally drops null
 * values. Because later steps use put or putAll, a key added later replaces the same key added
 * earlier.
 */
package com.bytedance.bdp.appbase.request.contextservice

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestCallback
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask
import com.bytedance.bdp.appbase.service.protocol.cloud.LiteCloudService
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.bdpbase.annotation.AnyProcess
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc

/**
 * 网络请求服务基类
 */
abstract class HttpRequestService(
    appContext: BdpAppContext
) : ContextService<BdpAppContext>(appContext) {

    /**
     * Builds bdp-* entries from app info, host user info and device info; nullable values that are
     * missing become empty strings.
     */
    private fun buildCommonParams(): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()

        val deviceInfoService = appContext.getService(DeviceInfoService::class.java)

        val deviceInfo = deviceInfoService.regularDeviceInfo

        val realtimeDeviceInfo = deviceInfoService.realtimeDeviceInfo

        val userInfo = appContext.getService(HostInfoService::class.java).hostAppUserInfo

        params.put("bdp-app-id", appContext.appInfo.appId ?: "")
        // A null or empty user id is sent as "0", so this key is never empty; for example, userId
        // "123" is sent as "123".
        params.put("bdp-uid", if (userInfo.userId.isNullOrEmpty()) "0" else userInfo.userId.toString())
        params.put("bdp-sec-uid", userInfo.secUserId ?: "")
        params.put("bdp-did", realtimeDeviceInfo.deviceId ?: "")
        params.put("bdp-os-name", deviceInfo.osName)
        params.put("bdp-os-version", deviceInfo.osVersion)
        params.put("bdp-device-manufacturer", deviceInfo.manufacturer)
        params.put("bdp-device-model", deviceInfo.model)
        params.put("bdp-device-timezone-offset", deviceInfo.timezoneOffset ?: "")

        return params
    }

    /**
     * 根据Service的特有属性处理Header
     */
    @AnyProcess
    protected open fun setupHeaders(task: HttpRequestTask, url: String): Map<String, String> {

        val headers = mutableMapOf<String, String>()
        // For developer requests, any task header named User-Agent or Referer, in any letter case,
        // is skipped and not passed on.
        task.header.headerList.forEach {
            if (task.extraParam.isDeveloperRequest) {
                if (it.name.equals("User-Agent", true)) {
                    return@forEach
                }
                if (it.name.equals("Referer", true)) {
                    return@forEach
                }
            }
            headers.put(it.name, it.value)
        }

        // Runs before the cloud and common params are added, so the subclass sees only the task
        // headers, and later putAll calls can replace keys it set.
        convertHeader(task, headers, url)

        if (task.extraParam.useCloud) {
            headers.putAll(appContext.getService(LiteCloudService::class.java).requestHeader)
        }

        // Common params are added last, so they override any same-named header from the earlier
        // steps.
        if (task.extraParam.withCommonParams) {
            headers.putAll(buildCommonParams())
        }
        // 过滤null元素
        for (headerKey in ArrayList(headers.keys)) {
            headers[headerKey] ?: headers.remove(headerKey)
        }

        return headers
    }

    /**
     * 转换请求的Header
     */
    protected abstract fun convertHeader(
        task: HttpRequestTask,
        headers: MutableMap<String, String>,
        url: String
    )

    @MethodDoc(
        desc = ""
    )
    @ReturnDoc(
        desc = ""
    )
    /**
     * By default returns the given list unchanged; subclasses may override this.
     */
    open fun getInnerDomain(
        @ParamDoc(
            desc = ""
        )
        domainList: List<String>
    ): List<String> {

        return domainList
    }

    /**
     * 触发网络请求
     */
    @MethodDoc(
        desc = "触发异步网络请求"
    )
    abstract fun asyncRequest(
        @ParamDoc(
            desc = "网络请求任务"
        )
        task: HttpRequestTask,
        @ParamDoc(
            desc = "请求回调"
        )
        callback: HttpRequestCallback
    )

    /**
     * 操作网络请求
     */
    @MethodDoc(
        desc = "操作网络请求"
    )
    /**
     * Acts on a request started earlier, found by its task id, with the action given by
     * operateType.
     */
    abstract fun operateRequest(
        @ParamDoc(
            desc = "网络请求任务 Id"
        )
        taskId: Int,
        @ParamDoc(
            desc = "操作类型 {@link RequestConstant.Http#OperateType}"
        )
        operateType: String
    )

    /**
     * 触发同步网络请求
     */
    @MethodDoc(
        desc = "触发同步网络请求"
    )
    @ReturnDoc(
        desc = "SDK 内同步请求结果"
    )
    abstract fun syncRequest(
        @ParamDoc(
            desc = "网络请求参数"
        )
        task: HttpRequestTask
    ): HttpRequestResult

}
