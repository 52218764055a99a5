/*
 * Answers a protocol-to-absolute-path request by echoing the request's protocolPath back in a
 * SUCCESS result, with no mapping or checks of its own.
 */
package com.tt.miniapp.base.file.handler

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.entity.ProtocolToAbsPathEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object CommandToAbsPathHandler {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun handle(
        context: BdpAppContext,
        request: ProtocolToAbsPathEntity.Request
    ): ProtocolToAbsPathEntity.Result {
        // Only a supported redirect result can yield anything other than the unchanged input path.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, request),
            null,
            changeQuickRedirect,
            true,
            69839
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as ProtocolToAbsPathEntity.Result
        }
        // Whatever protocolPath holds, including an empty string, is passed through with SUCCESS.
        val absolutePath = request.protocolPath
        return ProtocolToAbsPathEntity.Result(ResultType.SUCCESS, absolutePath)
    }
}
