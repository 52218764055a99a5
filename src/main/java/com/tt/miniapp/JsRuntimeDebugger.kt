/*
 * Relays inspector protocol messages between a remote debugger and the JS runtime's V8 inspector.
 * setup decides on a pool thread whether to connect. connect installs a queue sender that
 * dispatches incoming messages to the inspector on the JS thread, then connects the inspector
 * there and enables the queue. Inspector output arrives through the RemoteInspect delegate and is
 * forwarded to both the RemoteDebugManager and the host process bridge.
 */
package com.tt.miniapp

import android.os.Handler
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.HandlerThreadUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.he.jsbinding.JsScopedContext
import com.he.v8_inspect.RemoteInspect
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.debug.RemoteMessageQueue
import com.tt.miniapp.jsbridge.JsRuntime
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.util.ChannelUtil
import org.json.JSONObject

class JsRuntimeDebugger(private val appContext: BdpAppContext, private val jsRuntime: JsRuntime) {
    private val TAG = "JsRuntimeDebugger"
    private val remoteDebugManager = appContext.getService(RemoteDebugManager::class.java)
    private val mMessageQueue: RemoteMessageQueue

    /**
     * Written on the JS thread but read by whichever thread calls connect, so it is volatile; it
     * is checked both before and inside the JS task because connect can run again before that task
     * has run.
     */
    @Volatile
    var isConnected = false
        private set
    private val mInspector: RemoteInspect

    fun setup() {
        BdpPool.execute {
            // Connects in debug builds, local test channels or remote-debug sessions; otherwise
            // nothing is wired and messages are never dispatched.
            if (DebugUtil.debug() || ChannelUtil.isLocalTest() || remoteDebugManager.isRemoteDebug()) {
                connect()
            }
        }
    }

    fun connect() {
        if (isConnected) return
        //建立链接
        mMessageQueue.setSender { msg: String ->
            jsRuntime.executeInJsThread("") { _: JsScopedContext ->
                mInspector.dispatch(msg)
            }
            // Returns true as soon as dispatch is scheduled on the JS thread, without waiting for
            // the inspector.
            true
        }
        jsRuntime.executeInJsThread("") { _: JsScopedContext ->
            if (isConnected) {
                return@executeInJsThread
            }
            // The queue is enabled and the manager notified even when connect returns false.
            isConnected = mInspector.connect()
            mMessageQueue.enable()
            remoteDebugManager.onV8InspectReady()
        }
    }

    fun sendMessageToV8(data: JSONObject) {
        BdpLogger.d(TAG, "send", data)
        mMessageQueue.send(data.toString())

        // When a devtool enables Runtime, a synthetic executionContextCreated event for context id
        // 1 named default is sent straight back to the devtools rather than through the inspector.
        val method = data.optString("method");
        if (method == "Runtime.enable") {
            val contextCreatedJson = JSONObject()
            contextCreatedJson.put("method", "Runtime.executionContextCreated")
            contextCreatedJson.put("params", JSONObject("{\"context\":{\"id\":1,\"origin\":\"\",\"name\":\"default\"}}"))
            val msg = contextCreatedJson.toString()
            notifyRemoteDevToolMessage(msg)
        }
    }

    /**
     * Runs on a pool thread; message must be valid JSON or the JSONObject constructor throws
     * inside that task.
     */
    private fun notifyRemoteDevToolMessage(message: String) {
        BdpPool.execute {
            remoteDebugManager.sendToV8DevTool(JSONObject(message))

            val appUniqueId = appContext.uniqueId
            InnerHostProcessBridge.sendToRemoteDevTool(appUniqueId, message)

        }

    }

    init {
        val handlerThread = HandlerThreadUtil.getDefaultHandlerThread()
        // Queue work is bound to the default handler thread's looper, separate from the JS thread.
        mMessageQueue = RemoteMessageQueue("JsRuntimeDebugger", handlerThread.looper)
        mInspector = RemoteInspect(object : RemoteInspect.Delegate {
            override fun getHandler(): Handler {
                // Throws rather than returning null if the runtime has no JS handler yet.
                return jsRuntime.getJsHandler() ?: throw Exception("js handler can not be null!")
            }

            override fun send(message: String?) {
                BdpLogger.i(TAG, "onReceiveMessage", message)
                if (message == null){
                    return
                }
                notifyRemoteDevToolMessage(message)
            }

        })
    }
}
