/*
 * Runs a JS engine on its own looper thread and reports setup, cleanup or failure to the callback.
 */
package com.tt.miniapp.jsbridge

import android.os.Looper
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler
import com.he.jsbinding.JsEngine

class JsThread(name: String, private val setupCallback: JsThreadCallback) : Thread(name) {
    override fun run() {
        Looper.prepare()
        val jsHandler = BdpHandler().apply {
            name = "JscHandler"
        }
        val jsEngine = try {
            JsEngine(jsHandler)
        } catch (e: java.lang.Exception) {
            setupCallback.createJsEngineFailed(e)
            return
        } catch (e: UnsatisfiedLinkError) {
            setupCallback.createJsEngineFailed(e)
            return
        }
        setupCallback.setup(jsHandler, jsEngine)
        Looper.loop()
        setupCallback.cleanup()
        jsEngine.dispose()
    }
}
