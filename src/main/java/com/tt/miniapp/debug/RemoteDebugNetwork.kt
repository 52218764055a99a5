/*
 * Turns the app's own network requests into DevTools Network-domain events and answers DevTools
 * requests about them, sending every message through the RemoteDebugManager service. Each public
 * entry point posts its work to a Handler on the supplied looper, so building events, writing
 * files and reading files run one after another on that thread, in posting order.
 * startMonitorRequest emits requestWillBeSent. endMonitorRequest emits responseReceived, then
 * either loadingFailed or dataReceived and loadingFinished, and saves the body under
 * files/bdp/remote/response. getResponseBody later reads that saved body by request id, and the
 * directory is emptied when the object is created.
 */
package com.tt.miniapp.debug

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseBody
import com.tt.miniapp.debug.network.ResourceTypeHelper
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/**
 * appContext supplies both the files directory and the RemoteDebugManager service, and looper
 * decides which thread runs every posted task.
 */
class RemoteDebugNetwork(val appContext: BdpAppContext, val looper: Looper) {
    private val TAG = "RemoteDebugNetwork"
    private val BDP_RESPONSE_BODY = "bdp/remote/response"
    /**
     * The limit is 2 * 1024 * 1024 = 2097152. Request bodies are checked against it as a character
     * count, response bodies as a declared content length.
     */
    private val MAX_POST_DATA_SIZE = 2 * 1024 * 1024
    private val mHandler = Handler(looper)

    init {
        // The cleanup is posted rather than run inline, so it is queued ahead of any task posted
        // later on the same looper. Files from earlier sessions are therefore removed before this
        // instance saves new bodies.
        cleanUp()
    }

    /**
     * Returns milliseconds since boot, and callers divide by 1000 to send seconds: 12345 ms
     * becomes 12.345.
     */
    private fun stethoNow(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun cleanUp() {
        mHandler.post {
            IOUtils.clearDir(File(appContext.applicationContext.filesDir, BDP_RESPONSE_BODY))
            BdpLogger.i(TAG, "Cleaned up temporary network files.")
        }
    }

    /**
     * Creates the directory on demand, since cleanUp may have removed it. The mkdirs result is not
     * checked, so a failure only shows when a later write fails.
     */
    private fun getResponseBodyDir() : File {
        val dir = File(appContext.applicationContext.filesDir, BDP_RESPONSE_BODY)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Only content types that ResourceTypeHelper classes as IMAGE are stored and reported as
     * base64; everything else is kept as UTF-8 text.
     */
    private fun isBase64Encode(contentType: String?) : Boolean {
        return ResourceTypeHelper.determineResourceType(contentType) == ResourceTypeHelper.ResourceType.IMAGE;
    }

    /**
     * Header names become keys, so when a name repeats, the later value replaces the earlier one.
     */
    private fun toJson(headers: BdpNetHeaders) : JSONObject {
        return JSONObject().apply {
            headers.headerList.forEach {
                put(it.name, it.value)
            }
        }
    }

    /**
     * Acknowledges Network.enable by echoing the message id with an empty result. The buffer sizes
     * are read only for the log line, and a missing params object yields zeros.
     */
    fun enable(data: JSONObject) {
        val id = data.optInt("id");
        val params = data.optJSONObject("params")

        mHandler.post {
            try {
                val maxTotalBufferSize =  params?.optInt("maxTotalBufferSize") ?: 0
                val maxResourceBufferSize =  params?.optInt("maxResourceBufferSize") ?: 0
                val maxPostDataSize = params?.optInt("maxPostDataSize") ?: 0
                BdpLogger.i(TAG, "enable", maxTotalBufferSize, maxResourceBufferSize, maxPostDataSize)
                val result = JSONObject()
                result.put("id", id)
                result.put("result", JSONObject())

                val remoteService = appContext.getService(RemoteDebugManager::class.java)
                remoteService.sendToWebViewDevTool(result)
            } catch (e : Exception) {
                BdpLogger.e(TAG, e);
            }
        }
    }

    /**
     * Closes a successful request in DevTools. endMonitorRequest sends it last, so it follows the
     * dataReceived event for the same id.
     */
    private fun loadingFinished(requestId: String) {
        try {
            val resultData = JSONObject().apply {
                put("method", "Network.loadingFinished")
                put("params", JSONObject().apply {
                    put("requestId", requestId)
                    put("timestamp", (stethoNow() / 1E3))
                })
            }
            appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(resultData)
        } catch (e: JSONException) {
            BdpLogger.e(TAG, e);
        }
    }

    /**
     * Copies the whole body into a buffer pre-sized to its declared length and decodes it as
     * UTF-8. An I/O error or running out of memory yields null, and putting a null postData leaves
     * that key out of the JSON.
     */
    private fun readAsString(requestBody: BdpRequestBody): String? {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream(requestBody.length().toInt())
            requestBody.writeTo(byteArrayOutputStream)
            byteArrayOutputStream.toString(Charsets.UTF_8.name())
        } catch (e: IOException) {
            BdpLogger.e(TAG, e);
            null
        } catch (e: OutOfMemoryError) {
            BdpLogger.e(TAG, e);
            null
        }
    }

    /**
     * Rejects ids that would resolve outside the body directory: the file's canonical path must
     * start with the directory path plus a separator. An id such as ../x resolves outside and
     * gives null, and the trailing separator stops a sibling directory like response2 from
     * matching.
     */
    private fun responseBodyFile(requestId: String, suffix: String): File? {
        val dir = getResponseBodyDir()
        val file = File(dir, "$requestId$suffix")
        val dirPath = dir.canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(dirPath)) file else null
    }

    /**
     * Returns a pair of (base64 flag, body text) from whichever file exists, checking the .base64
     * name before .txt. It returns null when neither exists or the id is rejected.
     */
    private fun readResponseBody(requestId: String) : Pair<Boolean, String>? {
        var file = responseBodyFile(requestId, ".base64") ?: return null
        if (file.exists()) {
            return Pair(true, IOUtils.readString(file.absolutePath, "utf-8"))
        }

        file = responseBodyFile(requestId, ".txt") ?: return null
        if (file.exists()) {
            return Pair(false, IOUtils.readString(file.absolutePath, "utf-8"))
        }

        return null;
    }

    /**
     * Answers Network.getResponseBody from a saved file, using the same message id. When nothing
     * was saved, the original message is forwarded to the render view identified by webViewId
     * instead.
     */
    fun getResponseBody(webViewId: Int, data: JSONObject) {
        val id = data.optInt("id");
        val params = data.optJSONObject("params")

        mHandler.post {
            try {
                val requestId = params?.optString("requestId") ?: ""
                val responseBody = readResponseBody(requestId);
                if (responseBody != null) {
                    val result = JSONObject()
                    result.put("id", id)
                    result.put("result", JSONObject().apply {
                        put("body", responseBody.second)
                        put("base64Encoded", responseBody.first)
                    })
                    appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(result)
                } else {
                    appContext.getService(RemoteDebugManager::class.java).sendToRenderView(webViewId, data)
                }
            } catch (e : Exception) {
                BdpLogger.e(TAG, e);
            }
        }
    }

    /**
     * Only queues the event, so it is sent in order with the end event for the same request.
     */
    fun startMonitorRequest(requestId: String, request: BdpNetRequest) {
        mHandler.post {
            requestWillBeSent(requestId, request);
        }
    }

    /**
     * Reports the connection as reused unless either side's Connection header, after trimming, is
     * exactly close. A missing header counts as reused, and the comparison is case-sensitive.
     */
    private fun isReuseConnection(request: BdpNetRequest, response: BdpNetResponse) : Boolean {
        val requestSocketAddress = request.headers.getHeaderString("Connection")?.trim();
        val responseSocketAddress = response.headers.getHeaderString("Connection")?.trim();
        return "close" != requestSocketAddress && "close" != responseSocketAddress;
    }

    /**
     * Sent in place of dataReceived and loadingFinished when the response carries a throwable; no
     * body file is written in that case.
     */
    private fun loadingFailed(requestId: String, errText: String) {
        try {
            val resultData = JSONObject().apply {
                put("method", "Network.loadingFailed");
                put("params", JSONObject().apply {
                    put("requestId", requestId);
                    put("timestamp", (stethoNow() / 1000.0));
                    put("errorText", errText);
                    put("type", "Other");
                })
            }
            appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(resultData)
        } catch (e : JSONException) {
            BdpLogger.e(TAG, e);
        }
    }

    private fun requestWillBeSent(requestId: String, request: BdpNetRequest) {
        try {
            val requestBody = request.requestBody?.let {
                readAsString(it)
            }
            // Counts characters of the decoded string, not bytes, and is 0 when there is no body
            // or it could not be read.
            val dataLength = requestBody?.length ?: 0
            val resultData = JSONObject().apply {
                put("method", "Network.requestWillBeSent")
                put("params", JSONObject().apply {
                    put("requestId", requestId)
                    put("frameId", "1")
                    put("loaderId", "1")
                    put("documentURL", request.url)
                    put("timestamp", (stethoNow() / 1000.0))
                    put("request", JSONObject().apply {
                        put("url", request.url)
                        put("method", request.method)
                        put("headers", toJson(request.headers))
                        // A body of 2097152 characters or more is replaced by an empty string, so
                        // large uploads are not copied into the event.
                        put("postData", if (dataLength >= MAX_POST_DATA_SIZE) "" else requestBody)
                    })
                    put("initiator", JSONObject().apply {
                        put("type", "script")
                    })
                    put("type", "DOCUMENT");
                    put("redirectResponse", null);
                })
            }
            appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(resultData)
        } catch (e: JSONException) {
            BdpLogger.e(TAG, e);
        }
    }

    /**
     * Returns the byte count recorded for the body, or 0 when there is no body, its declared
     * length is above the limit, or saving fails. The file name suffix later tells
     * readResponseBody whether to flag the text as base64.
     */
    private fun writeResponseBody(requestId: String, body: BdpResponseBody?) : Long {
        if (body == null || body.contentLength() > MAX_POST_DATA_SIZE) {
            return 0;
        }
        try {
            if (isBase64Encode(body.contentType())) {
                val file = File(getResponseBodyDir(), "$requestId.base64")
                val base64 = Base64.encode(body.bytes(), Base64.NO_WRAP)
                IOUtils.writeBytesToFile(file.absolutePath, base64);
            } else {
                val file = File(getResponseBodyDir(), "$requestId.txt")
                IOUtils.writeStringToFile(file.absolutePath, body.stringBody(), "utf-8");
            }
            // This value becomes encodedDataLength in the dataReceived event.
            return body.readLength()
        } catch (e : Exception) {
            BdpLogger.e(TAG, "writeResponseBody", e);
            return 0;
        }
    }

    /**
     * The order matters. responseReceived goes first; then comes either loadingFailed, or the body
     * is saved before dataReceived and loadingFinished are sent, so the file exists once DevTools
     * sees the request finish.
     */
    fun endMonitorRequest(requestId: String, request: BdpNetRequest, response: BdpNetResponse) {
        mHandler.post {
            responseHeadersReceived(requestId, request, response);
            if (response.throwable != null) {
                loadingFailed(requestId, "request failed");
            } else {
                var dataLength = writeResponseBody(requestId, response.body);
                // dataLength comes from the response's content length, while encodedDataLength is
                // what writeResponseBody returned, which is 0 for skipped bodies.
                dataReceived(requestId, response.contentLength(), dataLength);
                loadingFinished(requestId);
            }
        }
    }

    private fun dataReceived(requestId: String, dataLength: Long, encodedDataLength: Long) {
        try {
            val resultData: JSONObject = JSONObject().apply {
                put("method", "Network.dataReceived")
                put("params", JSONObject().apply {
                    put("requestId", requestId);
                    put("timestamp", (stethoNow() / 1000.0))
                    put("dataLength", dataLength)
                    put("encodedDataLength", encodedDataLength)
                })
            }
            appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(resultData)
        } catch (e : JSONException) {
            BdpLogger.e(TAG, e);
        }
    }

    private fun responseHeadersReceived(requestId: String, request: BdpNetRequest, response: BdpNetResponse) {
        try {
            val type : String? = response.contentType();
            // A missing Content-Type gives mimeType application/octet-stream, while the raw null
            // type is still passed to determineResourceType for the type field below.
            val mimeType = if ( type != null ) ResourceTypeHelper.stripContentExtras(type) else "application/octet-stream"
            val resultData = JSONObject().apply {
                put("method", "Network.responseReceived")
                put("params", JSONObject().apply {
                    put("requestId", requestId)
                    put("frameId", "1");
                    put("loaderId", "1");
                    put("timestamp", (stethoNow() / 1000.0))
                    put("response", JSONObject().apply {
                        put("url", request.url)
                        put("status", response.code)
                        put("statusText", response.message)
                        put("headers", toJson(response.headers))
                        put("mimeType", mimeType);
                        // Computed from the Connection headers of both request and response.
                        put("connectionReused", isReuseConnection(request, response))
                        put("connectionId", 0)
                        put("fromDiskCache", false)
                    })
                    put("type", ResourceTypeHelper.determineResourceType(type))
                })
            }
            appContext.getService(RemoteDebugManager::class.java).sendToWebViewDevTool(resultData)
        } catch (e : JSONException) {
            BdpLogger.e(TAG, e);
        }
    }
}
