/*
 * Declares an abstract context-bound service of internal operations around modal web views, error
 * reporting and preloading, whose asynchronous calls report through the nested ICallbackResult.
 * The companion holds shared result codes and the publishType values. publishType starts at
 * PUBLISH_TYPE_DEFAULT and is open, so a subclass may override it.
 */
package com.bytedance.bdp.appbase.service.protocol.inner

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

import org.json.JSONObject

/**
 *
 *
 * 一些内部接口service
 */
abstract class InnerService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    companion object {
        @JvmField
        var INVALID_WEB_VIEW_ID: Int = -1

        @JvmField
        var NOT_EXIST_WEBVIEW_ID: Int = 1002

        @JvmField
        var PATH_AND_URL_EMPTY: Int = 1101

        @JvmField
        var PATH_PARAM_ERROR: Int = 1102

        @JvmField
        var LOAD_FAIL: Int = 1103

        @JvmField
        var NO: String = "no"

        const val PUBLISH_TYPE_DEFAULT = 0

        const val PUBLISH_TYPE_V8_PIPE = 2

        const val PUBLISH_TYPE_MESSAGE_PORT = 1
    }

    open var publishType = PUBLISH_TYPE_DEFAULT

    abstract fun closeModalWebView(id: Int): Boolean

    abstract fun getCanJumpOtherMiniAppList() : List<String>?

    abstract fun showErrorPage(htmlContent: String, enableJsBridge: Boolean)

    abstract fun reportJsRuntimeError(errorObj: JsRuntimeError)

    abstract fun getNetCommonParams(): JSONObject

    abstract fun operateModalWebViewShowState(id: Int?, show : Boolean, callback: ICallbackResult)

    abstract fun openModalWebView(url: String, callback: ICallbackResult)

    /**
     * 预加载小程序
     */
    abstract fun preloadMiniProgram(gadgetId: String, callback: ICallbackResult)

    interface ICallbackResult {
        // The code passed to onFail is nullable, so a failure may arrive with only a message, and
        // the data passed to onSuccess may be null.
        fun onFail(code: Int?, message: String)
        fun onSuccess(data: JSONObject?)
    }

    /**
     * jsRuntime异常
     * @param message 错误信息
     * @param stack 栈信息
     * @param errorType 错误类型
     * @param extend json附加信息（可为空）
     */
    data class JsRuntimeError (
            val message: String?,
            val stack: String?,
            val errorType: String?,
            val extend: String?,
            val originParam: JSONObject
    )
}
