/*
 * Shows the loading indicator in the navigation bar by asking TitleBarService to make it visible.
 * The service's result callback is then turned into the API's answer.
 */
package com.bytedance.bdp.cpapi.ui.handler

import com.bytedance.bdp.api.handler.NavigationBarHandler2
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService

/**
 * <p>
 * showNavigationBarLoading接口
 */
internal class ShowNavigationBarLoadingApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    NavigationBarHandler2(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        context.getService(TitleBarService::class.java).apply {
            setNavigationBarLoadingVisibility(true, object : ResultCallback {
                override fun onSucceed() {
                    callbackOk()
                }

                override fun onFailed(errCode: Int, extraMsg: String) {
                    // 2: 自定义导航栏模式下不允许操作
                    if (errCode == 2) {
                        failCustomNavBar()
                    } else {
                        callbackInternalError(extraMsg)
                    }
                }
            })
        }
    }
}
