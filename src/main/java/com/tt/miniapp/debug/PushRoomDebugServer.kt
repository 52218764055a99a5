/*
 * Connects the mini-app runtime to a remote debug room over a WebSocket, announces this device
 * there and carries out commands sent back to it. A test URI whose action is pushRoomServer gives
 * the server address, and connect hands it to AbsPushDebugServer. The overrides below then react
 * to a successful connection, a failed one and each incoming text message. On success a deviceInfo
 * message addressed to "ide" is sent, and only messages addressed to "phone" are acted on, either
 * opening a schema or killing an app's process. Each stage flushes a tracking event, with
 * durations measured from the start time passed into the callbacks.
 */
package com.tt.miniapp.debug

import android.content.Context
import android.net.Uri
import android.os.SystemClock

import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.tt.miniapp.R
import com.tt.miniapp.event.Event
import com.tt.miniapp.process.manage.MiniAppProcessManager
import com.tt.miniapp.tmatest.TmaTestActivity

import okhttp3.Response
import okhttp3.WebSocket

import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton with no fields of its own, so every callback runs on this one shared instance.
 */
object PushRoomDebugServer : AbsPushDebugServer() {
    override fun connect(context: Context, uri: String) {
        super.connect(context, uri)
        mpPushRoomServerSchema()
    }

    override fun onConnected(context: Context, webSocket: WebSocket, startTime: Long) {
        // time event
        mpPushRoomServerConnectSuccess(SystemClock.elapsedRealtime() - startTime)

        val hostInfo = BdpManager.getInst().getService(BdpInfoService::class.java).hostInfo

        try {
            // The built message has the shape
            // {"target":"ide","body":{"type":"deviceInfo","data":{did, appName, platform, brand,
            // model, sdkVersion}}}.
            val jsonObject = JSONObject()
            jsonObject.put("target", "ide")
            val bodyObject = JSONObject()
            bodyObject.put("type", "deviceInfo")
            val data = JSONObject()
            data.put("did", hostInfo.deviceId)
            data.put("appName", hostInfo.appName)
            data.put("platform", "android")
            data.put("brand", DevicesUtil.getBrand())
            data.put("model", DevicesUtil.getModel())
            data.put("sdkVersion", MiniAppVersionHelper.getMiniAppSdkVersion())
            bodyObject.put("data", data)
            jsonObject.put("body", bodyObject)

            // 发送设备信息
            webSocket.send(jsonObject.toString())

            // time event
            BdpLogger.i("AbsPushDebugServer", "send", jsonObject.toString())
            // The send event is flushed whatever webSocket.send returns, but it is skipped if any
            // put or the send throws.
            mpPushRoomServerSend("deviceInfo")
        } catch (e: Exception) {
            // Errors are only logged, so the connection stays open without the device info having
            // been sent.
            BdpLogger.e("AbsPushDebugServer", e)
        }
    }

    override fun onConnectFailed(context: Context, t: Throwable?, response: Response?, startTime: Long) {
        super.onConnectFailed(context, t, response, startTime)

        // time event
        val errorCode = response?.code ?: -1
        // The throwable's message wins; the response message is used only when there is no
        // throwable or it has no message, and "unknown" is used when both are null.
        var message = t?.message
        if (t == null || message == null) {
            message = response?.message
        }
        mpPushRoomServerConnectFailed(SystemClock.elapsedRealtime() - startTime, errorCode,
                message ?: "unknown")
        // The toast comes after the failure event, so the event is recorded even if showing the
        // toast fails.
        TmaTestActivity.showToast(context, context.getString(R.string.microapp_m_push_remote_debug_scan_failed))
    }

    override fun onReceiveMessage(context: Context, text: String) {
        BdpLogger.i("AbsPushDebugServer", text)
        try {
            // Text that is not valid JSON throws JSONException, which is logged below and
            // otherwise ignored.
            val jsonObject = JSONObject(text)
            val body = jsonObject.optJSONObject("body")
            val data = body?.optJSONObject("data")
            val target = jsonObject.optString("target")
            val type = body?.optString("type")
            // Messages for any other target are dropped before their type is even looked at.
            if ("phone" != target) {
                return
            }
            type?.let {
                when (it) {
                    "openSchema" -> {
                        // optString gives "" for a missing key, so the emptiness check covers a
                        // missing schema, while null only appears when body or data is absent.
                        val schema = data?.optString("schema")
                        if (schema != null && schema.isNotEmpty()) {
                            BdpManager.getInst().getService(BdpPlatformService::class.java)
                                    .open(schema, null, null)
                            // time event
                            mpPushRoomServerReceive("schema")
                        }
                    }
                    "close" -> {
                        // The key is "appid" in lower case, so a differently cased key reads as
                        // empty and is ignored.
                        val appId = data?.optString("appid")
                        if (appId != null && appId.isNotEmpty()) {
                            MiniAppProcessManager.getInstance().killProcessWithApp(context, appId)
                            // time event
                            mpPushRoomServerReceive("close")
                        }
                    }
                    else -> Unit
                }
            }
        } catch (e: JSONException) {
            BdpLogger.e("AbsPushDebugServer", e)
        }
    }

    /**
     * Returns true only when the action is pushRoomServer and a non-empty server is given; a
     * matching action without a server still returns false.
     */
    override fun handleTmaTest(context: Context, uri: Uri): Boolean {
        val action = uri.getQueryParameter("action")
        if ("pushRoomServer" != action) {
            return false
        }
        val server = uri.getQueryParameter("server")
        if (server != null && server.isNotEmpty()) {
            connect(context, server)
            return true
        }
        return false
    }

    /**
     * time event
     */
    private fun mpPushRoomServerSchema() {
        // Flushed on every connect call, before the outcome of the connection is known.
        Event.builder("mp_push_room_server_schema", null, null, null).flush()
    }

    /**
     * time event
     */
    private fun mpPushRoomServerConnectSuccess(duration: Long) {
        Event.builder("mp_push_room_server_connect", null, null, null)
                .kv("result", "success")
                .kv("duration", duration)
                .flush()
    }

    /**
     * time event
     */
    private fun mpPushRoomServerConnectFailed(
        duration: Long,
        errorCode: Int,
        errorMsg: String?
    ) {
        // Shares its event name with the success event and is told apart by result=fail plus the
        // error fields.
        Event.builder("mp_push_room_server_connect", null, null, null)
                .kv("result", "fail")
                .kv("duration", duration)
                .kv("error_code", errorCode)
                .kv("error_msg", errorMsg)
                .flush()
    }

    /**
     * time event
     */
    private fun mpPushRoomServerSend(type: String?) {
        Event.builder("mp_push_room_server_send", null, null, null)
                .kv("type", type)
                .flush()
    }

    /**
     * time event
     */
    private fun mpPushRoomServerReceive(type: String?) {
        // Called only after a schema was opened or a process was killed, never for ignored
        // messages.
        Event.builder("mp_push_room_server_recv", null, null, null)
                .kv("type", type)
                .flush()
    }
}
