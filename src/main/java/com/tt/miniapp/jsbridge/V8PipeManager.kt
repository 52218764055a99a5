/*
 * Creates and publishes a V8 pipe id for one app context so the JS side learns its pipe port.
 * Which mode applies depends on TMARuntime.v8PipeAb: when it is set, the JS runtime owns the id
 * and this class only asks it to initialise. Otherwise a task on the JS thread generates the id
 * once and announces it through ttJSBridge. Support is checked against a process-name rule from
 * settings and the pipe interfaces reported by TTWebShortCut. Callers use sendV8PortIdIfNot to
 * trigger this and isV8PipeCreated to query the result.
 */
package com.tt.miniapp.jsbridge

import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.he.jsbinding.JsEngine
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.report.TimeLogger
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.webbridge.ComponentIDCreator

class V8PipeManager(context: BdpAppContext) :
    ContextService<BdpAppContext>(context) {
    /**
     * Holds V8_PIPE_ID_NOT_INIT (-2) until generated, then V8_PIPE_ID_NOT_SUPPORT (-1) or the
     * created id. It is volatile for the unlocked first check in generateV8PortIdIfNot.
     */
    @Volatile
    private var mV8portId = V8_PIPE_ID_NOT_INIT
    private var isV8IdSent = false

    override fun onDestroy() {}

     /**
      * In the runtime-owned mode, only the runtime's id counts. In the other mode, the id must
      * also have been announced to JS.
      */
     fun isV8PipeCreated(): Boolean {
        if (TMARuntime.v8PipeAb) {
            val jsRuntime = appContext.getService(JsRuntimeService::class.java).jsRuntime
            return jsRuntime?.let { it.v8pipeId > 0 } ?: false
        } else {
            return isV8IdSent && mV8portId > 0
        }
    }

    fun sendV8PortIdIfNot() {
        val jsRuntime = appContext.getService(JsRuntimeService::class.java).jsRuntime
        // Runs in both modes, before the mode check.
        jsRuntime?.initV8pipeId()
        if (TMARuntime.v8PipeAb) {
            return
        }
        if (!isV8IdSent) {
            val jsRuntime = appContext.getService(JsRuntimeService::class.java).jsRuntime
            jsRuntime?.executeInJsThread("sendV8PortIdIfNot") { scopedContext ->
                if (!isV8IdSent) {
                    val jscId = generateV8PortIdIfNot()
                    appContext.getService(TimeLogger::class.java)
                        .logTimeDuration("V8PipeManager_sendJscPortId", jscId.toString() + "")
                    // Only a positive id is announced. With -1, the flag is still set below, so
                    // support is never retried.
                    if (jscId > 0) {
                        val bridge = scopedContext.global().getObject("ttJSBridge")
                        // Pushes the event name and then the payload, and then calls
                        // subscribeHandler with those 2 arguments. An id of 5 gives the payload
                        // {"jscId": 5}.
                        scopedContext.push("onJscPortReady")
                        val jscIdJson = String.format("{\"jscId\": %s}", jscId)
                        scopedContext.push(jscIdJson)
                        bridge.callMethod("subscribeHandler", 2)
                    }
                    isV8IdSent = true
                }
            }
        }
    }

    /**
     * Evaluated once per instance. A later settings change has no effect on it.
     */
    private val isSupportV8Pipe by lazy {
        supportV8Pipe()
    }

    private val v8PipeInterfaces by lazy {
        TTWebShortCut.getV8pipeInterfaces()
    }

    private fun generateV8PortIdIfNot(): Int {
        // Remote debugging returns -1 without storing it, so a later call after debugging ends can
        // still generate an id.
        if (appContext.getService(RemoteDebugManager::class.java).isRemoteDebug()) {
            BdpLogger.i(TAG, "remoteDebug not generateV8PortIdIfNot")
            return V8_PIPE_ID_NOT_SUPPORT
        }
        // Double-checked: the lock is taken only while uninitialised, and the inner check stops
        // two threads from both initialising the pipe.
        if (mV8portId == V8_PIPE_ID_NOT_INIT) {
            synchronized(this) {
                if (mV8portId == V8_PIPE_ID_NOT_INIT) {
                    var v8PortId = V8_PIPE_ID_NOT_SUPPORT
                    if (isSupportV8Pipe) {
                        val v8PipeInterfaces =
                            v8PipeInterfaces ?: throw NullPointerException()
                        // Passes the first three entries. The fourth entry is the interface
                        // version, which supportV8Pipe checks.
                        JsEngine.v8pipeInit(
                            v8PipeInterfaces[0],
                            v8PipeInterfaces[1],
                            v8PipeInterfaces[2]
                        )
                        BdpLogger.i(TAG, "initV8Pipe success")
                        v8PortId = ComponentIDCreator.create()
                    } else {
                        BdpLogger.i(TAG, "initV8Pipe fail")
                    }
                    mV8portId = v8PortId
                }
            }
        }
        return mV8portId
    }

    companion object {
        private const val TAG = "V8PipeManager"
        private const val V8_PIPE_INTERFACE_VERSION: Long = 101
        const val V8_PIPE_ID_NOT_INIT = -2
        const val V8_PIPE_ID_NOT_SUPPORT = -1

        @JvmStatic
        private fun v8PipeSettingsSwitch(): Boolean {
            var defaultValue = ""
            val service =
                BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService
            val application = service.hostApplication
            val rule =
                SettingsDAO.getString(application, defaultValue, Settings.BDP_TTWEBVIEW_CONFIG, Settings.BdpTtwebviewConfig.V8SHARE_PROCESS_RULE)
            val curProcessName = ProcessUtil.getCurProcessName(application)
            var match = false
            if (curProcessName != null) {
                val regex = rule.toRegex()
                match = regex.containsMatchIn(curProcessName)
            }
            return match
        }


        @JvmStatic
        fun supportV8Pipe(): Boolean {
            var isSupport = false
            if (v8PipeSettingsSwitch()) {
                val v8pipeInterfaces: LongArray? = TTWebShortCut.getV8pipeInterfaces()
                if (v8pipeInterfaces != null && v8pipeInterfaces.size == 4 && v8pipeInterfaces[3] == V8_PIPE_INTERFACE_VERSION) {
                    isSupport = TTWebShortCut.isFeatureSupport(1)
                }
            }
            BdpLogger.i(TAG, "supportV8Pipe: $isSupport")
            return isSupport
        }
    }
}
