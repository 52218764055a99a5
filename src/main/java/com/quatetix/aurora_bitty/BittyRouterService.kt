/*
 * Declares the host-side routing operations the mini-app runtime can request: login, opening a
 * schema and code scanning.
 */
package com.quatetix.aurora_bitty

import android.app.Activity
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLoginCallback
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpScanCodeCallback
import com.bytedance.news.common.service.manager.IService

interface BittyRouterService : IService {

    fun openLogin(activity: Activity, action: HashMap<String, Any>?, callback: BdpLoginCallback?): Boolean

    fun openSchema(activity: Activity, schema: String?): Boolean

    fun openScanCode(activity: Activity, callback: BdpScanCodeCallback)

}
