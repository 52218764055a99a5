/*
 * Abstract socket service for one app context: addSocketRequest takes a socket request and returns
 * a RequestResult whose socketTaskId the close and send methods then take to pick the socket, each
 * answering through an OperateTask.Callback.
 */
package com.bytedance.bdp.appbase.service.protocol.request

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.request.entity.SocketRequest

abstract class NetRequestService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Later socket events come through requestCallback as RequestState values, not through the
     * returned result.
     */
    abstract fun addSocketRequest(requestTask: SocketRequest.RequestTask?, requestCallback: SocketRequest.Callback?): SocketRequest.RequestResult

    abstract fun closeSocket(socketTaskId: Int, closeTask: SocketRequest.OperateTask.Close?, callback: SocketRequest.OperateTask.Callback)

    abstract fun sendSocketData(socketTaskId: Int, sendTask: SocketRequest.OperateTask.Send?, callback: SocketRequest.OperateTask.Callback)
}
