/*
 * Serves the devtools WebSocket endpoint and relays debugger traffic between connected clients and
 * mini-app processes. handle checks the upgrade headers and confirms that the last path segment
 * matches the uniqueId of an app record in a running process. It then answers 101 with the
 * computed accept key and opens a WebSocketSession that calls back into this handler. Incoming
 * text frames are forwarded over IPC to the process that owns the session's uniqueId. Outgoing
 * messages from sendToRemoteDevTool go to every registered session with a matching uniqueId.
 * mSessionList is shared by all of these paths, guarded by synchronized(this), and loses a session
 * when it closes or errors.
 */
package com.tt.miniapp.debug.devtool.handler

import android.util.Base64
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.debug.devtool.BdpDebugHttpReader
import com.tt.miniapp.debug.devtool.BdpDebugHttpRequest
import com.tt.miniapp.debug.devtool.BdpDebugHttpResponse
import com.tt.miniapp.debug.devtool.BdpDebugHttpWriter
import com.tt.miniapp.debug.devtool.BdpDebugRequestHandler
import com.tt.miniapp.debug.devtool.WebSocketSession
import com.tt.miniapp.process.bdpipc.mini.MiniAppInnerIpcProvider
import com.tt.miniapp.process.manage.MiniAppProcessManager
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap

class DevToolWebSocketHandler : BdpDebugRequestHandler(), WebSocketSession.Callback {
    private val TAG = "DevToolWebSocketHandler"
    /**
     * Fixed GUID from the WebSocket standard (RFC 6455); it is appended to the client's key before
     * hashing to build Sec-WebSocket-Accept.
     */
    private val SERVER_KEY_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
    private val PAGE_PATH = "/devtools/page"
    private val HEADER_UPGRADE = "Upgrade"
    private val HEADER_CONNECTION = "Connection"
    private val HEADER_SEC_WEBSOCKET_KEY = "Sec-WebSocket-Key"
    private val HEADER_SEC_WEBSOCKET_ACCEPT = "Sec-WebSocket-Accept"
    private val HEADER_SEC_WEBSOCKET_PROTOCOL = "Sec-WebSocket-Protocol"
    private val HEADER_SEC_WEBSOCKET_VERSION = "Sec-WebSocket-Version"
    private val HEADER_UPGRADE_WEBSOCKET = "websocket"
    private val HEADER_CONNECTION_UPGRADE = "Upgrade"
    private val HEADER_SEC_WEBSOCKET_VERSION_13 = "13"

    /**
     * Registered open sessions; every add, remove and read of this list happens inside
     * synchronized(this).
     */
    private val mSessionList = ArrayList<WebSocketSession>()

    /**
     * 判断请求路径为/devtools/page的请求
     */
    override fun accept(request: BdpDebugHttpRequest): Boolean {
        // A URI without a path yields null and is rejected; the prefix match accepts paths that
        // carry a trailing id segment under this prefix.
        val path = request.uri.path
        return path != null && path.startsWith(PAGE_PATH)
    }

    override fun onOpen(session: WebSocketSession) {
        BdpLogger.i(TAG, "onOpen", session)
    }

    /**
     * Returns an empty string if SHA-1 is unavailable, so the Accept header would then carry an
     * empty value.
     */
    private fun generateServerKey(key: String): String {
        var result = ""
        try {
            val toBeEncrypted = key + SERVER_KEY_GUID
            val sha1 = MessageDigest.getInstance("SHA-1")
            sha1.update(toBeEncrypted.toByteArray())
            // NO_WRAP keeps the Base64 digest on a single line so it fits in one header value.
            result = Base64.encodeToString(sha1.digest(), Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
            BdpLogger.e(TAG, "generateServerKey error", e)
        }
        return result
    }

    /**
     * All three checks must pass: Upgrade equals "websocket" ignoring case, version equals "13",
     * and Connection contains "upgrade" case-insensitively; for example "keep-alive, Upgrade"
     * passes while "keep-alive" fails, and a missing Upgrade or version header compares unequal to
     * null.
     */
    private fun isSupportableUpgradeRequest(request: BdpDebugHttpRequest): Boolean {
        val upgrade = request.firstHeader(HEADER_UPGRADE)
        val connection = request.firstHeader(HEADER_CONNECTION)
        val version = request.firstHeader(HEADER_SEC_WEBSOCKET_VERSION)
        if (HEADER_UPGRADE_WEBSOCKET.equals(
                upgrade,
                true
            ) && HEADER_SEC_WEBSOCKET_VERSION_13.equals(version, true) && connection != null
        ) {
            return connection.lowercase().contains(HEADER_CONNECTION_UPGRADE.lowercase())
        }
        return false
    }

    override fun onError(session: WebSocketSession, e: Throwable) {
        BdpLogger.i(TAG, "onError", session, e)
        synchronized(this) {
            mSessionList.remove(session)
        }
    }

    /**
     * 向uniqueId对应的WebSocket会话发送message
     */
    private fun sendMessageToDevTool(uniqueId: String, message: String) {
        // The matching sessions are copied under the lock, so sending happens outside it and later
        // list changes do not affect this iteration.
        val list = synchronized(this) {
            mSessionList.filter {
                return@filter it.uniqueId == uniqueId
            }
        }
        // Sends run on the logic pool; if no session matches the id, nothing is sent.
        BdpPool.postLogic {
            list.forEach { webSocketSession ->
                BdpLogger.i(TAG, "sendToRemoteInspect", webSocketSession, message)
                webSocketSession.sendText(message)
            }
        }
    }

    override fun onMessage(session: WebSocketSession, message: String) {
        BdpLogger.i(TAG, "onMessage", message)
        val processManager = MiniAppProcessManager.getInstance()
        // Finds the first process whose app records include this session's uniqueId; if several
        // match, only the first receives the message.
        val processInfo = processManager.usingProcessInfoList.firstOrNull {
            it.appRecords.any { appRecordCache ->
                appRecordCache.uniqueId == session.uniqueId
            }
        }
        if (processInfo != null) {
            processInfo.let {
                // The IPC call is posted to the logic pool rather than made on the callback
                // thread.
                BdpPool.postLogic {
                    it.bdpIpc.create(MiniAppInnerIpcProvider::class.java)
                        .sendToV8DebuggerMessage(session.uniqueId, message)	//将devtool message透传到对应小程序进程的V8调试器
                }
            }
        } else {
            BdpLogger.e(TAG, session.uniqueId, "process not found")
            // The failure is reported back as plain text to the sessions registered under this id.
            sendMessageToDevTool(session.uniqueId, "session ${session.uniqueId} cannot found process")
        }
    }

    override fun onClose(session: WebSocketSession, code: Int, reason: String) {
        BdpLogger.i(TAG, "onClose", code, reason)
        synchronized(this) {
            mSessionList.remove(session)
        }
    }

    /**
     * 二进制消息只记录日志
     */
    override fun onMessage(session: WebSocketSession, bs: ByteArray, opcode: Int) {
        BdpLogger.i(TAG, "onMessageBytes", bs.toString(), opcode)
    }

    /**
     * A non-empty filePath takes precedence: the file is read as UTF-8 and deleted before its text
     * is sent; if both arguments are null or empty, nothing is sent.
     */
    fun sendToRemoteDevTool(uniqueId: String, message: String?, filePath: String?) {
        if (!filePath.isNullOrEmpty()) {
            //clean file
            val result = IOUtils.readString(filePath, "utf-8")
            IOUtils.delete(File(filePath))
            sendMessageToDevTool(uniqueId, result)
        } else if (!message.isNullOrEmpty()) {
            sendMessageToDevTool(uniqueId, message)
        }
    }

    override fun handle(
            request: BdpDebugHttpRequest,
            reader: BdpDebugHttpReader,
            writer: BdpDebugHttpWriter
    ): Boolean {
        if (!isSupportableUpgradeRequest(request)) {
            //返回501 not implemented
            writer.write(
                BdpDebugHttpResponse(
                    BdpDebugHttpRequest.HTTP_NOT_IMPLEMENTED,
                    "Not Implemented",
                    HashMap(),
                    "Not a supported WebSocket upgrade request\n",
                    "text/plain"
                )
            )
            BdpLogger.i(TAG, "it is not supportable upgrade")
            return false
        }

        // 根据path处获取id
        val id = request.uri.lastPathSegment
        // Only checks that the id belongs to a running process; onMessage repeats the lookup per
        // message because the process list can change later.
        val procInfo = MiniAppProcessManager.getInstance().usingProcessInfoList.any {
            it.appRecords.any { appRecordCache ->
                appRecordCache.uniqueId == id
            }
        }
        if (id == null || !procInfo) {
            // 返回404 id not found
            writer.write(
                BdpDebugHttpResponse(
                    BdpDebugHttpRequest.HTTP_NOT_FOUND,
                    "Not Found",
                    HashMap(),
                    "process $id not found\n",
                    "text/plain"
                )
            )
            BdpLogger.i(TAG, "id " + id + " not found")
            return false
        }

        // If the client sent no key, 101 is still returned without an Accept header.
        val key = request.firstHeader(HEADER_SEC_WEBSOCKET_KEY)
        val headers = HashMap<String, String>()
        headers[HEADER_UPGRADE] = HEADER_UPGRADE_WEBSOCKET
        headers[HEADER_CONNECTION] = HEADER_CONNECTION_UPGRADE
        if (null != key) {
            headers[HEADER_SEC_WEBSOCKET_ACCEPT] = generateServerKey(key)
        }
        writer.write(
            BdpDebugHttpResponse(
                BdpDebugHttpRequest.HTTP_SWITCHING_PROTOCOLS,
                "Switching Protocols",
                headers,
                null,
                null
            )
        )

        // The session reads and writes through the connection's buffered streams and reports its
        // events back to this handler.
        val session = WebSocketSession(id, request.uri, reader.bufferInput, writer.bufferOutput, this)
        BdpLogger.i(TAG, "new websocket session: $session")
        // Registering before handle() makes the session reachable by sendMessageToDevTool while it
        // runs.
        synchronized(this) {
            mSessionList.add(session)
        }
        session.handle()
        // Every path through this method returns false.
        return false
    }
}
