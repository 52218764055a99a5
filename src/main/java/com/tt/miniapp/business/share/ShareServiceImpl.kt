/*
 * Implements the mini-app share service around one piece of state, the current share interceptor.
 * shareAppMessage converts the entity into a ShareInfoModel and runs
 * ApiShareMessageDirectlyNewCtrl with it, the raw parameter string and the listener. getShareInfo
 * installs an interceptor that forwards a result to the caller's listener, then fires an
 * onShareAppMessage API call on the JS core runtime. Code that later reads getShareInterceptor
 * delivers the outcome through it. Each getShareInfo call replaces the interceptor, and
 * clearShareInterceptor or onDestroy drops it.
 */
package com.tt.miniapp.business.share

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.share.ShareService
import com.bytedance.bdp.appbase.service.protocol.share.constant.ShareAppMsgError
import com.bytedance.bdp.appbase.service.protocol.share.entity.ShareAppMessageEntity
import com.bytedance.bdp.cpapi.impl.handler.share.params.OnShareAppMessageApiInvokeParam
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.msg.ApiShareMessageDirectlyNewCtrl
import com.tt.share.ShareInfoModel
import org.json.JSONObject

class ShareServiceImpl(context: BdpAppContext) : ShareService(context) {

    private var shareInterceptor: ShareInterceptor? = null

    override fun getShareInterceptor(): ShareInterceptor? {
        return shareInterceptor
    }

    override fun clearShareInterceptor() {
        shareInterceptor = null
    }

    override fun onDestroy() {
        shareInterceptor = null
    }

    override fun shareAppMessage(shareAppMessageEntity: ShareAppMessageEntity, originParam: String, shareAppMessageListener: ExtendDataFetchListener<SandboxJsonObject, ShareAppMsgError>?) {
        ApiShareMessageDirectlyNewCtrl(appContext, originParam, ShareInfoModel.fromEntity(appContext, shareAppMessageEntity), shareAppMessageListener).run()
    }

    override fun getShareInfo(channel: String, from: String, listener: OnGetShareInfoListener) {
        // 取当前WebView的url，没有时传空字符串
        var webViewUrl = appContext.getService(MiniAppStatusService::class.java).currentWebViewUrl
        // A null or empty URL becomes "", so the invoke parameters always carry a non-null
        // webViewUrl.
        if (TextUtils.isEmpty(webViewUrl)) {
            webViewUrl = ""
        }

        // This replaces any earlier interceptor, so only the listener of the most recent
        // getShareInfo call receives a result.
        shareInterceptor = object : ShareInterceptor {
            override fun onIntercept(success: Boolean, jsonObject: JSONObject, errMsg: String): Boolean {
                if (success) {
                    listener?.onSuccess(jsonObject)
                } else {
                    listener?.onFail(errMsg)
                }
                // Both branches return true, whether the share info succeeded or failed.
                return true
            }
        }

        // If jSCoreApiRuntime is null, no API call is made, yet the interceptor stays installed
        // and the listener is never called.
        val apiRuntime = appContext.getService(CpApiService::class.java).getApiRuntime()
        (appContext.getService(JsRuntimeService::class.java).jSCoreApiRuntime)?.handleApiInvoke(
            ApiInvokeInfo.Builder.create(apiRuntime, "onShareAppMessage", OnShareAppMessageApiInvokeParam.builder().channel(channel).from(from).webViewUrl(webViewUrl).build()).build()
        )
    }
}
