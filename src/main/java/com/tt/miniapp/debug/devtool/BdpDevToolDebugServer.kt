/*
 * Runs a debug server on an Android local socket whose name carries this process's id, and only
 * starts when the build is a debug build or a local-test channel. run() binds the socket, then
 * starts one daemon WorkThread for each accepted connection. Each WorkThread reads HTTP-style
 * requests with BdpDebugHttpReader and gives each request to the first handler in mDevToolHandlers
 * that accepts it. The connection stays open while handlers report keep-alive. The shared
 * DevToolWebSocketHandler also carries outbound messages through sendToRemoteDevTool.
 */
package com.tt.miniapp.debug.devtool

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.os.Process

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.debug.devtool.handler.DefaultRequestHandler
import com.tt.miniapp.debug.devtool.handler.DevToolHttpHandler
import com.tt.miniapp.debug.devtool.handler.DevToolWebSocketHandler
import com.tt.miniapp.debug.devtool.handler.UiAutoTestHttpHandler
import com.tt.miniapp.util.ChannelUtil

import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.io.OutputStream
import java.net.BindException
import java.net.SocketException
import java.util.concurrent.atomic.AtomicInteger

/**
 * The object is itself the accept thread, so startServer may succeed only once, because
 * Thread.start throws IllegalThreadStateException on a second call.
 */
object BdpDevToolDebugServer : Thread() {

    private const val TAG = "BdpDevToolDebugServer"
    private const val DEVTOOL_SERVER_ADDRESS = "miniapp_debug_devtools_remote"
    private const val MAX_BIND_RETRIES = 2
    private const val TIME_BETWEEN_BIND_RETRIES_MS = 1000L

    private val mThreadId = AtomicInteger()
    private val mDevToolWebSocketHandler = DevToolWebSocketHandler()
    private val mUiAutoTestHandler = UiAutoTestHttpHandler()
    /**
     * The order of this list matters because dispatch picks the first handler whose accept returns
     * true, so DefaultRequestHandler is only reached when none before it accepts.
     */
    private val mDevToolHandlers: List<BdpDebugRequestHandler> = listOf(
        mUiAutoTestHandler,
        DevToolHttpHandler(),
        mDevToolWebSocketHandler,
        DefaultRequestHandler())

    fun startServer() {
        if (!DebugUtil.debug() && !ChannelUtil.isLocalTest()) {
            return
        }
        start()
    }

    private fun bindToLocalSocket(): LocalServerSocket {

        // Adding the pid gives each process its own socket name; LocalServerSocket(String) binds
        // in Android's abstract namespace, which is why the log shows an @ prefix.
        val contextSocketAddress = "${DEVTOOL_SERVER_ADDRESS}_${Process.myPid()}"
        var remainingRetries = MAX_BIND_RETRIES
        var localServerTaskException: IOException? = null
        while (true) {
            try {
                BdpLogger.d(TAG, "Trying to bind to @$contextSocketAddress")
                return LocalServerSocket(contextSocketAddress)
            } catch (e: BindException) {
                BdpLogger.w(
                    TAG,
                    "Binding error, sleep ${TIME_BETWEEN_BIND_RETRIES_MS} ms...",
                    e
                )
                // Keep the first bind failure as the one reported
                localServerTaskException = localServerTaskException ?: e
                Thread.sleep(TIME_BETWEEN_BIND_RETRIES_MS)
                // The counter is tested before it is decremented, giving three bind attempts: 2
                // becomes 1, then 1 becomes 0, then 0 throws. Each failure sleeps 1000 ms first,
                // so the throw comes after about 3 s, and the exception rethrown is the first one
                // saved.
                if (remainingRetries-- <= 0) {
                    throw localServerTaskException
                }
            }
        }
    }

    override fun run() {

        val serverSocket = bindToLocalSocket()
        BdpLogger.i(TAG, "Listening on")
        // A SocketException while interrupted, an InterruptedIOException, or any other IOException
        // ends the loop; a SocketException without an interrupt is logged and accepting continues.
        while (!interrupted()) {
            try {
                val conn = serverSocket.accept()
                val t = WorkThread(conn)
                t.name = "$TAG-${mThreadId.incrementAndGet()}"
                // Daemon worker threads do not keep the process alive on their own.
                t.isDaemon = true
                t.start()
            } catch (e: SocketException) {
                if (!interrupted()) {
                    BdpLogger.w(TAG, "I/O error", e)
                } else {
                    break
                }
            } catch (e: InterruptedIOException) {
                break
            } catch (e: IOException) {
                BdpLogger.w(TAG, "I/O error", e)
                break
            }
        }
        // The socket is closed only after the loop ends.
        try {
            serverSocket.close()
        } catch (e: IOException) {
            BdpLogger.w(TAG, "close error", e)
        }
        BdpLogger.i(TAG, "Server shutdown")
    }

    fun sendToRemoteDevTool(uniqueId: String, type: String?, data: String?) {
        BdpLogger.d(TAG, "sendToRemoteDevTool", type, data)
        // Delegates to the same handler instance that serves WebSocket connections, matching by
        // uniqueId.
        mDevToolWebSocketHandler.sendToRemoteDevTool(uniqueId, type, data)
    }

    private class WorkThread(private val socket: LocalSocket) :
        Thread() {

        override fun run() {
            var input: InputStream? = null
            var output: OutputStream? = null
            try {
                input = socket.inputStream
                output = socket.outputStream
                looper(input, output)
            } catch (e: Exception) {
                BdpLogger.e(TAG, "workThread", e)
            } finally {
                // Both streams are closed however looper exits, including after an exception.
                input?.let { IOUtils.close(it) }
                output?.let { IOUtils.close(it) }
            }
        }

        private fun looper(input: InputStream, output: OutputStream) {

            val reader = BdpDebugHttpReader(rawInput = input)
            val writer = BdpDebugHttpWriter(rawOutput = output)
            while (true) {
                // A null request ends this connection's loop.
                val request = reader.readRequest() ?: run {
                    BdpLogger.i(TAG, "request is null")
                    break
                }
                BdpLogger.i(TAG, request)

                // With no matching handler the method returns at once and no response is written.
                val handler = mDevToolHandlers.firstOrNull { it.accept(request) } ?: run {
                    BdpLogger.i(TAG, "handler is null")
                    return
                }

                // The handler may read further from the same reader; false ends the connection.
                val keepLive = handler.handle(request, reader, writer)
                if (keepLive.not()) {
                    BdpLogger.i(TAG, "not keep-live")
                    break
                }
            }
        }
    }
}
