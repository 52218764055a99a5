/*
 * Starts a payment through the TTCJPayUtils instance and reports its outcome to a
 * ClientPayListener. pay3 sets the context, app id and an observer, then calls pay. The observer
 * turns the result code into onSuccess or onFailed and then calls releaseAll. It also forwards
 * analytics events and monitor data without touching callback. Each method first checks
 * PatchProxy.proxy and returns early when it reports supported.
 */
package com.quatetix.aurora_bitty.pay

import android.content.Context
import android.webkit.WebView
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.bytedance.bdp.serviceapi.hostimpl.pay.ClientPayListener
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.news.common.service.manager.d_2
import com.bytedance.services.apm.api.EventConfig
import com.bytedance.services.apm.api.IApmAgent
import com.ss.android.common.b.a_2
import java.lang.ref.WeakReference
import org.json.JSONObject

object PayLauncher {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null
    /**
     * 调起TTCJPay支付
     */
    @JvmStatic
    fun pay3(
        context: Context,
        appId: String,
        sdkInfo: String,
        ext: String,
        callback: ClientPayListener
    ) {

        val proxy = PatchProxy.proxy(
            arrayOf<Any?>(context, appId, sdkInfo, ext, callback),
            null,
            quickRedirect,
            true,
            356
        )
        if (proxy.isSupported) {
            return
        }
        // The setters run before pay, so context, aid and observer are in place when the payment
        // starts; only sdkInfo and ext vary among pay's arguments.
        TTCJPayUtils.getInstance()
            .setContext(context)
            .setAid(appId)
            .setObserver(object : TTCJPayObserver {
                override fun onPayCallback(result: TTCJPayResult) {
                    val proxy = PatchProxy.proxy(arrayOf<Any?>(result), this, quickRedirect, false, 355)
                    if (proxy.isSupported) {
                        return
                    }
                    // Code 0 calls onSuccess. Code 102 passes the callback info text, or an empty
                    // string when it is null. Code 104 reports a user cancel. Any other code, say
                    // 7, yields "pay failed, code: 7".
                    when (result.getCode()) {
                        0 -> callback.onSuccess()
                        102 -> callback.onFailed(
                            result.getCallBackInfo()?.toString() ?: ""
                        )
                        104 -> callback.onFailed("user canceled!!")
                        else -> callback.onFailed("pay failed, code: " + result.getCode())
                    }
                    // Runs after callback has heard the outcome, for every result code.
                    TTCJPayUtils.getInstance().releaseAll()
                }

                override fun onEvent(s: String?, maps: Map<String?, String?>?) {
                    val proxy = PatchProxy.proxy(arrayOf<Any?>(s, maps), this, quickRedirect, false, 354)
                    if (proxy.isSupported) {
                        return
                    }
                    // A null maps passes null on to a_2.a rather than an empty JSONObject.
                    var jsonObject: JSONObject? = null
                    if (maps != null) {
                        jsonObject = JSONObject(maps)
                    }
                    a_2.a(s, jsonObject)
                }

                override fun onMonitor(s: String?, i: Int, jsonObject: JSONObject?) {
                    val proxy = PatchProxy.proxy(arrayOf<Any?>(s, i, jsonObject), this, quickRedirect, false, 353)
                    if (proxy.isSupported) {
                        return
                    }
                    // When no IApmAgent instance is obtained, the monitor data is dropped.
                    val iApmAgent = d_2.a(IApmAgent::class.java)
                    if (iApmAgent == null) {
                        return
                    }
                    iApmAgent.monitorEvent(
                        EventConfig.builder().setServiceName(s)
                            .setStatus(i)
                            .setExtraLog(jsonObject).build()
                    )
                }

                override fun onWebViewInit(webViewWeakReference: WeakReference<WebView?>?) {}
            })
            .pay(sdkInfo, 2, "", "", ext, null)
    }
}
