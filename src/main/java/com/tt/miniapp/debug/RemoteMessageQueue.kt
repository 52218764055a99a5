/*
 * Buffers outgoing text messages and sends them in FIFO order through a replaceable sender, either
 * a plain function or a WebSocket wrapper. Messages pile up until a sender is set and enable has
 * run. After that, each call to enable, send, sendAtFront, setSender or setSocket drains the
 * queue. Queue and sender changes run on the looper thread through posted tasks, and disable runs
 * inline when it is already on that thread. A failed send keeps its message at the head for the
 * next drain.
 */
package com.tt.miniapp.debug

import android.os.Handler
import android.os.Looper
import com.bytedance.bdp.appbase.base.log.BdpLogger
import okhttp3.WebSocket
import java.util.LinkedList

class RemoteMessageQueue constructor(val TAG : String, val looper: Looper) {

    private val mHandler = Handler(looper)
    private val mMessageQueue : LinkedList<String> = LinkedList()
    private var mRemoteSender: ((String) -> Boolean)? = null
    /**
     * Stays false until enable runs, so messages sent earlier only queue.
     */
    private var isEnableSend = false

    fun enable() {
        mHandler.post(object : Runnable {
            override fun run() {
                // A repeated enable is a no-op and does not drain again.
                if (isEnableSend) return
                BdpLogger.i(TAG, "enable")
                isEnableSend = true
                executeSendMessage()
            }
        })
    }

    fun release() {
        // Posted at the front so it runs before any pending send tasks. Their messages are then
        // queued with a null sender and are never delivered.
        mHandler.postAtFrontOfQueue(object : Runnable {
            override fun run() {
                isEnableSend = false
                mMessageQueue.clear()
                mRemoteSender = null
            }
        })
    }

    fun disable() {
        // On the looper thread the flag changes at once. From other threads the change is posted
        // behind already queued tasks, which may still drain.
        if (Looper.myLooper() == looper) {
            isEnableSend = false
        } else {
            mHandler.post(object : Runnable {
                override fun run() {
                    isEnableSend = false
                }
            })
        }
    }

    private fun executeSendMessage() {
        var result : Boolean? = null
        if (mRemoteSender == null || isEnableSend.not()) return
        // The flag and sender are rechecked on every pass, so the loop ends when the queue empties
        // or a send fails.
        while (mMessageQueue.isEmpty().not() && mRemoteSender != null && isEnableSend) {
            val currentMsg = mMessageQueue.poll()
            if (currentMsg != null) {
                result = mRemoteSender?.invoke(currentMsg)
                BdpLogger.i(TAG, "send msg $currentMsg result: $result")
                // A failed message is put back at the head, ahead of any others still queued, and
                // draining stops until the next trigger.
                if (result == false) {
                    mMessageQueue.offerFirst(currentMsg)
                    return
                }
            }
        }
    }

    fun send(text: String) {
        mHandler.post(object : Runnable {
            override fun run() {
                mMessageQueue.offer(text)
                executeSendMessage()
            }
        })

    }

    fun sendAtFront(text: String) {
        mHandler.post(object : Runnable {
            override fun run() {
                // The message is placed ahead of everything already queued, including a message
                // put back after a failed send.
                mMessageQueue.offerFirst(text)
                executeSendMessage()
            }
        })
    }

    fun setSender(sender : ((String) -> (Boolean))){
        mHandler.post(object : Runnable {
            override fun run() {
                mRemoteSender = sender
                executeSendMessage()
            }
        })
    }

    fun setSocket(
        webSocket: WebSocket
    ) {
        mHandler.post(object : Runnable {
            override fun run() {
                mRemoteSender = WebSocketMessageSender(webSocket)
                executeSendMessage()
            }
        })
    }


    /**
     * OkHttp's WebSocket.send returns false when the socket is closing or closed, or when its
     * outgoing buffer is full. That false result makes the queue keep the message and stop
     * draining.
     */
    inner class WebSocketMessageSender(private val webSocket: WebSocket)  : (String) -> Boolean {
        override fun invoke(p1: String): Boolean {
            return webSocket.send(p1)
        }
    }
}
