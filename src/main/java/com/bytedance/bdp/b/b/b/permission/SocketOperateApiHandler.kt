/*
 * Carries out an operation on an existing socket task, picked by operationType. "send" and "close"
 * are forwarded to the network service, and any other value reports an internal error. Send and
 * close return before the result is known. The service callback later reports success through
 * callbackOk, and reports failure through a callback specific to that operation.
 */
package com.bytedance.bdp.b.b.b.permission

import android.text.TextUtils
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.request.NetRequestService
import com.bytedance.bdp.appbase.service.protocol.request.entity.SocketRequest
import com.bytedance.bdp.api.handler.SocketApiHandler
import com.bytedance.bdp.api.helper.ByteArrayJsonCodec

class SocketOperateApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    SocketApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun invoke(paramParser: SocketApiHandler.SocketParamParser, apiInvokeInfo: ApiInvokeInfo) {
        val service = context.getService(NetRequestService::class.java)
        when (paramParser.operationType) {
            "send" -> {
                // The bytes are decoded with the same isUseArrayBuffer flag the caller used. A
                // null result counts as having no binary payload.
                val byteArray = ByteArrayJsonCodec.fromJsonArray(paramParser.bytes, apiInvokeInfo.isUseArrayBuffer)
                // A send is rejected only when there is no text and no bytes. For example, empty
                // text with null bytes gives a parameter error, but empty text with decoded bytes
                // is still sent.
                if (TextUtils.isEmpty(paramParser.text) && byteArray == null) {
                    callbackParamInvalid()
                    return
                }
                service.sendSocketData(paramParser.socketTaskId, SocketRequest.OperateTask.Send(
                    paramParser.text,
                    byteArray
                ), object : SocketRequest.OperateTask.Callback {
                    override fun onOperateSuccess() {
                        callbackOk()
                    }

                    override fun onOperateFail(reason: String) {
                        callbackSendFailed(reason)
                    }
                })
                return
            }
            "close" -> {
                // The code and reason are passed to the service as parsed, with no check here, and
                // the socket is addressed only by socketTaskId.
                service.closeSocket(paramParser.socketTaskId, SocketRequest.OperateTask.Close(
                    paramParser.code,
                    paramParser.reason
                ), object : SocketRequest.OperateTask.Callback {
                    override fun onOperateSuccess() {
                        callbackOk()
                    }

                    override fun onOperateFail(reason: String) {
                        callbackCloseFailed(reason)
                    }
                })
                return
            }
            else -> {
                // The message includes the unrecognized operationType value to help trace bad
                // calls.
                callbackInternalError("unknown operationType: ${paramParser.operationType}")
                return
            }
        }
    }

}
