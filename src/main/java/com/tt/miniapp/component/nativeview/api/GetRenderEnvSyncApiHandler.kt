/*
 * Answers a synchronous query about how a WebView renders. It picks the render for the given
 * webViewId, or the current one when none is passed, and reports which web-side features that
 * render uses. A missing render, or one that is not a NativeNestWebView, still gets an ok result
 * with every flag false, so the caller never receives a fail. Browser-side canvas rendering is
 * also gated by a settings switch.
 */
package com.tt.miniapp.component.nativeview.api

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.cpapi.handler2.WebViewRenderApiHandler
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.view.webcore.NativeNestWebView

/**
 * ttwebview渲染：
 * - 获取是否支持ttwebview的canvas渲染：先获取setting
 * - 获取是否支持video组件的环境
 * - 获取是否支持live-player组件的环境
 *
 * @param apiRuntime   api上下文
 * @param apiInfoEntity api数据
 */
class GetRenderEnvSyncApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    WebViewRenderApiHandler(apiRuntime, apiInfoEntity) {

    companion object {
        private const val TAG = "GetRenderEnvSyncApiHandler"
    }

    /**
     * The switch is lazy, so settings are read at most once per handler instance, on first use.
     * Only a stored value of 1 turns it on.
     */
    private val useTextureViewCanvas: Boolean by lazy {
        SettingsDAO.getInt(
            apiRuntime.getAppContext()!!.applicationContext,
            0,
            Settings.TT_TMA_SWITCH,
            Settings.TmaSwitch.USE_TEXTURE_VIEW_CANVAS
        ) == 1
    }

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // When the result is not an Int, for example because the param is missing, the current
        // webViewId is used instead.
        val webViewId = apiInvokeInfo.getParam("webViewId", Int::class.java)
        val webViewRender: WebViewManager.IRender? = if (webViewId is Int) {
            context.getService(WebViewManager::class.java).getRender(webViewId)
        } else {
            // 未传 webViewId 时使用当前的 webViewId
            val currentWebViewId = context.getService(MiniAppStatusService::class.java).currentWebViewId
            // A negative current id is treated as no render, which leads to the all-false result
            // below.
            if (currentWebViewId >= 0) {
                context.getService(WebViewManager::class.java).getRender(currentWebViewId)
            } else {
                BdpLogger.e(TAG, "currentWebViewId < 0: $currentWebViewId")
                null
            }
        }
        if (webViewRender == null || webViewRender !is NativeNestWebView) {
            BdpLogger.e(
                TAG,
                "render is null or render is not NativeNestWebView, isnull: ${webViewRender == null}"
            )
            return buildOkResult(
                WebViewRenderOptionsBuilder.create()
                    .setUseWebVideo(false)
                    .setUseWebLivePlayer(false)
                    .setUseTTWebviewRender(false)
                    .setUseSurfaceInput(false)
                    .setEnableCanvasRenderInBrowser(false)
                    .json
            )
        }
        val renderOptions = WebViewRenderOptionsBuilder.create()
            .setUseWebVideo(webViewRender.getWebView().isUseWebVideo())
            .setUseWebLivePlayer(webViewRender.getWebView().isUseWebLivePlayer())
            .setUseTTWebviewRender(webViewRender.getWebView().isRenderInBrowserEnabled())
            .setUseSurfaceInput(webViewRender.getWebView().isUseSurfaceInput())
            // setting 关闭时，视为不支持 browser 层 canvas 渲染
            .setEnableCanvasRenderInBrowser(
                useTextureViewCanvas && webViewRender.getWebView().isRenderInBrowserEnabled()
            )
            .json
        return buildOkResult(renderOptions)
    }

}
