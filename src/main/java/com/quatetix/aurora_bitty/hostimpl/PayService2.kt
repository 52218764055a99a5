/*
 * Handles payment requests from mini-apps. It unwraps a JSON string nested inside payParams and
 * passes the inner sdk_info, together with the host aid from AppCommonContext, to
 * PayLauncher.pay3.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.app.Activity
import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.aurora_bitty.pay.PayLauncher
import com.bytedance.bdp.serviceapi.hostimpl.pay.BdpPayService
import com.bytedance.bdp.serviceapi.hostimpl.pay.ClientPayListener
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.services.app.common.context.api.AppCommonContext
import org.json.JSONObject

class PayService2 : BdpPayService {
    private val appCommonContext: AppCommonContext =
        ServiceManager.getService(
            AppCommonContext::class.java
        )

    override fun isSupportAliPay(): Boolean {
        return true
    }

    override fun doAliPay(activity: Activity, payParams: String, callback: ClientPayListener) {
        if (BittyManager.appInfo == null) {
            callback.onFailed("appid error")
            return
        }

        // The "data" value is itself a JSON string. For example, {"data":"{\"sdk_info\":\"x\"}"}
        // yields sdkInfo "x". getString throws JSONException when a key is absent, so the onFailed
        // branches are reached only for empty values.
        val sdkInfoStr = JSONObject(payParams).getString("data")
        if (sdkInfoStr.isEmpty()) {
            callback.onFailed("params error")
            return
        }
        val sdkInfo = JSONObject(sdkInfoStr).getString("sdk_info")

        if (sdkInfo.isEmpty()) {
            callback.onFailed("params error")
            return
        }

        // The aid comes from the AppCommonContext fetched at construction. BittyManager.appInfo is
        // only checked for null and is not used to build the request.
        PayLauncher.pay3(
            activity,
            appCommonContext.aid.toString(),
            sdkInfo,
            "",
            callback
        )
    }
}
