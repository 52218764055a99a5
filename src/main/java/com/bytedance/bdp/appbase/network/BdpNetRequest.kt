/*
 * Describes one outgoing HTTP request as a fixed set of options, assembled step by step through
 * the nested Builder and frozen by build(). Builder starts from defaults (method GET, every
 * timeout 60000, httpDns and host security params on, host and Bdp common params off, monitor
 * reporting on, HOST request library), and each chained setter overwrites one field. A second
 * Builder can be seeded from an existing request to derive a changed copy. Headers are held in a
 * BdpNetHeaders.Builder until build() turns them into BdpNetHeaders.
 */
package com.bytedance.bdp.appbase.network

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import java.util.HashMap

/**
 * Every property is a read-only val; instances are normally made by Builder.build(), which hands
 * over a fresh HashMap for extraInfo.
 */
class BdpNetRequest(
    val url: String,
    val method: String,
    val from: BdpFromSource,
    val responseStreaming: Boolean,
    val addHostSecurityParams: Boolean,
    val addHostCommonParams: Boolean,
    val addBdpCommonParams: Boolean,
    val headers: BdpNetHeaders,
    val appContext: BdpAppContext?,
    val reportMonitor: Boolean,
    val requestLibType: BdpRequestType,
    val requestBody: BdpRequestBody?,
    val connectTimeOut: Long,
    val readTimeOut: Long,
    val writeTimeOut: Long,
    val httpDns: Boolean,
    val cacheAppId: String?,
    val enableHttp2: Boolean,
    val extraInfo: Map<String, Any?>
) {

    /**
     * The context is shown only as its uniqueId and appId, so a request without an appContext
     * prints "context=(null, null)".
     */
    override fun toString(): String {
        return "BdpRequest(url='$url', " +
                "method='$method', " +
                "from=$from, " +
                "responseStreaming=$responseStreaming, " +
                "addHostSecurityParams=$addHostSecurityParams, " +
                "addHostCommonParams=$addHostCommonParams, " +
                "addBdpCommonParams=$addBdpCommonParams, " +
                "headers=$headers, " +
                "reportMonitor=$reportMonitor, " +
                "requestLibType=$requestLibType, " +
                "requestBody=$requestBody, " +
                "connectTimeOut=$connectTimeOut, " +
                "readTimeOut=$readTimeOut, " +
                "writeTimeOut=$writeTimeOut, " +
                "httpDns=$httpDns, " +
                "cacheAppId=$cacheAppId, " +
                "enableHttp2=$enableHttp2, " +
                "context=(${appContext?.uniqueId}, ${appContext?.appInfo?.appId})" +
                "extraInfo=$extraInfo" + ")"
    }

    /**
     * appContext is set only through this primary constructor and has no setter, so the two
     * secondary constructors always yield builders whose requests carry a null appContext.
     */
    class Builder(private val appContext: BdpAppContext?, httpUrl: String, fromSource: BdpFromSource) {
        /**
         * One shared starting value for the connect, write and read timeouts; each can be changed
         * on its own through its setter.
         */
        private val DEFAULT_TIMEOUT: Long = 60000L

        /**
         * Public, so callers can read or assign the URL directly as well as through url().
         */
        var url: String = httpUrl

        private var from: BdpFromSource = fromSource
        private var method: String = "GET"
        private var connectTimeOut: Long = DEFAULT_TIMEOUT
        private var writeTimeOut: Long = DEFAULT_TIMEOUT
        private var readTimeOut: Long = DEFAULT_TIMEOUT
        private var responseStreaming: Boolean = false
        private var httpDns: Boolean = true
        private var addHostSecurityParams: Boolean = true
        private var addHostCommonParams: Boolean = false
        private var addBdpCommonParams: Boolean = false
        private var headers: BdpNetHeaders.Builder = BdpNetHeaders.Builder()
        private var reportMonitor: Boolean = true
        private var requestLibType: BdpRequestType = BdpRequestType.HOST
        private var requestBody: BdpRequestBody? = null
        private var cacheAppId: String? = null
        private var enableHttp2: Boolean = false
        private var extraInfo: MutableMap<String, Any?> = HashMap()


        constructor(httpUrl: String, fromSource: BdpFromSource) : this(null, httpUrl, fromSource)

        /**
         * Starts from the source request's url and from, then overwrites every option with the
         * request's values; because null is passed as the context, the derived request loses the
         * source's appContext. extraInfo goes into a new HashMap, so adding entries here leaves
         * the source request's map unchanged.
         */
        constructor(request: BdpNetRequest) : this(null, request.url, request.from) {
            this.url = request.url
            this.method = request.method
            this.from = request.from
            this.connectTimeOut = request.connectTimeOut
            this.writeTimeOut = request.writeTimeOut
            this.readTimeOut = request.readTimeOut
            this.responseStreaming = request.responseStreaming
            this.httpDns = request.httpDns
            this.addHostSecurityParams = request.addHostSecurityParams
            this.addHostCommonParams = request.addHostCommonParams
            this.addBdpCommonParams = request.addBdpCommonParams
            this.headers = BdpNetHeaders.Builder(request.headers)
            this.reportMonitor = request.reportMonitor
            this.requestLibType = request.requestLibType
            this.requestBody = request.requestBody
            this.cacheAppId = request.cacheAppId
            this.enableHttp2 = request.enableHttp2
            this.extraInfo = HashMap(request.extraInfo)

        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun from(from: BdpFromSource): Builder {
            this.from = from
            return this
        }

        fun requestLibType(requestLibType: BdpRequestType): Builder {
            this.requestLibType = requestLibType
            return this
        }

        /**
         * Replaces rather than merges: entries added earlier through addExtraInfo are cleared
         * first.
         */
        fun extraInfo(extraInfo: Map<String, Any?>): Builder {
            this.extraInfo.clear()
            this.extraInfo.putAll(extraInfo)
            return this
        }

        /**
         * get() and head() also set the body to null, so calling either after post(body) drops
         * that body.
         */
        fun get(): Builder {
            return method("GET", null)
        }

        fun head(): Builder {
            return method("HEAD", null)
        }

        /**
         * Unlike put, patch and post, DELETE accepts a null body.
         */
        fun delete(body: BdpRequestBody?): Builder {
            return method("DELETE", body)
        }

        fun put(body: BdpRequestBody): Builder {
            return method("PUT", body)
        }

        fun removeHeader(key: String): Builder {
            headers.removeHeader(key)
            return this
        }

        /**
         * Swaps out the whole header builder, so headers added before this call are not kept; the
         * Map overload below instead works on the existing header builder.
         */
        fun setHeaders(headers: BdpNetHeaders): Builder {
            this.headers = BdpNetHeaders.Builder(headers)
            return this
        }

        fun addExtraInfo(key: String, value: Any?): Builder {
            this.extraInfo[key] = value
            return this
        }

        fun getHeaders(key: String): List<String>{
            return this.headers.getHeader(key)
        }

        fun setHeaders(map: Map<String, String>): Builder {
            headers.setHeaders(map)
            return this
        }

        fun addHeader(key: String, value: String): Builder {
            headers.addHeader(key, value)
            return this
        }

        fun replaceHeader(key: String, value: String): Builder {
            headers.replaceHeader(key, value)
            return this
        }

        /**
         * The method string is stored exactly as given, with no check against known verbs. The
         * body is always replaced together with it, so the last verb call decides both the method
         * and the body.
         */
        fun method(method: String, requestBody: BdpRequestBody?): Builder {
            this.method = method
            this.requestBody = requestBody
            return this
        }

        fun patch(body: BdpRequestBody): Builder {
            return method("PATCH", body)
        }

        fun post(body: BdpRequestBody): Builder {
            return method("POST", body)
        }

        /**
         * Each call creates a new request from the current state and leaves the builder usable.
         * Because extraInfo is copied into a new HashMap, later addExtraInfo calls do not change
         * requests that were already built.
         */
        fun build(): BdpNetRequest {
            return BdpNetRequest(
                url = url,
                method = method,
                from = from,
                responseStreaming = responseStreaming,
                addHostSecurityParams = addHostSecurityParams,
                addHostCommonParams = addHostCommonParams,
                addBdpCommonParams = addBdpCommonParams,
                headers = headers.build(),
                appContext = appContext,
                reportMonitor = reportMonitor,
                requestLibType = requestLibType,
                requestBody = requestBody,
                connectTimeOut = connectTimeOut,
                readTimeOut = readTimeOut,
                writeTimeOut = writeTimeOut,
                httpDns = httpDns,
                cacheAppId = cacheAppId,
                enableHttp2 = enableHttp2,
                extraInfo = HashMap(extraInfo)
            )
        }

        fun addBdpCommonParams(value: Boolean): Builder {
            this.addBdpCommonParams = value
            return this
        }

        fun addHostCommonParams(value: Boolean): Builder {
            this.addHostCommonParams = value
            return this
        }

        fun addHostSecurityParams(value: Boolean): Builder {
            this.addHostSecurityParams = value
            return this
        }

        /**
         * Only stores the id in cacheAppId; passing null restores the default of null.
         */
        fun cacheControl(cacheAppId: String?): Builder {
            this.cacheAppId = cacheAppId
            return this
        }

        /**
         * Timeout values are stored without any range check, here and in readTimeOut and
         * writeTimeOut.
         */
        fun connectTimeOut(value: Long): Builder {
            this.connectTimeOut = value
            return this
        }

        fun enableHttp2(value: Boolean): Builder {
            this.enableHttp2 = value
            return this
        }

        fun httpDns(value: Boolean): Builder {
            this.httpDns = value
            return this
        }

        fun readTimeOut(value: Long): Builder {
            this.readTimeOut = value
            return this
        }

        fun reportMonitor(value: Boolean): Builder {
            this.reportMonitor = value
            return this
        }

        fun responseStreaming(value: Boolean): Builder {
            this.responseStreaming = value
            return this
        }

        fun writeTimeOut(value: Long): Builder {
            this.writeTimeOut = value
            return this
        }

    }
}
