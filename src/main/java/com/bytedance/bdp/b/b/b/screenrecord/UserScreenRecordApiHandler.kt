/*
 * Switches the user screen recording ability through UserScreenService, with the API name deciding
 * the direction, and reports success as soon as the service call returns.
 */
package com.bytedance.bdp.b.b.b.screenrecord

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.screen.UserScreenService

/**
 * 屏幕录制API, 开启/关闭录屏
 */
class UserScreenRecordApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : AbsAsyncApiHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        // Passes true only for "enableUserScreenRecord" and false for any other API name. The
        // second argument is always true.
        context.getService(UserScreenService::class.java).operateUserScreenAbility(apiName == "enableUserScreenRecord", true)
        callbackOk()
    }
}
