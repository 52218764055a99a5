/*
 * Maintains a WebSocket to an IDE debug endpoint for a mini app and drives it through a state
 * machine: connect, an entrust handshake, then message exchange, with retries and failure
 * reporting at each stage. Public calls and OkHttp listener callbacks never change state
 * themselves; they post messages to a Handler on the given looper, and every status change and
 * Callback invocation happens in handleMessage. The listener drops events from sockets other than
 * the current one, parses the IDE's JSON frames, and either maps their data.method to a control
 * message or forwards them as requests. Once entrusted, outgoing data goes through a
 * RemoteMessageQueue bound to the live socket, and a 5000 ms ping loop keeps the link alive.
 * connect() must be called first, and it only acts while the status is still NOT_INIT.
 */
package com.tt.miniapp.debug

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.net.NetBus

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

import java.util.concurrent.TimeUnit

/**
 * Callbacks run on the thread of the given looper, you shouldn't do time-consuming operations in them
 */
class RemoteDebugSocket(
    private val mAppContext: BdpAppContext, private val mIdeDebugUrl: String
    , private val mInspectVersion: Int
    , looper: Looper
    , private val mCallback: Callback) {

    /**
     * Message codes for the Handler and the timings of the state machine; every transition in
     * handleMessage is keyed on one of the MSG_ values.
     */
    companion object {
        /**
         * Exposed as a static field because every method hands it to PatchProxy.proxy; when the
         * proxy reports isSupported, the method returns early, or returns the proxied result,
         * instead of running its body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "RemoteDebugSocket"
        /**
         * The three strings are sent as data.method through sendToIde; pong is also matched
         * against incoming frames in onMessage.
         */
        private const val PING = "ping"
        private const val PONG = "pong"
        private const val RETRY_ONLINE = "retry_online"
        /**
         * Used with a counter that starts at 1 and is tested with a post-increment, so a failed
         * message retry is rescheduled while the count is 1 to 5, and the sixth consecutive
         * failure gives up.
         */
        private const val RETRY_LIMIT_COUNT = 5
        private const val RETRY_INTERVAL_MILLISECONDS = 3000L
        private const val PING_INTERVAL_MILLISECONDS = 5000L
        /**
         * Each entrust stage waits this long: ENTRUSTING times out into ENTRUSTING_RETRY, and a
         * second timeout fails, so an IDE that never entrusts is given up on after about 8000 ms.
         */
        private const val ENTRUST_TIMEOUT_MILLISECONDS = 4000L
        private const val CONNECT_TIMEOUT_MILLISECONDS = 60 * 1000L
        private const val MSG_ENTRUST_TIMEOUT = 1
        private const val MSG_PING = 2
        private const val MSG_PONG = 3
        private const val MSG_SOCKET_CONNECT = 4
        private const val MSG_SOCKET_OPEN = 5
        private const val MSG_ENTRUST_DEBUG = 6
        private const val MSG_CANCEL_DEBUG = 7
        private const val MSG_SOCKET_CLOSE = 8
        private const val MSG_MESSAGE = 9
        private const val MSG_SOCKET_FAILED = 10
        private const val MSG_IDE_PING = 11
        private const val MSG_RETRY_MESSAGE_SOCKET = 12
    }

    /**
     * Reads the status from whatever thread calls it, while only the looper thread writes it.
     */
    val isConnected:Boolean
    get() {
        return mStatus == Status.MESSAGING
    }
    fun connect() {
        if(PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,72335).isSupported){
            return
        }
        mHandler.sendEmptyMessage(MSG_SOCKET_CONNECT)
    }
    /**
     * True for the connecting, first entrusting and retry states; ENTRUSTING_RETRY and every
     * failed or closed state report false.
     */
    val isConnecting:Boolean
    get() {
        return mStatus == Status.CONNECTING || mStatus == Status.ENTRUSTING
                || mStatus == Status.CONNECTING_RETRY
                || mStatus == Status.MESSAGING_RETRY
    }
    /**
     * Starts a message reconnect loop whatever the current status is; the next successful open
     * goes straight back to MESSAGING without a new entrust handshake.
     */
    fun retryConnect() {
        if(PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,72339).isSupported){
            return
        }
        mMessageRetryCount = 1
        mHandler.sendEmptyMessage(MSG_RETRY_MESSAGE_SOCKET)
        mpRemoteDebugRetry("click")
    }


    /**
     * Volatile because the OkHttp listener threads read it in checkWebSocketValid, while only the
     * looper thread replaces it.
     */
    @Volatile
    private var mCurrentWebSocket: WebSocket? = null
    /**
     * Read and written only inside handleMessage, on the looper thread, so no locking is needed
     * for transitions.
     */
    private var mStatus = Status.NOT_INIT
    /**
     * Numbers the current message reconnect attempt; it is passed to onMessageRetry and into the
     * reported retry type.
     */
    private var mMessageRetryCount = 0
    private val mHandler = object : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if(PatchProxy.proxy(arrayOf(msg),this,changeQuickRedirect,false,72322).isSupported){
                return
            }
            when (msg.what) {
                // Only the first connect() acts; later calls, in any other status, are ignored.
                MSG_SOCKET_CONNECT -> {
                    if (mStatus == Status.NOT_INIT) {
                        mStatus = Status.CONNECTING
                        createWebSocket()
                    }
                }
                // A first open moves on to the entrust handshake and arms the 4000 ms timeout,
                // whereas an open during a message retry rebinds the queue and resumes MESSAGING
                // directly.
                MSG_SOCKET_OPEN -> {
                    val socket = msg.obj as WebSocket
                    if (mStatus == Status.CONNECTING || mStatus == Status.CONNECTING_RETRY) {
                        mStatus = Status.ENTRUSTING
                        BdpLogger.i(TAG, "open connected")
                        mCallback.onSocketOpen()
                        removeMessages(MSG_ENTRUST_TIMEOUT)
                        sendEmptyMessageDelayed(MSG_ENTRUST_TIMEOUT, ENTRUST_TIMEOUT_MILLISECONDS)
                    } else if (mStatus == Status.MESSAGING_RETRY) {
                        mStatus = Status.MESSAGING
                        BdpLogger.i(TAG, "message connected")
                        mRemoteMessageQueue.setSocket(socket)
                        mRemoteMessageQueue.enable()
                        mCallback.onMessageRetry(true,mMessageRetryCount)
                        mpRemoteDebugRetry("message_${mMessageRetryCount}")
                    }
                }
                // Entrusting binds the queue to the socket the entrust frame arrived on and starts
                // the ping loop; an entrust in any other status is only logged.
                MSG_ENTRUST_DEBUG -> {
                    val socket = msg.obj as WebSocket
                    if (mStatus == Status.ENTRUSTING || mStatus == Status.ENTRUSTING_RETRY) {
                        mStatus = Status.MESSAGING
                        BdpLogger.i(TAG, "entrust")
                        removeMessages(MSG_ENTRUST_TIMEOUT)
                        mRemoteMessageQueue.setSocket(socket)
                        mRemoteMessageQueue.enable()
                        mCallback.onEntrusted()
                        sendEmptyMessage(MSG_PING)
                    } else {
                        BdpLogger.e(TAG,socket, "reEntrustDebug")
                    }
                }
                MSG_PING -> {
                    // Removing the pending ping first keeps only one ping scheduled. The loop
                    // reschedules every 5000 ms in any state except CLOSE but only sends while
                    // MESSAGING.
                    removeMessages(MSG_PING)
                    if (mStatus == Status.MESSAGING) {
                        BdpLogger.i(TAG,PING, mCurrentWebSocket, mCurrentWebSocket?.sendToIde(PING))
                    }
                    if (mStatus != Status.CLOSE) {
                        sendEmptyMessageDelayed(MSG_PING, PING_INTERVAL_MILLISECONDS)
                    }
                }
                // A pong from the IDE pushes the next ping back a full 5000 ms, so pings are only
                // sent after 5000 ms without a pong.
                MSG_PONG -> {
                    removeMessages(MSG_PING)
                    sendEmptyMessageDelayed(MSG_PING, PING_INTERVAL_MILLISECONDS)
                }
                // Answers the IDE's own ping on the current socket, whatever the status.
                MSG_IDE_PING -> {
                    BdpLogger.i(TAG,"receive ide ping")
                    mCurrentWebSocket?.sendToIde(PONG)
                }
                // Cancellation is accepted from any status, including MESSAGING, and is reported
                // through onEntrustFailed with reason "cancel".
                MSG_CANCEL_DEBUG -> {
                    if (mStatus != Status.CANCEL_ENTRUST) {
                        mStatus = Status.CANCEL_ENTRUST
                        removeMessages(MSG_ENTRUST_TIMEOUT)
                        mCallback.onEntrustFailed(1000, "cancel")
                    } else {
                        BdpLogger.e(TAG, "reCancelEntrustDebug")
                    }
                }
                // CLOSE is entered once; it cancels every pending timer, releases the queue and
                // clears the socket, so later close requests and the socket's own onClosed do
                // nothing more.
                MSG_SOCKET_CLOSE -> {
                    if (mStatus != Status.CLOSE) {
                        mStatus = Status.CLOSE
                        removeMessages(MSG_ENTRUST_TIMEOUT)
                        removeMessages(MSG_PING)
                        removeMessages(MSG_RETRY_MESSAGE_SOCKET)
                        val reason = msg.obj.toString()
                        mCurrentWebSocket?.safeClose(1000, reason)
                        mRemoteMessageQueue.release()
                        mCurrentWebSocket = null
                        mCallback.onClose(1000, reason)
                    }
                }
                // Requests from the IDE reach the callback only while MESSAGING; in any other
                // status they are logged and dropped.
                MSG_MESSAGE -> {
                    @Suppress("UNCHECKED_CAST")
                    val pair = msg.obj as Pair<String, JSONObject>
                    val requestId = pair.first
                    val data = pair.second
                    if (mStatus == Status.MESSAGING) {
                        mCallback.onMessage(requestId, data)
                    } else {
                        BdpLogger.e(TAG,mStatus, "not entrust", msg.obj)
                        //do nothing
                    }
                }
                // A first timeout asks the IDE to entrust again by sending retry_online and waits
                // another 4000 ms; a second timeout fails the handshake.
                MSG_ENTRUST_TIMEOUT -> {
                    // entrust timeout
                    removeMessages(MSG_ENTRUST_TIMEOUT)
                    if (mStatus == Status.ENTRUSTING) {
                        mStatus = Status.ENTRUSTING_RETRY
                        mCurrentWebSocket?.sendToIde(RETRY_ONLINE)
                        sendEmptyMessageDelayed(MSG_ENTRUST_TIMEOUT, ENTRUST_TIMEOUT_MILLISECONDS)
                        mpRemoteDebugRetry("entrust")
                    } else if (mStatus == Status.ENTRUSTING_RETRY) {
                        // entrust retry timed out
                        mStatus = Status.ENTRUSTED_FAILED
                        mCallback.onEntrustFailed(1000, "timeout")
                    }
                }
                // The queue is disabled before branching, so outgoing sends are held back
                // whichever retry or failure path follows.
                MSG_SOCKET_FAILED -> {
                    val reason = msg.obj.toString()
                    removeMessages(MSG_ENTRUST_TIMEOUT)
                    mRemoteMessageQueue.disable()
                    when (mStatus) {
                        // A failed first connect gets exactly one new socket; a failure of that
                        // one ends in CONNECTING_FAILED.
                        Status.CONNECTING -> {
                            mStatus = Status.CONNECTING_RETRY
                            BdpLogger.i(TAG,"retry connect", reason)
                            createWebSocket()
                            mpRemoteDebugRetry("connect")
                        }
                        Status.CONNECTING_RETRY -> {
                            mStatus = Status.CONNECTING_FAILED
                            BdpLogger.i(TAG,"reConnect failed", reason)
                            mCallback.onSocketFailed(1000, reason)
                        }
                        Status.ENTRUSTING,
                        Status.ENTRUSTING_RETRY -> {
                            // entrust failed
                            mStatus = Status.ENTRUSTED_FAILED
                            BdpLogger.i(TAG,"entrusting failed", reason)
                            mCallback.onEntrustFailed(1000, reason)
                        }
                        Status.MESSAGING -> {
                            // message failed
                            BdpLogger.i(TAG,"message failed", reason)
                            // From inspect version 5 a lost message socket starts the reconnect
                            // loop; the early return keeps onMessageFailed from firing, and the
                            // status stays MESSAGING until the retry message sets MESSAGING_RETRY.
                            if (mInspectVersion >= 5) {
                                //开启回连
                                mMessageRetryCount = 1
                                sendEmptyMessage(MSG_RETRY_MESSAGE_SOCKET)
                                return
                            }
                            mStatus = Status.MESSAGING_FAILED
                            mCallback.onMessageFailed(false, 1000, reason)
                        }
                        Status.MESSAGING_RETRY -> {
                            // message retry failed
                            BdpLogger.i(TAG,"retry messaging failed", mMessageRetryCount, reason)
                            // Example: attempt 1 fails, 1 <= 5 holds, the count becomes 2 and a
                            // retry runs 3000 ms later; attempt 6 fails, 6 <= 5 is false, and the
                            // status becomes MESSAGING_FAILED.
                            if (mMessageRetryCount++ <= RETRY_LIMIT_COUNT) {
                                sendEmptyMessageDelayed(MSG_RETRY_MESSAGE_SOCKET, RETRY_INTERVAL_MILLISECONDS)
                            } else {
                                mStatus = Status.MESSAGING_FAILED
                                mCallback.onMessageFailed(true, 1000, reason)
                            }
                        }
                        else -> {
                            //漏case
                            BdpLogger.e(TAG,mStatus, reason)
                        }
                    }
                }
                // Each attempt opens a fresh socket and tells the callback that attempt number
                // mMessageRetryCount has started, with result false.
                MSG_RETRY_MESSAGE_SOCKET -> {
                    mStatus = Status.MESSAGING_RETRY
                    createWebSocket()
                    mCallback.onMessageRetry(false, mMessageRetryCount)
                }
            }
        }
    }

    /**
     * The status the Handler transitions on; the FAILED states and CLOSE receive no further
     * transitions from the socket events.
     */
    private enum class Status {
        NOT_INIT,    // initial state
        CONNECTING,  // trying to connect
        CONNECTING_RETRY, // retry connecting
        ENTRUSTING,  // trying to commit
        ENTRUSTING_RETRY,  // retry to commit
        MESSAGING, //communicating
        MESSAGING_RETRY, // retry to communicate
        CANCEL_ENTRUST, // canceled participation
        CONNECTING_FAILED, // failed to connect
        ENTRUSTED_FAILED, // fail to commit
        MESSAGING_FAILED, // fail to communicate
        CLOSE //abort
    }

    interface Callback {
        /**
         * callback when socket opened
         */
        fun onSocketOpen()

        /**
         * callback when socket failed
         */
        fun onSocketFailed(code: Int, reason: String)

        /**
         * callback when the debug session is entrusted
         */
        fun onEntrusted()

        /**
         * callback when message socket failed
         */
        fun onMessageFailed(retry:Boolean,code: Int, reason: String)

        /**
         * callback when message socket retries
         */
        fun onMessageRetry(result:Boolean,count:Int)

        /**
         * callback when commit failed
         */
        fun onEntrustFailed(code: Int, reason: String)

        /**
         * callback when socket closed
         */
        fun onClose(code: Int, reason: String)

        /**
         * callback when receive message
         */
        fun onMessage(requestId: String, data: JSONObject)
    }

    /**
     * Runs on OkHttp's threads, so each event is turned into a Handler message instead of touching
     * state or the callback directly.
     */
    private val mWebSocketListener = object : WebSocketListener() {

        // A frame is rejected only when a current socket exists and differs from the sender; this
        // filters late events from sockets replaced by createWebSocket, while with no current
        // socket every sender passes.
        private fun checkWebSocketValid(webSocket: WebSocket?):Boolean{
            val result = PatchProxy.proxy(arrayOf(webSocket),this,changeQuickRedirect,false,72326)
            if(result.isSupported){
                return result.result as Boolean
            }
            if(mCurrentWebSocket != null && mCurrentWebSocket != webSocket){
                BdpLogger.e(TAG,webSocket,"not equal current",mCurrentWebSocket)
                return false
            }
            return true
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            if(PatchProxy.proxy(arrayOf(webSocket,response),this,changeQuickRedirect,false,72329).isSupported){
                return
            }
            if(!checkWebSocketValid(webSocket)){
                return
            }
            mHandler.sendMessage(Message.obtain(mHandler,MSG_SOCKET_OPEN,webSocket))
        }

        // Expects frames such as {"body":{"cursor":"c1","data":{"method":"entrust"}}}; the method
        // selects a control message, and any other method forwards the cursor with the whole body.
        override fun onMessage(webSocket: WebSocket, text: String) {
            if(PatchProxy.proxy(arrayOf(webSocket,text),this,changeQuickRedirect,false,72325).isSupported){
                return
            }
            BdpLogger.i(TAG,webSocket, text)
            if(!checkWebSocketValid(webSocket)){
                return
            }
            if (null == text) {
                //非法内容
                return
            }
            // Text that is not valid JSON is dropped.
            val data = text.toJson() ?: return
            val code = data.optInt("code", 0)
            // A top-level code of 1 means the room service closed and shuts the session down
            // before the body is looked at.
            if (code == 1) {
                //room service closed
                mHandler.sendMessage(Message.obtain(mHandler,MSG_SOCKET_CLOSE,"room_service_close"))
                return
            }
            // Frames without a body object, or with a body lacking a data object, are ignored.
            val body = data.optJSONObject("body") ?: return
            val cursor = body.optString("cursor") ?: return
            val dataValue = body.optJSONObject("data")

//传递数据为空时，忽略
            dataValue ?: return
            val method = dataValue.optString("method")
            BdpLogger.i(TAG,cursor, dataValue)
            when (method) {
                "entrust" -> mHandler.sendMessage(
                    Message.obtain(
                        mHandler,
                        MSG_ENTRUST_DEBUG,webSocket
                    )
                )
                "close" -> mHandler.sendMessage(Message.obtain(mHandler,MSG_SOCKET_CLOSE,"ide_close"))
                "ping" -> mHandler.sendEmptyMessage(MSG_IDE_PING)
                // Matches the same pong string this class sends in reply to the IDE's ping.
                PONG -> mHandler.sendEmptyMessage(MSG_PONG)
                "cancel" -> mHandler.sendEmptyMessage(MSG_CANCEL_DEBUG)
                else -> {
                    //data需要转发
                    mHandler.sendMessage(
                        Message.obtain(
                            mHandler,
                            MSG_MESSAGE,
                            Pair(cursor, body)
                        )
                    )
                }
            }
        }

        // Passes the close reason into MSG_SOCKET_CLOSE, which reports it to onClose.
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if(PatchProxy.proxy(arrayOf(webSocket,code,reason),this,changeQuickRedirect,false,72327).isSupported){
                return
            }
            if(!checkWebSocketValid(webSocket)){
                return
            }
            mHandler.sendMessage(Message.obtain(mHandler,MSG_SOCKET_CLOSE,reason ?: "socket close"))
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if(PatchProxy.proxy(arrayOf(webSocket,t,response),this,changeQuickRedirect,false,72328).isSupported){
                return
            }
            BdpLogger.e(TAG,response,Log.getStackTraceString(t) )
            if(!checkWebSocketValid(webSocket)){
                return
            }
            // The reason prefers the throwable's message, then the HTTP response message, then the
            // full stack trace, so the failure handler always gets a string.
            var reason = t?.message ?: response?.message
            if (reason == null) {
                reason = Log.getStackTraceString(t)
            }
            mHandler.sendMessage(Message.obtain(mHandler,MSG_SOCKET_FAILED, reason))

        }
    }

    /**
     * Built on first use from the debug client, with connect, read and write timeouts of 60 s each
     * and retry on connection failure enabled.
     */
    private val mRemoteClient: OkHttpClient by lazy {
        val result = PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,72323)
        if(result.isSupported){
            return@lazy result.result as OkHttpClient
        }
        NetBus.getDebugClient()
                .newBuilder().connectTimeout(CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true).build()
    }

    /**
     * Used for the first connect, the single connect retry and every message reconnect; the new
     * socket's events arrive through mWebSocketListener.
     */
    private fun createWebSocket() {
        if(PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,72343).isSupported){
            return
        }
        val request = Request.Builder().url(mIdeDebugUrl).addHeader("Connection", "close").build()
        BdpLogger.i(TAG,"connectSocket", mIdeDebugUrl)
        // The new socket becomes current before the old one is closed, so the old socket's
        // onClosed or onFailure is rejected by checkWebSocketValid instead of closing or failing
        // the session.
        val close = mCurrentWebSocket
        mCurrentWebSocket = mRemoteClient.newWebSocket(request, mWebSocketListener)
        // close the previous websocket once the new one has been created
        close?.safeClose(1000, "create new socket")
    }

    /**
     * Bound to the same looper; the Handler gives it the active socket and enables, disables or
     * releases it as the status changes.
     */
    private val mRemoteMessageQueue: RemoteMessageQueue by lazy {
        val result = PatchProxy.proxy(arrayOf(),this,changeQuickRedirect,false,72324)
        if(result.isSupported){
            return@lazy result.result as RemoteMessageQueue
        }
        RemoteMessageQueue("IdeMessageQueue",looper)
    }

    /**
     * Closing is posted rather than done here, so it is ordered after any messages already queued
     * on the looper.
     */
    fun close(reason: String) {
        if(PatchProxy.proxy(arrayOf(reason),this,changeQuickRedirect,false,72342).isSupported){
            return
        }
        mHandler.sendMessage(Message.obtain(mHandler,MSG_SOCKET_CLOSE,reason))
    }

    /**
     * Outgoing data goes through the queue rather than the socket, so sends made while
     * reconnecting go through the same path.
     */
    fun send(data: JSONObject) {
        if(PatchProxy.proxy(arrayOf(data),this,changeQuickRedirect,false,72340).isSupported){
            return
        }
        mRemoteMessageQueue.send(data.toString())
    }

    /**
     * Reports a retry event on the IO pool so the looper thread is not blocked; types include
     * click, connect, entrust and message_N.
     */
    private fun mpRemoteDebugRetry(type: String) {
        if(PatchProxy.proxy(arrayOf(type),this,changeQuickRedirect,false,72337).isSupported){
            return
        }
        BdpPool.execute(BdpTask.TaskType.IO) {
            InnerEventHelper.mpRemoteDebugRetry(mAppContext, type)
        }
    }

    /**
     * Wraps a control method in the IDE envelope and returns the WebSocket send result, which is
     * false when the frame could not be queued for sending.
     */
    private fun WebSocket.sendToIde(method: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(this,method),this@RemoteDebugSocket,changeQuickRedirect,false,72336)
        if(result.isSupported){
            return result.result as Boolean
        }
        // Example for ping:
        // {"target":"ide","body":{"cursor":"ide","context_id":<uniqueId>,"data":{"method":"ping"}}}.
        val json = JSONObject()
        json.put("target","ide")
        val body = JSONObject()
        body.put("cursor","ide")
        body.put("context_id",mAppContext.uniqueId)
        val data = JSONObject()
        data.put("method",method)
        body.put("data",data)
        json.put("body",body)
        return this.send(json.toString())
    }

    /**
     * Returns null instead of throwing, so onMessage can drop malformed text with an elvis return.
     */
    private fun String.toJson(): JSONObject? {
        val result = PatchProxy.proxy(arrayOf(this),this@RemoteDebugSocket,changeQuickRedirect,false,72347)
        if(result.isSupported){
            return result.result as JSONObject?
        }
        return try {
            JSONObject(this)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Any exception from close is logged and reported as false, so callers that replace or tear
     * down the socket keep running.
     */
    private fun WebSocket.safeClose(code: Int, reason: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(this,code,reason),this@RemoteDebugSocket,changeQuickRedirect,false,72333)
        if(result.isSupported){
            return result.result as Boolean
        }
        return try {
            close(code, reason)
        } catch (e: Exception) {
            BdpLogger.e(TAG,e)
            false
        }
    }

}
