/*
 * Runs a remote debugging session between a mini app and a desktop IDE over a RemoteDebugSocket.
 * openIfNeed checks whether the launch scheme carries a gtoken and an IDE inspect version of at
 * least 3. If so, it attaches the JS runtime debugger and opens the socket; the caller's launch
 * callback is released once, by the first entrust, the first failure, or straight away when
 * debugging is off. Incoming socket messages are routed by cursor to the V8 debugger, the app-data
 * helper, or the storage and network helpers and render view. Outgoing messages are wrapped in a
 * target/body envelope carrying the context id. When both the V8 side and the render side report
 * ready, a device description is sent to the IDE as inspect_ready.
 */
package com.tt.miniapp.debug

import android.os.Handler
import android.os.SystemClock
import android.provider.Settings

import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.HandlerThreadUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.tt.miniapp.R
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapp.settings.data.MiniAppSettingsHelper

import org.json.JSONObject

/**
 * Open so subclasses can override the JS runtime, render view and cursor handling hooks; the
 * storage, app-data and network helpers and the socket all share the looper of the default handler
 * thread.
 */
open class RemoteDebugManager(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    companion object {
        /**
         * isRemoteDebug requires the scheme's ide_inspect_version to be at least this value. A
         * gtoken with a lower version makes openIfNeed show an upgrade toast instead of
         * connecting.
         */
        private const val IDE_INSPECT_VERSION_MIN = 3
        private const val TAG = "RemoteDebugManager"
    }

    /**
     * Callbacks driven by the socket session: onConnecting is posted when the socket starts,
     * onRetryConnect comes from message retries, onConnectSuccess from each entrust, and
     * onConnectFailed from every failure or close path.
     */
    interface Listener {

        fun onConnecting()

        fun onRetryConnect(isRetry: Boolean, retryCount: Int)

        fun onConnectSuccess()

        fun onConnectFailed(isRetry: Boolean)
    }

    /**
     * Set when the open callback has been released, so that callback runs at most once, whichever
     * of entrust, failure or the non-debug path comes first.
     */
    @Volatile
    private var isCompleted = false
    /**
     * Each ready flag is set only once; whichever of the V8 and render signals arrives second
     * triggers sendInspectReady.
     */
    @Volatile
    private var isRenderInspectReady = false
    @Volatile
    private var isV8InspectReady = false
    /**
     * Webview id from the first onRenderInspectReady call; later calls are ignored, so this id is
     * what inspect_ready reports.
     */
    @Volatile
    private var mRenderInspectReadyId: Int = 0
    /**
     * Cached by getDebugUrl as the gtoken plus "&role=android_<uniqueId>", or as an empty string
     * when there is no gtoken; once set, it is never recomputed.
     */
    private var mBaseDebugUrl: String? = null     //gtoken 原始base url 不带角色字段
    /**
     * Null means not yet read from the scheme; after the first read it holds the parsed version,
     * or 0 when the field is absent.
     */
    private var mInspectVersion: Int? = null
    private val mHt by lazy {
        HandlerThreadUtil.getDefaultHandlerThread()
    }

    private val mHandler by lazy {
        Handler(mHt.looper)
    }

    /**
     * Read from the secure "bluetooth_name" setting on first use, falling back to "unknown" when
     * the value is null or the read throws; it is sent as deviceName in inspect_ready.
     */
    private  val deviceName by lazy {
        try {
            (Settings.Secure.getString(appContext.applicationContext.contentResolver, "bluetooth_name") ?: "unknown").toString()
        }catch (e: Exception){
            BdpLogger.e(TAG, e)
            "unknown"
        }
    }

    private var mSocket: RemoteDebugSocket? = null
    private val mStorage by lazy {
        RemoteDebugStorage(context, mHt.looper)
    }
    private val mAppData by lazy {
        RemoteDebugAppData(context, mHt.looper)
    }

    private val mNetwork by lazy {
        RemoteDebugNetwork(context, mHt.looper)
    }
    /**
     * A plain ArrayList; register and unRegister post their changes to mHandler rather than
     * touching it from the caller's thread.
     */
    private val mListeners: ArrayList<Listener> = ArrayList()
    /**
     * Recorded by openIfNeed; the inspect_ready event measures its duration from this moment.
     */
    private var mStartOpenDebugTs: Long = 0
    override fun onDestroy() {
        super.onDestroy()
        // Closes the IDE connection if connectToIde ever created one.
        mSocket?.close("miniapp destroy")
    }

    /**
     * This and the other notify methods do nothing unless a remote debug session applies, so
     * callers may invoke them unconditionally.
     */
    fun notifyRemoveRemoteStorage(key : String, isRemote: Boolean) {
        if (!isRemoteDebug()) return
        mStorage.notifyRemoveStorageToIde(key,isRemote)
    }
    fun notifyUpdateRemoteStorage(key : String, oldValue: String?, newValue : String,isRemote: Boolean) {
        if (!isRemoteDebug()) return
        mStorage.notifyUpdateStorageToIde(key,oldValue,newValue,isRemote)
    }
    fun notifyClearRemoteStorage(isRemote: Boolean) {
        if (!isRemoteDebug()) return
        mStorage.notifyClearStorageToIde(isRemote)
    }
    fun startMonitorRequest(requestId: Int, request: BdpNetRequest) {
        if (!isRemoteDebug()) return
        // The int id is turned into a string here and again in endMonitorRequest, so the start and
        // end of one request share the same key.
        mNetwork.startMonitorRequest(requestId.toString(), request)
    }

    fun endMonitorRequest(requestId: Int, request: BdpNetRequest, response: BdpNetResponse) {
        if (!isRemoteDebug()) return
        mNetwork.endMonitorRequest(requestId.toString(), request, response)
    }

    fun retryConnectSocket() {
        // Does nothing before connectToIde has created a socket.
        mSocket?.retryConnect()
    }


    fun interceptWebviewPublishData(webviewId: Int, name: String?, data: String?) {
        if (!isRemoteDebug()) return
        mAppData.interceptWebviewPublishData(webviewId, name, data)
    }
    open fun connectToJsRuntime() {
        appContext.getService(JsRuntimeService::class.java).jsRuntime?.debugger?.connect()
    }

    fun isConnected(): Boolean {
        return mSocket?.isConnected ?: false
    }

    fun isRemoteDebug(): Boolean {
        // Example: a gtoken with ide_inspect_version 2 gives false, as does version 5 with no
        // gtoken; only a non-empty URL together with a version of 3 or more gives true.
        return getDebugUrl().isNotEmpty() && getInspectVersion() >= IDE_INSPECT_VERSION_MIN
    }

    fun onV8InspectReady() {
        if (isV8InspectReady) return
        isV8InspectReady = true
        BdpLogger.i(TAG, "onV8InspectReady")
        // This check runs after the flag is set, so only the later of the two ready signals sends.
        // Sending runs on a BdpPool task rather than on the caller's thread.
        if (isRenderInspectReady && isV8InspectReady) {
            BdpPool.execute {
                sendInspectReady(mRenderInspectReadyId)
            }
        }
    }

    fun register(listener: Listener) {
        mHandler.post {
            mListeners.add(listener)
        }
    }

    fun unRegister(listener: Listener) {
        mHandler.post {
            mListeners.remove(listener)
        }
    }

    fun onRenderInspectReady(renderInspectReadyId: Int) {
        if (isRenderInspectReady) return
        mRenderInspectReadyId = renderInspectReadyId
        isRenderInspectReady = true
        BdpLogger.i(TAG, "onRenderInspectReady", renderInspectReadyId)
        if (isRenderInspectReady && isV8InspectReady) {
            BdpPool.execute {
                sendInspectReady(mRenderInspectReadyId)
            }
        }

    }

    /**
     * Example: gtoken "T" and uniqueId 7 give "T&role=android_7". With no schemeInfo it returns ""
     * without caching, so a later call can still build the URL. With schemeInfo but no gtoken it
     * caches "" for good.
     */
    private fun getDebugUrl(): String {
        var gToken: String? = ""
        val uniqueId = appContext.appInfo?.schemeInfo?.let {
            val inspectObj = it.inspect
            gToken = inspectObj?.optString("gtoken")
            if (mBaseDebugUrl == null) {
                mBaseDebugUrl = if (gToken?.isNotEmpty() == true) "$gToken&role=android_${appContext.uniqueId}" else ""
            }
            mBaseDebugUrl
        }
        return uniqueId ?: ""
    }

    /**
     * Reads the ide_inspect_version custom field once and caches it. An absent field gives 0, and
     * a non-numeric value makes toInt throw. With no schemeInfo it returns 0 and leaves the cache
     * empty.
     */
    private fun getInspectVersion(): Int {
        val inspectVersion = appContext.appInfo?.schemeInfo?.let {
            if (mInspectVersion == null) {
                val customField = it.getCustomField("ide_inspect_version")
                var inspectVersion = 0
                if (customField != null) {
                    inspectVersion = customField.toInt()
                }
                mInspectVersion = inspectVersion
            }
            mInspectVersion
        }

        return inspectVersion ?: 0
    }

    /**
     * Forwards the message's "data" object to the V8 debugger; a message without data, or with no
     * runtime or debugger, is dropped.
     */
    open fun receiveV8CursorMessage(body: JSONObject) {
        val v8Data = body.optJSONObject("data")
        if (v8Data != null) {
            appContext.getService(JsRuntimeService::class.java).jsRuntime?.debugger?.sendMessageToV8(v8Data)
        }

    }


    /**
     * Only the "app_data" method is handled, and its params go to the app-data helper; any other
     * method is ignored.
     */
    open fun receivePhoneCursorMessage(body: JSONObject) {
        val phoneData = body.optJSONObject("data")
        if (phoneData != null) {
            val method = phoneData.optString("method")
            val params = phoneData.optJSONObject("params")
            when (method) {
                "app_data" -> {
                    mAppData.receiveIdeAppDataChange(params)

                }

            }
        }
    }

    private fun showToast(tip: String) {
        // Posted to the main thread because the UI service shows the toast there; 1L is passed as
        // the duration argument.
        BdpPool.runOnMain {
            appContext.getService(BasicUiService::class.java).showToast(tip, 1L)
        }

    }

    /**
     * The webview_id field is mandatory: when it is missing, an error with code -1 goes back to
     * the IDE. The DOMStorage methods and Network.enable and getResponseBody are answered
     * natively, and every other method is forwarded to that webview's render debugger.
     */
    open fun receiveWebViewCursorMessage(body: JSONObject) {
        val devToolsRequestId: Int = body.optInt("webview_id", -1)
        if (devToolsRequestId == -1) {
            sendErrorToIde(-1, "webview_id not found")
            return
        }
        val webViewData = body.optJSONObject("data")
        if (webViewData != null) {
            val method = webViewData.optString("method")
            when (method) {
                "DOMStorage.enable" -> {
                    mStorage.enable(webViewData)
                }
                "DOMStorage.getDOMStorageItems" -> {
                    mStorage.getDomStorageItem(webViewData)
                }
                "DOMStorage.setDOMStorageItem" -> {
                    mStorage.setDOMStorageItem(webViewData)
                }
                "DOMStorage.removeDOMStorageItem" -> {
                    mStorage.removeDomStorageItem(webViewData)
                }
                "DOMStorage.clear" -> {
                    mStorage.clearDOMStorage(webViewData)
                }
                "DOMStorage.disable" -> {
                    mStorage.disable(webViewData)
                }
                "Network.enable" -> {
                    mNetwork.enable(webViewData)
                }
                "Network.getResponseBody" -> {
                    mNetwork.getResponseBody(devToolsRequestId,webViewData)
                }
                else -> {
                    sendToRenderView(devToolsRequestId, webViewData)
                }
            }


        }
    }

    /**
     * The socket is stored in mSocket before connect so the send methods can reach it. The
     * onConnecting notice and the start event are then posted to the handler thread.
     */
    private fun connectToIde(startOpenDebugTs: Long, openCallback: () -> Unit) {
        val ideDebugUrl = getDebugUrl()
        BdpLogger.i(TAG, "ideDebugUrl", ideDebugUrl)
        val socket = RemoteDebugSocket(appContext, ideDebugUrl, getInspectVersion(), mHt.looper, object : RemoteDebugSocket.Callback {
            override fun onSocketOpen() {
                val duration = SystemClock.elapsedRealtime() - startOpenDebugTs
                BdpLogger.i(TAG, "onConnected", duration)
                InnerEventHelper.mpRemoteDebugResult(appContext, "connected", duration, code = 0, msg = "")
            }

            override fun onEntrusted() {
                val duration = SystemClock.elapsedRealtime() - startOpenDebugTs
                BdpLogger.i(TAG, "onEntrust")
                // Only the first outcome releases the open callback; a later entrust, such as
                // after a reconnect, still notifies the listeners and logs the event.
                if (!isCompleted) {
                    isCompleted = true
                    openCallback()
                }
                mListeners.forEach {
                    it.onConnectSuccess()
                }
                InnerEventHelper.mpRemoteDebugResult(appContext, "entrust", duration, code = 0, msg = "")
            }

            override fun onEntrustFailed(code: Int, msg: String) {
                BdpLogger.i(TAG, "onEntrustFailed", code, msg)
                connectFailed("entrust_failed", false, code, msg)
            }

            override fun onSocketFailed(code: Int, msg: String) {
                BdpLogger.i(TAG, "onConnectFailed", code, msg)
                connectFailed("connect_failed", false, code, msg)

            }

            override fun onClose(code: Int, message: String) {
                BdpLogger.i(TAG, "onClose", code, message)
                connectFailed("close", false, code, message)
            }

            // The cursor says which side the IDE is addressing; an unknown cursor gets an error
            // reply with code -1.
            override fun onMessage(cursor: String, body: JSONObject) {
                BdpLogger.i(TAG, "onMessage", body)
                when (cursor) {
                    "v8" -> {  // AppService
                        receiveV8CursorMessage(body)
                    }
                    "phone" -> { //Native
                        receivePhoneCursorMessage(body)
                    }
                    "webview" -> {  // View层
                        receiveWebViewCursorMessage(body)
                    }
                    else -> {
                        sendErrorToIde(-1, "cursor not found")
                    }
                }
            }

            // Shared by entrust failure, socket failure, close and message failure. It releases
            // the pending open callback, tells the listeners, and logs the given event name. Only
            // message failure passes through the isRetry it received; the other paths pass false.
            private fun connectFailed(event: String, isRetry: Boolean, code: Int, msg: String) {
                val duration = SystemClock.elapsedRealtime() - startOpenDebugTs
                if (!isCompleted) {
                    isCompleted = true
                    openCallback()
                }
                mListeners.forEach {
                    it.onConnectFailed(isRetry)
                }
                InnerEventHelper.mpRemoteDebugResult(appContext, event, duration, code = code, msg = msg)
            }

            override fun onMessageRetry(isRetry: Boolean, retryCount: Int) {

                BdpLogger.i(TAG, "onMessageRetry", retryCount)
                mListeners.forEach {
                    it.onRetryConnect(isRetry, retryCount)
                }
            }

            override fun onMessageFailed(isRetry: Boolean, code: Int, msg: String) {
                BdpLogger.i(TAG, "onEntrustFailed", code, msg)
                connectFailed("message_failed", isRetry, code, msg)
            }
        })
        mSocket = socket
        socket?.connect()
        mHandler.post {
            mListeners.forEach {
                it.onConnecting()
            }
            val schemeInfo = appContext.appInfo?.schemeInfo
            // Fields missing from ide_config default to "unknown" for the IDE version and OS and
            // to "" for the device and user ids.
            val jsonObject = schemeInfo?.getJsonObjectCustomField("ide_config")
            val ideVersion = jsonObject?.optString("ide_version") ?: "unknown"
            val ideOs = jsonObject?.optString("ide_os") ?: "unknown"
            val ide_device_id = jsonObject?.optString("ide_device_id") ?: ""
            val ide_user_id = jsonObject?.optString("ide_user_id") ?: ""
            val inspectVersion = getInspectVersion()
            InnerEventHelper.mpRemoteDebugStart(appContext, ideVersion, ideOs, ide_device_id, ide_user_id, inspectVersion.toString())
        }
    }

    /**
     * Builds {"method":"error","params":{"code","msg"}} and sends it through sendToIde, so it is
     * dropped when there is no session or socket.
     */
    private fun sendErrorToIde(code: Int, msg: String) {
        val errObj = JSONObject()
        errObj.put("method", "error")
        val params = JSONObject()
        params.put("code", code)
        params.put("msg", msg)
        errObj.put("params", params)
        sendToIde(errObj)
    }

    /**
     * Sends the route change first, then pushes that webview's current data, so the IDE sees the
     * page before its data.
     */
    fun sendRenderAppRoute(webviewId: Int, pagePath: String) {
        if (!isRemoteDebug()) return
        BdpLogger.i(TAG, "sendRenderAppRoute")
        val appRouteObj = JSONObject()
        appRouteObj.put("method", "app_route")
        val params = JSONObject()
        params.put("webview_id", webviewId)
        params.put("route", pagePath)
        appRouteObj.put("params", params)
        sendToIde(appRouteObj)
        mAppData.sendRenderViewDataToIde(webviewId)
    }

    /**
     * 发送消息给 IDE，cursor 为 ide
     */
    fun sendToIde(data: JSONObject) {
        // Envelope shape: {"target":"ide","body":{"context_id","cursor":"ide","data"}}.
        // sendToV8DevTool and sendToWebViewDevTool build the same shape with cursor "v8" or
        // "webview".
        if (!isRemoteDebug()) return
        mSocket?.let {
            val singleInvokeObj = JSONObject()
            singleInvokeObj.put("target", "ide")
            val body = JSONObject()
            body.put("context_id", appContext.uniqueId)
            body.put("cursor", "ide")
            body.put("data", data)
            singleInvokeObj.put("body", body)
            it.send(singleInvokeObj)
        }
    }

    open fun sendToRenderView(webviewId: Int, data: JSONObject) {
        // Not gated by isRemoteDebug; the safe-call chain makes it a no-op when the render, page,
        // view or debugger is absent.
        appContext.getService(WebViewManager::class.java).getRender(webviewId)?.page?.renderView?.debugger?.sendDebugMessage(data.toString())
    }

    open  fun sendToJsRuntime(data: JSONObject) {
        appContext.getService(JsRuntimeService::class.java).jsRuntime?.debugger?.sendMessageToV8(data)
    }


    /**
     * Carries V8 debugger output back to the IDE under the "v8" cursor, matching the cursor
     * receiveV8CursorMessage accepts.
     */
    fun sendToV8DevTool(data: JSONObject) {
        if (!isRemoteDebug()) return
        mSocket?.let {
            val singleInvokeObj = JSONObject()
            singleInvokeObj.put("target", "ide")
            val body = JSONObject()
            body.put("context_id", appContext.uniqueId)
            body.put("cursor", "v8")
            body.put("data", data)
            singleInvokeObj.put("body", body)
            it.send(singleInvokeObj)
        }

    }


    /**
     * Carries render-view debugger output back under the "webview" cursor, the reverse direction
     * of receiveWebViewCursorMessage.
     */
    fun sendToWebViewDevTool(data: JSONObject) {
        if (!isRemoteDebug()) return
        mSocket?.let {
            val singleInvokeObj = JSONObject()
            singleInvokeObj.put("target", "ide")
            val body = JSONObject()
            body.put("context_id", appContext.uniqueId)
            body.put("cursor", "webview")
            body.put("data", data)
            singleInvokeObj.put("body", body)
            it.send(singleInvokeObj)
        }

    }

    /**
     * Gathers OS, device, host app, base bundle and SDK versions, device id and name, and sends
     * them as inspect_ready with the render webview id. The logged duration runs from openIfNeed.
     */
    private fun sendInspectReady(webviewId: Int) {
        if (!isRemoteDebug()) return
        val deviceInfo = appContext.getService(DeviceInfoService::class.java).regularDeviceInfo
        val hostAppInfo = appContext.getService(HostInfoService::class.java).regularHostAppInfo
        val inspectReadyObj = JSONObject()
        inspectReadyObj.put("method", "inspect_ready")
        val params = JSONObject()
        params.put("system", deviceInfo.osVersion)
        params.put("platform", deviceInfo.osName)
        params.put("brand", deviceInfo.brand)
        params.put("model", deviceInfo.model)
        params.put("version", hostAppInfo.officialAppVersion)
        params.put("appName", hostAppInfo.appName)
        params.put("SDKVersion", appContext.getService(MiniAppBaseBundleService::class.java).versionInfo.updateVersionStr)
        params.put("nativeSDKVersion", MiniAppVersionHelper.getMiniAppSdkVersion())
        params.put("did", BdpAppInfoUtil.getInstance().deviceId)
        params.put("deviceName", deviceName)
        params.put("webview_id", webviewId)
        inspectReadyObj.put("params", params)
        sendToIde(inspectReadyObj)
        val duration = SystemClock.elapsedRealtime() - mStartOpenDebugTs
        InnerEventHelper.mpRemoteDebugResult(appContext, "inspect_ready", duration, code = 0, msg = "")
    }

    /**
     * Attaches the JS runtime, then the render view, then opens the IDE socket; the callback waits
     * for the socket's first outcome. Without a session it completes at once.
     */
    fun openIfNeed(callback: () -> Unit) {

        mStartOpenDebugTs = SystemClock.elapsedRealtime()
        if (!isRemoteDebug()) {
            isCompleted = true
            callback.invoke()
        } else {
            connectToJsRuntime()
            connectToRenderView()
            connectToIde(mStartOpenDebugTs, callback)
        }
        // Covers a gtoken whose inspect version is below 3; the callback has already run above.
        // The upgrade_tip from settings is preferred, and the string resource is used when that
        // tip is missing or empty.
        if (getDebugUrl().isNotEmpty() && getInspectVersion() < IDE_INSPECT_VERSION_MIN) {
            val jsonObject = MiniAppSettingsHelper.getSettings("bdp_remote_debug_config")
            val tip = jsonObject?.optString("upgrade_tip")?.takeIf { it.isNotEmpty() } ?: appContext.applicationContext.getString(R.string.microapp_m_remote_debug_update_ide_tip)
            InnerEventHelper.mpRemoteDebugResult(appContext, "inspect_version_limit", 0, code = 0, msg = "")
            showToast(tip)
        }
    }

    /**
     * Empty hook that subclasses can override to attach the render-side debugger.
     */
    open fun connectToRenderView() { }

}
