/*
 * Checks a socket URL against the permission service under the "socket" scope and, if allowed,
 * registers a socket request with the network service. It returns the task id and socket type
 * right away. The registered callback then turns each later state change into an
 * "onSocketTaskStateChange" invocation. Every event first gets the common fields from
 * buildStateParams, then fields that depend on the state type. Message events can carry text,
 * binary data or both, and the binary data is encoded by ByteArrayJsonCodec according to the
 * caller's isUseArrayBuffer flag.
 */
package com.bytedance.bdp.b.b.b.permission

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService
import com.bytedance.bdp.appbase.service.protocol.request.NetRequestService
import com.bytedance.bdp.appbase.service.protocol.request.entity.SocketRequest
import com.bytedance.bdp.api.handler.SocketSyncApiHandler
import com.bytedance.bdp.sdk.common.api.socket.params.OnSocketTaskStateChangeApiInvokeParamBuilder
import com.bytedance.bdp.api.helper.ByteArrayJsonCodec

class CreateSocketTaskApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    SocketSyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleParams(
        paramParser: SocketSyncApiHandler.SocketParams,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        // 1.URL权限校验
        val urlCheckResult = context.getService(PermissionService::class.java)
            .checkUrlPermission("socket", paramParser.url)
        // When the check fails, nothing is registered with the network service and the caller gets
        // only the result of invalidUrlResult.
        if (!urlCheckResult.isSuccess) {
            // 校验无权限
            return invalidUrlResult(paramParser.url)
        }

        // 2.添加 Socket 请求
        val result = context.getService(NetRequestService::class.java).addSocketRequest(
            SocketRequest.RequestTask(
                paramParser.url,
                paramParser.header,
                paramParser.protocols,
                paramParser.socketType
            ),
            object : SocketRequest.Callback {
                override fun onStateChanged(state: SocketRequest.RequestState?) {
                    // A null state is dropped, so no event reaches the runtime for it.
                    if (state == null) return
                    val paramBuilder = OnSocketTaskStateChangeApiInvokeParamBuilder.create()

                    // The common fields are set before the type switch, so the close and fail
                    // branches overwrite the default "onSocketTaskStateChange:ok" errMsg with the
                    // reason.
                    buildStateParams(state, paramBuilder)

                    when (state.stateType) {
                        SocketRequest.StateType.ON_OPEN -> {
                            val builder = paramBuilder.state("open")
                            // The header field is added only when the open state carries a
                            // non-empty headers string.
                            if (!TextUtils.isEmpty(state.headers)) {
                                builder.header(state.headers)
                            }
                        }
                        // Both closing and closed map to the same "close" state, and each callback
                        // call sends its own event, so both states produce an event with the same
                        // shape.
                        SocketRequest.StateType.ON_CLOSING,
                        SocketRequest.StateType.ON_CLOSED -> {
                            paramBuilder.state("close")
                            paramBuilder.code(state.code)
                            paramBuilder.reason(state.reason)
                            paramBuilder.errMsg(state.reason)
                            BdpLogger.d("CreateSocketTaskApiHandler", "Return onClose. Code:", state.code, "Reason:", state.reason)
                        }
                        // The error event carries the reason but no code field, even though the
                        // code is written to the log.
                        SocketRequest.StateType.ON_FAIL -> {
                            paramBuilder.state("error")
                            paramBuilder.reason(state.reason)
                            paramBuilder.errMsg(state.reason)
                            BdpLogger.d("CreateSocketTaskApiHandler", "Return onError. Code:", state.code, "Reason:", state.reason)
                        }
                        SocketRequest.StateType.ON_MESSAGE -> {
                            val builder = paramBuilder.state("message")
                            if (state.text != null) {
                                builder.data(state.text)
                            }
                            // Text and bytes are checked separately, so a message that has both
                            // sends both data and binaryData in one event.
                            if (state.bytes != null) {
                                builder.binaryData(ByteArrayJsonCodec.toJsonArray(state.bytes, apiInvokeInfo.isUseArrayBuffer))
                            }
                        }
                        else -> {}
                    }
                    // State types with no branch still reach this dispatch, carrying only the
                    // common fields and no state value. The event is sent through the runtime of
                    // the original invocation, while the new invoke info is built with this
                    // handler's current runtime.
                    apiInvokeInfo.apiRuntime.handleApiInvoke(
                        ApiInvokeInfo.Builder
                            .create(this@CreateSocketTaskApiHandler.currentApiRuntime, "onSocketTaskStateChange", paramBuilder.build())
                            .build()
                    )
                }
            })

        // The result comes back as soon as the request is registered, before the socket opens.
        // Whether it opens or fails is reported later through the callback above.
        return buildOkResult(
            SocketSyncApiHandler.SocketParamsBuilder.create()
                .setSocketTaskId(result.socketTaskId)
                .setSocketType(result.socketType)
                .getParams()
        )
    }

    companion object

    // 填充每次状态变化都携带的公共参数
    private fun buildStateParams(state: SocketRequest.RequestState, paramBuilder: OnSocketTaskStateChangeApiInvokeParamBuilder) {
        // The builder calls are chained, so every field is written on the builder that was passed
        // in, and the caller keeps using that same instance.
        paramBuilder.socketTaskId(state.socketTaskId)
            .errMsg("onSocketTaskStateChange:ok")
            .protocolType(state.protocolType)
            .socketType(state.socketType)
    }
}
