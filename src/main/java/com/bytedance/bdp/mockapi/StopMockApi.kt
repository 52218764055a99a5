/*
 * Stops a mock of the given type while DebugUtil.debug() is true and reports back the value
 * stopMock returns. The parsed MockTypeParam supplies the type. In any other mode the caller gets
 * a platform auth denial instead.
 */
package com.bytedance.bdp.mockapi

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.mock.MockService
import com.bytedance.bdp.api.handler.MockTypeApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class StopMockApi(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : MockTypeApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleParsed(paramParser: MockTypeParam, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(paramParser, apiInvokeInfo), this, quickRedirect, false, 16858).isSupported) {
            return
        }
        if (DebugUtil.debug()) {
            context.getService(MockService::class.java).run {
                val success = stopMock(paramParser.mockType)
                // Whatever stopMock returns is put into the reply through DataBuilder. This branch
                // itself always answers ok.
                callbackOk(DataBuilder.create().addData(success).data)
            }
            return
        }
        // Reached only outside debug mode, because the debug branch returns early.
        callbackPlatformAuthDeny()
    }




    companion object {
        //<editor-fold desc="hotfix - region">
        @JvmStatic
        var quickRedirect: ChangeQuickRedirect? = null
        //</editor-fold>
    }
}
