package com.bytedance.bdp.appbase.network

import android.content.Context

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.dns.BdpDnsManager
import com.bytedance.bdp.appbase.network.download.BdpDownloadCallback
import com.bytedance.bdp.appbase.network.download.BdpDownloadModule
import com.bytedance.bdp.appbase.network.download.BdpDownloadRequest
import com.bytedance.bdp.appbase.network.download.BdpDownloadResponse
import com.bytedance.bdp.appbase.network.mime.FormUrlEncodedRequestBody
import com.bytedance.bdp.appbase.network.mime.JsonRequestBody
import com.bytedance.bdp.appbase.network.request.BdpRequestCallback
import com.bytedance.bdp.appbase.network.request.BdpRequestModule
import com.bytedance.bdp.appbase.network.upload.BdpUploadCallback
import com.bytedance.bdp.appbase.network.upload.BdpUploadModule
import com.bytedance.bdp.appbase.network.upload.BdpUploadRequest

import org.json.JSONObject

/**
 * The BdpNetworkManager exposes convenient network operation interfaces such as download, upload, and request.
 *
 * BdpNetworkManager implements a singleton pattern and is initialized on first access.
 */
class BdpNetworkManager private constructor(context: Context) {

    // The global Application context is used.
    private val baseContext: Context = context.applicationContext

    companion object {
        @Volatile
        private var instance: BdpNetworkManager? = null

        @JvmStatic
        fun with(context: Context): BdpNetworkManager {
            return instance ?: synchronized(this) {
                // This second check inside the lock stops two threads that both saw null from each
                // building an instance.
                instance ?: BdpNetworkManager(context).also { instance = it }
            }
        }
    }

    /**
     * Cancels the download with the given id.
     */
    fun cancelDownload(id: Int) {
        BdpDownloadModule.cancel(id)
    }

    /**
     * Cancels the request with the given id.
     */
    fun cancelRequest(id: Int) {
        BdpRequestModule.cancel(id)
    }

    /**
     * Cancels the upload with the given id.
     */
    fun cancelUpload(id: Int) {
        BdpUploadModule.cancel(id)
    }

    /**
     * Pre-resolves the given host names.
     */
    fun preResolveDns(hostList: List<String>?) {
        // A null list is a no-op, and the DNS manager is never called.
        hostList?.let {
            BdpDnsManager.preResolve(it)
        }
    }

    /**
     * A synchronous method that represents a download file request that is configured by the parameter [BdpDownloadRequest], and the result is returned by [BdpDownloadResponse].
     */
    fun executeDownload (request: BdpDownloadRequest): BdpDownloadResponse {
        // Every module call gets the application context, so an Activity passed to with() is never
        // held by the singleton.
        return BdpDownloadModule.execute(baseContext, request)
    }

    /**
     * A synchronous method that represents a file uploading request that is configured by the parameter [BdpUploadRequest] and returns the result through [BdpNetResponse].
     */
    fun executeUpload(request: BdpUploadRequest): BdpNetResponse {
        return BdpUploadModule.execute(baseContext, request)
    }

    /**
     * Creates a call for the network request configured by the parameter [BdpNetRequest].
     */
    fun newCall(request: BdpNetRequest): IBdpNetCall {
        return BdpRequestModule.newCall(baseContext, request)
    }

    /**
     * An asynchronous method of network requests configured by the parameter BdpDownloadRequest.
     */
    fun queueDownload(request: BdpDownloadRequest, callback: BdpDownloadCallback?): Int {
        return BdpDownloadModule.queue(baseContext, request, callback)
    }

    /**
     * An asynchronous method of network requests configured by the parameter BdpNetRequest.
     */
    fun queueRequest(request: BdpNetRequest, callback: BdpRequestCallback?): Int {
        return BdpRequestModule.queue(baseContext, request, callback)
    }

    /**
     * An asynchronous method of upload requests that are configured by the parameter BdpUploadRequest.
     */
    fun queueUpload(request: BdpUploadRequest, callback: BdpUploadCallback?): Int {
        return BdpUploadModule.queue(baseContext, request, callback)
    }

    /**
     * [newCall] is executed synchronously, and this method is a fast method of executing GET requests without setting any Headers.
     */
    fun get(context: BdpAppContext?, url: String, fromSource: BdpFromSource): BdpNetResponse {
        val request = BdpNetRequest.Builder(context, url, fromSource)
            .get()
            .build()

        // execute() runs on the calling thread and returns only once the response or error is
        // available.
        return newCall(request).execute()
    }

    /**
     * The [newCall] is executed synchronously, and this method is a fast method of executing a GET request, with the request carrying a set of Header.
     */
    fun get(context: BdpAppContext?, url: String, fromSource: BdpFromSource, headers: Map<String, String>): BdpNetResponse {
        val request = BdpNetRequest.Builder(context, url, fromSource)
            .setHeaders(headers)
            .get()
            .build()

        return newCall(request).execute()
    }

    /**
     * The [newCall] is executed synchronously, and this method is a fast method of executing Post requests with JSON data, without setting any Header.
     */
    fun postJson(context: BdpAppContext?, url: String, fromSource: BdpFromSource, json: JSONObject): BdpNetResponse {
        // No headers are set here, so only what the builder and body add by default is sent.
        val body = JsonRequestBody(json)
        return newCall(BdpNetRequest.Builder(context, url, fromSource)
            .post(body)
            .build())
            .execute()
    }

    /**
     * The [newCall] is executed synchronously, and this method is a fast method of executing Post requests with url-encoded form fields and Headers.
     */
    fun postUrlEncode(context: BdpAppContext?, url: String, fromSource: BdpFromSource, headers: Map<String, String>, fields: Map<String, String>?): BdpNetResponse {
        // A null fields map still posts a form body, just an empty one, rather than a request
        // without a body.
        val body = FormUrlEncodedRequestBody()
        if (fields != null) {
            body.addFields(fields)
        }

        return newCall(BdpNetRequest.Builder(context, url, fromSource)
            .post(body)
            .setHeaders(headers)
            .build())
            .execute()
    }


    /**
     * The [newCall] is executed synchronously, and this method is a fast method of executing GET requests with Headers,
     * The [timeout] is used as the connect, read and write timeout.
     */
    fun get(context: BdpAppContext?, url: String, fromSource: BdpFromSource, headers: Map<String, String>, timeout: Long): BdpNetResponse {
        // One value feeds connect, read and write, so the whole request can take up to roughly
        // three times this value.
        val request = BdpNetRequest.Builder(context, url, fromSource)
            .connectTimeOut(timeout)
            .readTimeOut(timeout)
            .writeTimeOut(timeout)
            .setHeaders(headers)
            .get()
            .build()

        return newCall(request).execute()
    }

    /**
     * The [newCall] is executed synchronously, and this method is a fast method of executing Post requests with JSON data,
     * setting Headers.
     */
    fun postJson(context: BdpAppContext?, url: String, fromSource: BdpFromSource, json: JSONObject, headers: Map<String, String>): BdpNetResponse {
        val body = JsonRequestBody(json)
        val request = BdpNetRequest.Builder(context, url, fromSource)
            .post(body)
            .setHeaders(headers)
            .build()

        return newCall(request).execute()
    }

    /**
     * The [newCall] is executed synchronously, and this method is a fast method for executing Post requests with JSON data,
     * setting Headers,
     * and using [timeout] as the connect, read and write timeout.
     */
    fun postJson(context: BdpAppContext?, url: String, fromSource: BdpFromSource, json: JSONObject, headers: Map<String, String>, timeout: Long): BdpNetResponse {
        val body = JsonRequestBody(json)
        val request = BdpNetRequest.Builder(context, url, fromSource)
            .connectTimeOut(timeout)
            .readTimeOut(timeout)
            .writeTimeOut(timeout)
            .post(body)
            .setHeaders(headers)
            .build()

        return newCall(request).execute()
    }
}
