package com.bytedance.bdp.cpapi.impl.handler.share.params

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IApiInvokeParam

/**
 * The arguments of the "onShareAppMessage" event sent to the app's JS: the share channel, where
 * the share started ("menu", "button", ...) and the web-view page's url when shared from one.
 */
class OnShareAppMessageApiInvokeParam private constructor(private val json: SandboxJsonObject) : IApiInvokeParam {

    override fun toJson(): SandboxJsonObject = json

    override fun getParam(key: String, expectClass: Class<*>): Any? = json[key]

    class Builder internal constructor() {
        private val json = SandboxJsonObject()

        fun channel(channel: String?) = apply { json.put("channel", channel ?: "") }

        fun from(from: String?) = apply { json.put("from", from ?: "") }

        fun webViewUrl(webViewUrl: String?) = apply { json.put("webViewUrl", webViewUrl ?: "") }

        fun build() = OnShareAppMessageApiInvokeParam(json)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
