/*
 * Routes MiniAppLogger output to the BdpLogService by installing an anonymous LogPrinter as the
 * first printer. initLogger must run before any log reaches the service. The service is looked up
 * once, at that point, and every printer method captures it. Each logging method drops the entry
 * when the tag is null and writes the text "null" for a null message.
 */
package com.bytedance.bdp.app.miniapp.base.helper

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapphost.MiniAppLogger

object MiniAppLogHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun initLogger() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false,
                        8875).isSupported) {
            return
        }

        // Looked up once here; the printer keeps this instance for its whole life rather than
        // fetching it per message.
        val service = BdpManager.getInst().getService(BdpLogService::class.java)
        MiniAppLogger.setFirstPrinter(object : MiniAppLogger.LogPrinter {

            // As in every method here, a supported PatchProxy result makes the method return
            // without logging.
            fun logD(tag: String?, message: String?) {
                if (PatchProxy.proxy(arrayOf(tag, message), this, changeQuickRedirect,
                                false, 8869).isSupported) {
                    return
                }

                tag?.let {
                    service.d(tag,
                            message ?: "null")
                }
            }

            fun logW(tag: String?, message: String?) {
                if (PatchProxy.proxy(arrayOf(tag, message), this, changeQuickRedirect,
                                false, 8871).isSupported) {
                    return
                }

                tag?.let {
                    service.w(tag,
                            message ?: "null")
                }
            }

            override fun logE(tag: String?, message: String?) {
                if (PatchProxy.proxy(arrayOf(tag, message), this, changeQuickRedirect,
                                false, 8873).isSupported) {
                    return
                }

                tag?.let {
                    service.e(tag,
                            message ?: "null")
                }
            }

            // Writes at the same error level, with the same tag and message handling, as the
            // two-argument logE.
            override fun logE(tag: String?, message: String?, throwable: Throwable?) {
                if (PatchProxy.proxy(arrayOf(tag, message, throwable), this,
                                changeQuickRedirect, false, 8874).isSupported) {
                    return
                }

                tag?.let {
                    service.e(tag,
                            message ?: "null")
                }
            }

            fun logI(tag: String?, message: String?) {
                if (PatchProxy.proxy(arrayOf(tag, message), this, changeQuickRedirect,
                                false, 8872).isSupported) {
                    return
                }

                tag?.let {
                    service.i(tag,
                            message ?: "null")
                }
            }

            // Has no tag or message to check, so it reaches service.flush unless the proxy check
            // returns first.
            fun flush() {
                if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false,
                                8870).isSupported) {
                    return
                }

                service.flush()
            }
        })

    }
}
