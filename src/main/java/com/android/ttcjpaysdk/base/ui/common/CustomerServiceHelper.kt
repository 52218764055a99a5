/*
 * Opens customer-service and jump pages in the H5 container. openCustomerService posts to the
 * gateway for a chat link, then hands that link to openH5. openJumpUrl tags its URL with query
 * parameters before opening it. Every path ends in startH5, which fills an H5ParamBuilder with the
 * context, the URL and host info derived from appContext.
 */
package com.android.ttcjpaysdk.base.ui.common

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.android.ttcjpaysdk.base.CJPayAppInfoConfig
import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.ui.R
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import org.json.JSONObject
import java.util.HashMap

/**
 * 收银台客服入口 Helper。
 *
 * 通过 CJPayServiceManager 获取 ICJPayH5Service 打开客服 H5；
 * openCustomerService 会先调服务端接口获取 link_chat_url 再打开。
 */
object CustomerServiceHelper {

    /**
     * code 为 13 时返回 false，其余返回 true。
     */
    @JvmStatic
    fun isNotCancelCode(code: Int): Boolean {
        return code != 13
    }

    /**
     * 收银台「联系客服」：先从服务端拉取 link_chat_url，请求成功后通过 H5 打开。
     *
     * 流程：CJPayNetworkClient.post(tp.customer.get_link_chat_url) → onSuccess 解析 link_chat_url → openH5。
     *
     * @param context Activity 用于 show Toast 和打开 H5。
     * @param appContext 商户 appId / merchantId 等，可为空。
     */
    @JvmStatic
    fun openCustomerService(
        context: Context,
        appContext: CJPayAppInfoConfig?
    ) {
        // The same gateway URL is passed to post and to buildHeaders, so the headers are built for
        // the exact endpoint being called.
        val bassUrl = "${CJPayParamsUtils.getBaseUrl()}/gateway-u/"
        CJPayNetworkClient.post(
            bassUrl,
            CJPayParamsUtils.buildParams(
                "tp.customer.get_link_chat_url",
                JSONObject().toString(),
                appContext?.merchantId,
                appContext?.appId
            ),
            CJPayParamsUtils.buildHeaders(bassUrl, "tp.customer.get_link_chat_url", HashMap()),
            object : CJPayNetworkCallback {
                override fun onSuccess(jsonObject: JSONObject?) {
                    val response = jsonObject?.optJSONObject("response")
                    jsonObject?.optString("sign")
                    // A missing response object gives an empty code, so the callback takes no
                    // action and shows no toast.
                    val code = response?.optString("code") ?: ""
                    val msg =response?.optString("msg")
                    val linkChatUrl = response?.optString("link_chat_url")

                    // Only this code leads to opening the page; any other code, and an empty link,
                    // are dropped silently without a toast.
                    if (code == "UM0000") {
                        if (!linkChatUrl.isNullOrEmpty()) {
                            // The callback arrives asynchronously, so the Activity may already be
                            // finishing; a non-Activity context never opens the chat page.
                            if (context is Activity && !context.isFinishing) {
                                openH5(context, linkChatUrl, appContext)
                            }
                        }
                    }
                }

                // Failure feedback is a short toast, shown only when the context is a live
                // Activity.
                override fun onFailure(jsonObject: JSONObject?) {
                    if (context is Activity &&  !context.isFinishing) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.cj_pay_network_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    @JvmStatic
    fun openH5(
        context: Context?,
        url: String?,
        appContext: CJPayAppInfoConfig?
    ) {
        // Passes the URL through unchanged, unlike openJumpUrl, which adds query parameters first.
        startH5(context, url, appContext)
    }

    @JvmStatic
    fun openJumpUrl(
        context: Context,
        jumpUrl: String,
        appContext: CJPayAppInfoConfig?
    ) {
        val builder = Uri.parse(jumpUrl).buildUpon()
        builder.appendQueryParameter("service", "120")
        builder.appendQueryParameter("source", "sdk")
        startH5(context, builder.toString(), appContext)
    }

    /**
     * 使用 CJPayServiceManager 获取 ICJPayH5Service 并调用 startH5 打开 url。
     */
    @JvmStatic
    private fun startH5(
        context: Context?,
        url: String?,
        appContext: CJPayAppInfoConfig?
    ) {
        // If no ICJPayH5Service is registered, this is null and the request is dropped with no
        // feedback.
        val h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
        h5Service?.startH5(
            H5ParamBuilder()
                .setContext(context)
                .setUrl(url)
                .setHostInfo(CJPayAppInfoConfig.toHostInfo(appContext))
        )
    }
}
