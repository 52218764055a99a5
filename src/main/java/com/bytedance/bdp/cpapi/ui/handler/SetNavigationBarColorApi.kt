/*
 * Sets the navigation bar's front and background colors after parsing both color strings, then
 * reports the service's asynchronous result.
 */
package com.bytedance.bdp.cpapi.ui.handler

import android.graphics.Color
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.AbsSetNavigationBarColorHandler

class SetNavigationBarColorApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) :
    AbsSetNavigationBarColorHandler(runtime, apiInfo) {

    override fun handleWithParams(params: NavBarColorParams, info: ApiInvokeInfo) {
        // Color.parseColor throws on strings it cannot parse. The front color is parsed first, so
        // when both strings are bad only failFrontColor is reported, and the return stops the
        // handler before the service is ever called.
        val frontColor = try {
            Color.parseColor(params.frontColor)
        } catch (e: Throwable) {
            failFrontColor()
            return
        }
        val backgroundColor = try {
            Color.parseColor(params.backgroundColor)
        } catch (e: Throwable) {
            failBackgroundColor()
            return
        }

        val service = context.getService(TitleBarService::class.java)
        service.setNavigationBarColor(frontColor, backgroundColor, params.animation, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                when (errorCode) {
                    // Service error code 2 is always reported as a front color failure, never as a
                    // background one; other codes become internal errors.
                    2 -> {
                        failFrontColor()
                    }
                    else -> callbackInternalError(extraMsg)
                }
            }
        })
    }
}
