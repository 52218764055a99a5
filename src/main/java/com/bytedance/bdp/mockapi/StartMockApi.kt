/*
 * Starts a mock of the kind the caller names, but only while DebugUtil.debug() is true.
 * handleParsed hands the type and parameter from MockParams to MockService.startMock and replies
 * with the data that call returns. In any other mode the request gets a platform auth denial.
 */
package com.bytedance.bdp.mockapi

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.mock.MockService
import com.bytedance.bdp.api.handler.MockDataApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StartMockApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : MockDataApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleParsed(paramParser: MockParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16857).isSupported) {
            return
        }
        if (DebugUtil.debug()) {
            context.getService(MockService::class.java).run {
                // run makes MockService the receiver, so startMock is the service's method while
                // callbackOk still resolves to this handler.
                val data = startMock(paramParser.mockType, paramParser.mockParam)
                callbackOk(MockResultBuilder.create().withData(data).result)
            }
            // Returning here stops the denial below from also being sent after the ok reply.
            return
        }
        callbackPlatformAuthDeny()
    }




    companion object {
        //<editor-fold desc="hotfix - region">
        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null
        //</editor-fold>
    }
}
