/*
 * Runs one WebSocket connection over already-open buffered streams and reports events to a
 * Callback. handle() marks the session open, then reads frames on the calling thread until a close
 * frame or an error. It joins fragmented data frames into whole messages and answers control
 * frames. Sends from other threads go through doWrite, which locks bufferOutput and does nothing
 * while the session is not open. mIsOpen makes onOpen and onClose fire at most once each, and
 * mSentClose stops a second close frame being sent.
 */
package com.tt.miniapp.debug.devtool

import android.net.Uri

import com.bytedance.bdp.appbase.base.log.BdpLogger

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class WebSocketSession(
    val uniqueId: String,
    private val uri: Uri,
    private val bufferInput: BufferedInputStream,
    private val bufferOutput: BufferedOutputStream,
    private val callback: Callback
) {

    private val TAG = "WebSocketSession"
    /**
     * WebSocket close status codes, either sent or passed to onClose.
     */
    private val NORMAL_CLOSURE = 1000
    private val PROTOCOL_ERROR = 1002
    private val CLOSED_ABNORMALLY = 1006
    private val UNEXPECTED_CONDITION = 1011

    private fun markSentClose() {
        mSentClose = true
    }

    /**
     * Volatile because sendClose may run on a sender thread while the reading thread checks this
     * flag.
     */
    @Volatile
    private var mSentClose = false
    private val mIsOpen = AtomicBoolean(false)
    private fun isOpen() = mIsOpen.get()

    private fun signalErrorIfNotOpen(): Boolean {
        if (!isOpen()) {
            signalError(IOException("Session is closed"))
            return true
        }
        return false
    }

    private fun markAndSignalOpen() {
        // getAndSet fires onOpen only on the change from closed to open; markAndSignalClosed below
        // does the same for onClose.
        if (mIsOpen.getAndSet(true).not()) {
            callback.onOpen(this)
        }
    }

    private fun markAndSignalClosed(code: Int, reason: String) {
        if (mIsOpen.getAndSet(false)) {
            callback.onClose(this, code, reason)
        }
    }

    private fun signalError(e: IOException) {
        callback.onError(this, e)
    }

    fun handle() {
        // Must come before reading, because doWrite refuses to send, including pongs and close
        // replies, until the session is open.
        markAndSignalOpen()
        try {
            val messageOutputStream = ByteArrayOutputStream()
            val frame = WebSocketFrame()
            var messageOpcode: Byte = 0
            while (true) {
                frame.readFrom(bufferInput)
                if ((frame.opcode.toInt() and 8) != 0) {
                    // Control frames may arrive between fragments and are handled on their own.
                    onCompleteFrame(frame.opcode, frame.payloadData, frame.payloadLen.toInt())
                } else {
                    // Opcode 0 is a continuation, so the message keeps the opcode of its first
                    // frame.
                    if (frame.opcode.toInt() != 0) {
                        messageOpcode = frame.opcode
                    }
                    messageOutputStream.write(frame.payloadData, 0, frame.payloadLen.toInt())
                    if (frame.fin) {
                        val bytes = messageOutputStream.toByteArray()
                        // For example, a text frame "He" with fin false and then a continuation
                        // "llo" with fin true produce one onMessage call with "Hello".
                        onCompleteFrame(messageOpcode, bytes, bytes.size)
                        messageOutputStream.reset()
                    }
                }
                // The loop stops after a close frame has been handled; other frames keep it
                // reading.
                if (frame.opcode.toInt() == 8) {
                    break
                }
            }
        } catch (e: EOFException) {
            // Both catches report closure only if the session is still open, so a close that was
            // already signalled is not repeated.
            markAndSignalClosed(UNEXPECTED_CONDITION, "EOF while reading")
        } catch (e: Exception) {
            markAndSignalClosed(CLOSED_ABNORMALLY, e.toString())
        }
    }

    private fun doWrite(frame: WebSocketFrame) {
        try {
            // Sending on a closed session reports onError instead of writing.
            if (signalErrorIfNotOpen()) return
            // The lock keeps frames from concurrent senders from interleaving on the stream.
            synchronized(bufferOutput) {
                frame.writeTo(bufferOutput)
                bufferOutput.flush()
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
    }

    fun sendBinary(payload: ByteArray) {
        doWrite(WebSocketFrameHelper.createBinaryFrame(payload))
    }

    fun sendText(payload: String) {
        doWrite(WebSocketFrameHelper.createTextFrame(payload))
    }

    private fun sendClose(code: Int, reason: String) {
        doWrite(WebSocketFrameHelper.createCloseFrame(code, reason))
        markSentClose()
    }

    /**
     * The close frame must be written before the session is marked closed; the other way round,
     * doWrite would refuse it and signal an error.
     */
    fun close(code: Int, reasonPhrase: String) {
        sendClose(code, reasonPhrase)
        markAndSignalClosed(code, reasonPhrase)
    }

    private fun onCompleteFrame(opcode: Byte, payload: ByteArray, length: Int) {
        when (opcode) {
            1.toByte() -> {
                // Kotlin's String(ByteArray, Int, Int) decodes as UTF-8.
                callback.onMessage(this, String(payload, 0, length))
            }
            2.toByte() -> {
                callback.onMessage(this, payload, length)
            }
            8.toByte() -> {
                // Close frame: big-endian 2-byte status code, then an optional reason
                val statusCode: Int
                val reasonPhrase: String
                if (length >= 2) {
                    // The code is big-endian: bytes 0x03 and 0xE8 give 3 * 256 + 232 = 1000.
                    statusCode =
                        (payload[0].toInt() and 255 shl 8) or (payload[1].toInt() and 255)
                    reasonPhrase =
                        if (length > 2) String(payload, 2, length - 2) else "unknown"
                } else {
                    statusCode = CLOSED_ABNORMALLY
                    reasonPhrase = "Unparseable close frame"
                }
                // A close started by the peer is answered once; if close() already sent one, no
                // reply follows.
                if (!mSentClose) {
                    sendClose(NORMAL_CLOSURE, "Received close frame")
                }
                markAndSignalClosed(statusCode, reasonPhrase)
            }
            9.toByte() -> {
                // A ping is answered with a pong that echoes its payload.
                doWrite(WebSocketFrameHelper.createPongFrame(payload, length))
            }
            10.toByte() -> {
            }
            else -> {
                // An unknown opcode reports an error but does not end the read loop.
                signalError(IOException("Unsupported frame opcode=$opcode"))
            }
        }
    }


    interface Callback {
        fun onOpen(session: WebSocketSession)
        fun onMessage(session: WebSocketSession, str: String)
        fun onMessage(session: WebSocketSession, bytes: ByteArray, length: Int)
        fun onClose(session: WebSocketSession, code: Int, phrase: String)
        fun onError(session: WebSocketSession, error: Throwable)
    }

    override fun toString(): String {
        return "WebSocketSession(id='$uniqueId', callback=$callback, mIsOpen=$mIsOpen)"
    }
}
