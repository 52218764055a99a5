/*
 * Connects a render view to a local inspector over a WebSocket when remote debugging is on, and
 * passes traffic between that socket and the RemoteDebugManager service. startInspectIfNeed either
 * marks inspection ready at once or opens the socket on a BdpPool thread. Outgoing debug messages
 * go into a RemoteMessageQueue, which receives the socket only after it opens. The empty-URL,
 * open, close and failure paths each end in inspectReadyIfNeed, which calls onInspectReady only
 * while isInspectReady is still false.
 */
package com.bytedance.bdp.app.miniapp.render.renderer

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.render.renderer.base.IRenderViewDebugger
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.HandlerThreadUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.debug.RemoteMessageQueue
import com.tt.miniapp.net.NetBus
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

abstract class BaseRenderViewDebugger internal constructor(val appContext: BdpAppContext) : IRenderViewDebugger {
    val TAG: String
    /**
     * Volatile because it is written from the caller's thread, the BdpPool worker and OkHttp's
     * WebSocket callback threads.
     */
    @Volatile
    var isInspectReady: Boolean = false
    /**
     * Queue that sendDebugMessage writes into; it runs on the default handler thread's looper and
     * is given the socket only in onLocalSocketConnected.
     */
    private val mLocalSocket: RemoteMessageQueue
    private var renderViewId:Int = 0

    init {
        TAG = "BaseRenderViewDebugger"
        mLocalSocket = RemoteMessageQueue("RenderViewQueue", HandlerThreadUtil.getDefaultHandlerThread().looper)
    }

    /**
     * The flag is set before onInspectReady runs, so a call back into this method from the
     * subclass does not fire it again.
     */
    private fun inspectReadyIfNeed() {
        if (!isInspectReady) {
            isInspectReady = true
            onInspectReady()
        }
    }

    abstract val localInspectorUrl: String

    /**
     * Subclasses can override this to supply another client; by default it is the shared debug
     * client from NetBus.
     */
    open fun buildInspectorClient(): OkHttpClient {
        return NetBus.getDebugClient()
    }

    abstract fun onInspectReady()


    /**
     * Releases only the message queue created in init.
     */
    fun release() {
        mLocalSocket.release()
    }

    override fun isRemoteDebug(): Boolean {
        return appContext.getService(RemoteDebugManager::class.java).isRemoteDebug()
    }

    /**
     * Without remote debugging no socket is opened and readiness is signalled right away on the
     * calling thread; otherwise readiness arrives later from a network callback.
     */
    override fun startInspectIfNeed() {
        if (!isRemoteDebug()) {
            inspectReadyIfNeed()
            return
        }
        BdpPool.execute(object : Runnable {
            override fun run() {
                connectLocalInspect()
            }
        })
    }

    /**
     * An empty URL is treated as a finished attempt: readiness is signalled and no socket is
     * opened.
     */
    private fun connectLocalInspect() {
        val client = buildInspectorClient()
        val url = localInspectorUrl
        BdpLogger.d(TAG, url)
        if (TextUtils.isEmpty(url)) {
            BdpLogger.e(TAG, "inspectUrl isEmpty")
            inspectReadyIfNeed()
            return
        }
        val request = Request.Builder().url(url).build()
        client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                onLocalSocketConnected(webSocket)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                BdpLogger.d(TAG, "onMessage: $text")
                // Text that is not valid JSON is passed on as null, which the default
                // onLocalSocketMessage drops.
                onLocalSocketMessage(try {
                    JSONObject(text)
                } catch (exception: Exception) {
                    null
                })
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                BdpLogger.d(TAG, "onClose")
                // A closed socket still signals readiness, so startup goes on without the
                // inspector.
                inspectReadyIfNeed()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                BdpLogger.e(TAG, "onFailure", t)
                inspectReadyIfNeed()
            }
        }
        )
    }

    override fun setRenderViewId(renderViewId: Int) {
        this.renderViewId = renderViewId
    }

    /**
     * Forwards each parsed inspector message to the WebView dev tool through RemoteDebugManager;
     * subclasses may override this to filter or handle messages first.
     */
    open fun onLocalSocketMessage(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(jsonObject)
        }
    }

    /**
     * Can be called before the socket exists; the text is logged and left to mLocalSocket.
     */
    override fun sendDebugMessage(text: String) {
        BdpLogger.i(TAG, text)
        mLocalSocket.send(text)
    }

    /**
     * The queue gets the socket first, then five protocol enable commands are added with
     * sendAtFront from id 994 down to 990, and only then is the queue enabled. After that,
     * RemoteDebugManager is told about this view using the id from setRenderViewId, which is 0 if
     * it was never set.
     */
    private fun onLocalSocketConnected(socket: WebSocket) {
        val debugManager = appContext.getService(RemoteDebugManager::class.java)
        mLocalSocket.setSocket(socket)
        mLocalSocket.sendAtFront("{\"id\":994,\"method\":\"Overlay.setShowViewportSizeOnResize\",\"params\":{\"show\":true}}")
        mLocalSocket.sendAtFront("{\"id\":993,\"method\":\"Overlay.enable\"}")
        mLocalSocket.sendAtFront("{\"id\":992,\"method\":\"CSS.enable\"}")
        mLocalSocket.sendAtFront("{\"id\":991,\"method\":\"DOM.enable\"}")
        mLocalSocket.sendAtFront("{\"id\":990,\"method\":\"Network.enable\"}")
        mLocalSocket.enable()

        debugManager.onRenderInspectReady(this.renderViewId)
        inspectReadyIfNeed()
    }

    override fun sendAppRoute(openType: String, pagePath: String) {
        appContext.getService(RemoteDebugManager::class.java).sendRenderAppRoute(renderViewId, pagePath)
    }
}
