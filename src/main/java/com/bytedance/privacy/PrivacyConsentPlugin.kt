/*
 * Connects the Flutter method channel "bd_privacy_consent" to one ConsentListener kept in the
 * companion object. Attaching to the engine creates the channel and makes this plugin its handler,
 * and detaching removes the handler. The Dart calls onPrivacyConsented and
 * onPrivacyConsentedArgumentsChanged are forwarded to the listener, and every other method name is
 * answered as not implemented. The listener and the once-only flag are static, so all plugin
 * instances share them, and registerListener must run before the consent call for that call to
 * reach anyone.
 */
package com.bytedance.privacy

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 隐私合规通知插件
 */
class PrivacyConsentPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // When PatchProxy reports the call as supported, the method returns without running its
        // own body.
        if (PatchProxy.proxy(arrayOf<Any?>(flutterPluginBinding), this, changeQuickRedirect, false, 34264).isSupported) {
            return
        }
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor as BinaryMessenger, "bd_privacy_consent")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        if (PatchProxy.proxy(arrayOf<Any?>(binding), this, changeQuickRedirect, false, 34261).isSupported) {
            return
        }
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (PatchProxy.proxy(arrayOf<Any?>(call, result), this, changeQuickRedirect, false, 34263).isSupported) {
            return
        }
        if (call.method == "onPrivacyConsented") {
            // 仅在监听器已设置时通知一次
            if (!consentNotified) {
                listener?.let {
                    it.onPrivacyConsented(call.arguments as Map<String, Any>)
                    // Set only after a listener has received the event, so a consent call with no
                    // listener leaves it false and a later call can still notify. It is never
                    // reset, so a replacement listener never gets onPrivacyConsented.
                    consentNotified = true
                }
            }
            result.success(null)
        } else if (call.method == "onPrivacyConsentedArgumentsChanged") {
            // Forwarded on every call with no once-only flag, and dropped when no listener is set.
            listener?.onPrivacyConsentedArgumentsChanged(call.arguments as Map<String, Any>)
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private var listener : ConsentListener? = null
        private var consentNotified = false

        fun setListener(consentListener: ConsentListener?) {
            if (PatchProxy.proxy(arrayOf<Any?>(consentListener), this, changeQuickRedirect, false, 34259).isSupported) {
                return
            }
            listener = consentListener
        }

        fun registerListener(consentListener: ConsentListener) {
            if (PatchProxy.proxy(arrayOf<Any?>(consentListener), this, changeQuickRedirect, false, 34258).isSupported) {
                return
            }
            setListener(consentListener)
        }
    }
}
