/*
 * Base class for network requesters. It supplies required request parameters (app id, aid,
 * channel, device id, host version code), each of which throws ReqParamError when missing. It also
 * picks the base URLs, turns request bodies into bytes, sends requests through BdpNetworkService,
 * and maps failures to ErrorInfo. The stage methods fill one shared ReqInfoCollect in turn:
 * create, start-up, request, response and finish. stageFinish reads what the earlier stages stored
 * and emits an "mp_net_monitor" event. The post-body helpers leave the body in a marker header,
 * which stageRequest later removes, so they must run before it for post_data to be recorded.
 */
package com.bytedance.bdp.appbase.netapi.base

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.network.BdpMultipart
import com.bytedance.bdp.appbase.base.network.BdpMultipartBody
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.bytedance.bdp.network.request.CommonErrorCodes
import com.bytedance.bdp.serviceapi.defaults.i18n.BdpI18nService
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * 网络接口 顶层 抽象类
 */
abstract class AbsNetRequester {

    /**
     * Header key used only as a hand-off slot: postMapToBytes and postJsonToBytes store the body
     * text under it, and stageRequest takes it out again into ReqInfoCollect.postData.
     */
    private val POST_DATA_KEY = "__post_request_data_need_remove__"

    /**
     * Null when the no-argument constructor is used; getAppIdParam and the monitor event both read
     * it through safe calls.
     */
    private val appContext: BdpAppContext?

    constructor() {
        // With no context, getAppIdParam always throws unless overridden, and stageFinish passes
        // null app info to the event builder.
        appContext = null
    }

    constructor(context: BdpAppContext) {
        appContext = context
    }

    /**
     * reqName : 唯一标记请求的名字
     */
    open fun buildTask(reqName: String): BdpTask.Builder? {
        // The default supplies no task builder; subclasses may return one keyed by the unique
        // reqName.
        return null
    }

    open fun getHostSessionParam(): String {
        // Subclasses that need a host session must override this; the thrown ReqParamError is
        // mapped by createErrorInfo to reqParamError with the message appended.
        throw ReqParamError("must override HostSession param!")
    }

    open fun getPlatformSessionParam(): String {
        throw ReqParamError("must override PlatformSession param!")
    }

    open fun getAppIdParam(): String {
        // A null context, null app info, or an empty appId all end in ReqParamError.
        return appContext?.appInfo?.appId?.takeIf { it.isNotEmpty() }
            ?: throw ReqParamError("appid is empty!")
    }

    open fun getAidParam(): String {
        // Reads the host app id from BdpInfoService; null or empty throws ReqParamError, which
        // also aborts insertCommonParams when the URL lacks aid.
        return BdpManager.getInst().getService(BdpInfoService::class.java).hostInfo.appId
            ?.takeIf { it.isNotEmpty() }
            ?: throw ReqParamError("aid is empty!")
    }

    open fun getChannelParam(): String {
        // Reads the host channel from BdpInfoService; null or empty throws ReqParamError.
        val channel: String? = BdpManager.getInst().getService(BdpInfoService::class.java).hostInfo.channel
        return if (!channel.isNullOrEmpty()) {
            channel
        } else {
            throw ReqParamError("channel is empty!")
        }
    }

    open fun getDeviceIdParam(): String {
        val deviceId: String? = BdpAppInfoUtil.getInstance().deviceId
        // Besides null and empty, the literal "0" and "null" in any letter case are rejected, so a
        // placeholder device id is never sent.
        if (deviceId.isNullOrEmpty() ||
            deviceId == "0" || deviceId.equals("null", ignoreCase = true)
        ) {
            throw ReqParamError("deviceId is invalid:$deviceId")
        }
        return deviceId
    }

    open fun getOSTypeParam(): String {
        return "android"
    }

    open fun getHostVersionCodeParam(): String {
        // Null or empty host version code throws ReqParamError.
        return BdpManager.getInst().getService(BdpInfoService::class.java).hostInfo.versionCode
            ?.takeIf { it.isNotEmpty() }
            ?: throw ReqParamError("versionCode is empty!")
    }

    open fun getHostUrl(reqName: String): String {
        // A non-empty replacement domain from BdpI18nService wins; TextUtils.isEmpty treats null
        // as empty, so null also falls back to the default. reqName is unused here but lets
        // overrides route per request.
        val replaceDomain = BdpManager.getInst().getService(BdpI18nService::class.java).replaceOpenApiDomain()
        return if (!TextUtils.isEmpty(replaceDomain)) {
            replaceDomain
        } else {
            "https://developer-api.example"
        }
    }

    open fun getNewHostUrl(reqName: String): String {
        // Same rule as getHostUrl, but using the other replacement domain from BdpI18nService.
        val replaceDomain = BdpManager.getInst().getService(BdpI18nService::class.java).replaceSnssdkApiDomain()
        return if (!TextUtils.isEmpty(replaceDomain)) {
            replaceDomain
        } else {
            "https://mini-api.example"
        }
    }

    open fun getSnsSdkUrl(reqName: String): String {
        // Fixed base URL; reqName is ignored unless a subclass overrides this.
        return "https://sdk-api.example"
    }

    /**
     * Drops the text up to and including the first dot only, so "com.foo.Bar" becomes "foo.Bar". A
     * name with no dot, or one whose only dot is at index 0, is returned unchanged.
     */
    private fun getClzSimpleName(clz: Class<*>): String {
        return clz.name.run {
            if (isEmpty()) {
                ""
            } else {
                if (indexOf(".") > 0) {
                    substring(indexOf(".") + 1)
                } else {
                    this
                }
            }
        }
    }

    fun stageCreate(collect: ReqInfoCollect) {
        // Microseconds from System.nanoTime; that clock is monotonic, so only differences such as
        // startUpTime minus createTime mean anything.
        collect.createTime = System.nanoTime() / 1000
    }

    fun stageStartUp(collect: ReqInfoCollect, host: String, path: String) {
        // Same time unit as stageCreate, so stageFinish can subtract the two directly.
        collect.startUpTime = System.nanoTime() / 1000
        collect.path = path
        collect.trace = BdpTrace.getSimpleTrace()
        // Only the host part of the URL is kept. A string without a scheme parses as a relative
        // Uri, whose host is null.
        Uri.parse(host).let {
            collect.host = it.host
        }
    }

    fun stageRequest(collect: ReqInfoCollect, queries: MutableMap<String, String>, request: BdpRequest) {
        request.headers.let {
            // Taking the marker out here keeps it out of the headers recorded below. Multipart
            // bodies never set it, so postData is null for them.
            collect.postData = it.remove(POST_DATA_KEY)
        }
        collect.queries = queries
        collect.reqHeaders = request.headers
        BdpManager.getInst().getService(BdpContextService::class.java).let {
            val application = it.hostApplication
            // Network availability and type are sampled at request time, so the event reflects the
            // state when the request went out.
            collect.netAvailable = NetUtil.isNetworkAvailable(application)
            BdpManager.getInst().getService(BdpBpeaDeviceInfoService::class.java).let { manager ->
                val netType = manager.getNewNetType(application, "bpea-miniapp_absNetRequester_getNetworkType")
                // netType is only overwritten with a non-empty value; otherwise whatever
                // ReqInfoCollect already holds is kept.
                if (!netType.isNullOrEmpty()) {
                    collect.netType = netType;
                }
            }
        }
    }

    fun stageResponse(collect: ReqInfoCollect, response: BdpResponse) {
        // Status code and message are copied even for failed HTTP responses, so the event shows
        // them whatever the outcome.
        collect.netCode = response.code
        collect.netMsg = response.message
        collect.respHeaders = response.headers
        collect.xTTLogId = response.getHeader("x-tt-logid")
        // The per-phase timings come straight from the network library's metric object and are
        // reported unchanged.
        collect.dnsDuration = response.networkMetric.dnsDuration
        collect.sslDuration = response.networkMetric.sslDuration
        collect.connectDuration = response.networkMetric.connectDuration
        collect.sendDuration = response.networkMetric.sendDuration
        collect.waitDuration = response.networkMetric.waitDuration
        collect.receiveDuration = response.networkMetric.receiveDuration
        collect.metricDuration = response.networkMetric.metricDuration
        collect.httpClientType = response.networkMetric.httpClientType
        collect.socketReused = response.networkMetric.socketReused
        // The body is kept only for successful HTTP responses. stageFinish reports it only when
        // the result has no data, meaning a parse failure or a server error code.
        if (response.isSuccessful) {
            collect.respResult = response.stringBody
        }
    }

    fun stageFinish(collect: ReqInfoCollect, result: NetResult<*>) {
        // Both branches emit the same fields. The new strategy evaluates them lazily through
        // LazyParamsBuilder; the old one builds them eagerly on an IO pool thread.
        if (LaunchTaskAbTest.isNewStrategy()) {
            // First elapsed duration of the current BdpPool task if there is one, else startUpTime
            // minus createTime. For example, create at 1000 µs and start-up at 4500 µs give 3500
            // µs, reported as pre_duration 3.5 ms.
            val scheduleUs: Long = BdpPool.curThreadTask()?.getElapsedTimeDurationUs()?.get(0)
                    ?: (collect.startUpTime - collect.createTime)
            // Captured now rather than inside lazyParams, so exe_duration ends at stageFinish. For
            // example, start-up at 4500 µs and now at 124500 µs give 120.0 ms.
            val curTimeUs = System.nanoTime() / 1000
            val service = BdpManager.getInst().getService(BdpNetworkService::class.java)
            collect.netLib = service.libName

            val builder = BdpAppEvent.Builder(
                    "mp_net_monitor",
                    appContext?.appInfo
            )
            builder.lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                override fun lazyParams() {
                    kv("host", collect.host)
                    kv("path", collect.path)
                    kv("from", BdpRequest.FromSource.bdp)
                    kv("net_type", collect.netType)
                    // Boolean compareTo(false) yields 1 for true and 0 for false, so availability
                    // is sent as a number.
                    kv("net_available", collect.netAvailable.compareTo(false))
                    kv("net_lib", collect.netLib)
                    kv("net_code", collect.netCode)
                    kv("net_msg", collect.netMsg)
                    kv("x_tt_logid", collect.xTTLogId)
                    kv("pre_duration", scheduleUs / 1000.0f)
                    kv("exe_duration", (curTimeUs - collect.startUpTime) / 1000.0f)
                    kv("dns_duration", collect.dnsDuration)
                    kv("ssl_duration", collect.sslDuration)
                    kv("connect_duration", collect.connectDuration)
                    kv("send_duration", collect.sendDuration)
                    kv("wait_duration", collect.waitDuration)
                    kv("recv_duration", collect.receiveDuration)
                    kv("metric_duration", collect.metricDuration)
                    kv("client_type", collect.httpClientType)
                    kv("socket_reused", collect.socketReused)
                    kv("error_code", result.errInfo.errCode)
                    kv("error_msg", result.errInfo.msg)
                    // This return leaves only lazyParams. A successful result therefore carries
                    // none of the failure details below, not even simple_trace.
                    if (result.data != null) {
                        return;
                    }
                    // On a parse error the raw body from stageResponse is attached so the
                    // unparsable payload can be inspected.
                    if (result.errInfo.errCode == DefLocalErrorCode.resultParseError.code) {
                        kv("resp_result", collect.respResult)
                    }
                    // For server error codes the full request (queries, headers, post data) and
                    // the response are dumped. resp_result may be written a second time here with
                    // the same value.
                    if (result.errInfo.isServerErrCode) {
                        val queries = collect.queries
                        if (null != queries) {
                            val jsonObject = JSONObject()
                            for ((key, value) in queries) {
                                jsonObject.put(key, value)
                            }
                            kv("queries", jsonObject)
                        }
                        val reqHeaders = collect.reqHeaders
                        if (null != reqHeaders) {
                            val jsonObject = JSONObject()
                            for ((key, value) in reqHeaders) {
                                jsonObject.put(key, value)
                            }
                            kv("headers", jsonObject)
                        }
                        kv("post_data", collect.postData)
                        kv("resp_result", collect.respResult)
                    }
                    // Only createErrorInfo's fallback branch and createNetErrorInfo set tr, so
                    // err_stack appears only for those errors.
                    val tr = result.errInfo.tr
                    if (null != tr) {
                        kv("err_stack", Log.getStackTraceString(tr))
                    }
                    kv("simple_trace", collect.trace)
                }
            })
            builder.build().flush()
        } else {
            // Timing is read here on the calling thread: curThreadTask refers to the current
            // thread, and reading it inside the IO task would measure that task instead.
            val scheduleUs: Long = BdpPool.curThreadTask()?.getElapsedTimeDurationUs()?.get(0)
                ?: (collect.startUpTime - collect.createTime)
            val curTimeUs = System.nanoTime() / 1000
            // The event is built and flushed on an IO pool thread. It reads collect and result
            // later, so they should not be changed after this call.
            BdpPool.execute(BdpTask.TaskType.IO) {
                val service = BdpManager.getInst().getService(BdpNetworkService::class.java)
                collect.netLib = service.libName
                BdpAppEvent.Builder(
                    "mp_net_monitor",
                    appContext?.appInfo
                ).kv("host", collect.host)
                    .kv("path", collect.path)
                    .kv("from", BdpRequest.FromSource.bdp)
                    .kv("net_type", collect.netType)
                    .kv("net_available", collect.netAvailable.compareTo(false))
                    .kv("net_lib", collect.netLib)
                    .kv("net_code", collect.netCode)
                    .kv("net_msg", collect.netMsg)
                    .kv("x_tt_logid", collect.xTTLogId)
                    .kv("pre_duration", scheduleUs / 1000.0f)
                    .kv("exe_duration", (curTimeUs - collect.startUpTime) / 1000.0f)
                    .kv("dns_duration", collect.dnsDuration)
                    .kv("ssl_duration", collect.sslDuration)
                    .kv("connect_duration", collect.connectDuration)
                    .kv("send_duration", collect.sendDuration)
                    .kv("wait_duration", collect.waitDuration)
                    .kv("recv_duration", collect.receiveDuration)
                    .kv("metric_duration", collect.metricDuration)
                    .kv("client_type", collect.httpClientType)
                    .kv("socket_reused", collect.socketReused)
                    .kv("error_code", result.errInfo.errCode)
                    .kv("error_msg", result.errInfo.msg).apply {
                        // Same gating as the lazy branch: failure details are added only when the
                        // result carries no data.
                        if (result.data == null) {
                            if (result.errInfo.errCode == DefLocalErrorCode.resultParseError.code) {
                                kv("resp_result", collect.respResult)
                            }
                            if (result.errInfo.isServerErrCode) {
                                val queries = collect.queries
                                if (null != queries) {
                                    val jsonObject = JSONObject()
                                    for ((key, value) in queries) {
                                        jsonObject.put(key, value)
                                    }
                                    kv("queries", jsonObject)
                                }
                                val reqHeaders = collect.reqHeaders
                                if (null != reqHeaders) {
                                    val jsonObject = JSONObject()
                                    for ((key, value) in reqHeaders) {
                                        jsonObject.put(key, value)
                                    }
                                    kv("headers", jsonObject)
                                }
                                kv("post_data", collect.postData)
                                kv("resp_result", collect.respResult)
                            }
                            val tr = result.errInfo.tr
                            if (null != tr) {
                                kv("err_stack", Log.getStackTraceString(tr))
                            }
                            kv("simple_trace", collect.trace)
                        }
                    }.build().flush()
            }
        }
    }

    open fun createNetErrorInfo(netCode: Int, netMsg: String, e: Throwable?): ErrorInfo {
        // A code of -1 together with no network becomes netNotAvailableError, without netCode or
        // netMsg. Every other case becomes netError carrying both values.
        if (netCode == -1) {
            val application = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
            if (!NetUtil.isNetworkAvailable(application)) {
                return ErrorInfo(
                        DefLocalErrorCode.netNotAvailableError.code,
                        DefLocalErrorCode.netNotAvailableError.msg
                ).apply {
                    // The throwable is wrapped in NetError with the current trace string appended,
                    // keeping the original as cause.
                    tr = e?.let { NetError(it.toString() + BdpTrace.getTraceString(), it) }
                }
            }
        }
        // Falls through here when the code is not -1 or the network is reachable.
        return ErrorInfo(DefLocalErrorCode.netError.code, DefLocalErrorCode.netError.msg).apply {
            this.netCode = netCode
            this.netMsg = netMsg
            tr = e?.let { NetError(it.toString() + BdpTrace.getTraceString(), it) }
        }
    }

    open fun createErrorInfo(errCode: Int?, errMsg: String?, codeList: List<ErrorCode>?, tr: Throwable?): ErrorInfo {
        // With a throwable, the type decides the default code and message; an explicit errCode or
        // errMsg always overrides the default.
        return if (tr != null) {
            when (tr) {
                is ReqParamError -> {
                    // The throwable text is appended after a space, e.g. the message "appid is
                    // empty!" ends up inside the reported message.
                    ErrorInfo(
                            errCode ?: DefLocalErrorCode.reqParamError.code,
                            (errMsg ?: DefLocalErrorCode.reqParamError.msg) + " " + tr.toString()
                    )
                }
                is RespParamError, is JSONException -> {
                    // JSONException is treated like RespParamError, so malformed JSON counts as
                    // resultParseError, which makes stageFinish attach resp_result.
                    ErrorInfo(
                            errCode ?: DefLocalErrorCode.resultParseError.code,
                            (errMsg ?: DefLocalErrorCode.resultParseError.msg) + " " + tr.toString()
                    )
                }
                is InterruptedException -> {
                    //主动取消
                    ErrorInfo(
                            errCode ?: DefLocalErrorCode.interruptError.code,
                            BdpPool.curThreadTask()?.lifecycle?.curState?.name?.let { lifecycleStateName ->
                                errMsg
                                        ?: (DefLocalErrorCode.interruptError.msg + " Lifecycle State:$lifecycleStateName")
                            } ?: (errMsg ?: DefLocalErrorCode.interruptError.msg)
                    )
                }
                else -> {
                    // Only this branch keeps the throwable as tr, wrapped in NetError with the
                    // trace, so unexpected exceptions get err_stack in the event.
                    ErrorInfo(
                            errCode ?: DefLocalErrorCode.fatalError.code,
                            errMsg ?: DefLocalErrorCode.fatalError.msg
                    ).apply {
                        this.tr = NetError(tr.toString() + BdpTrace.getTraceString(), tr)
                    }
                }
            }
        } else {
            // Lookup order is the caller's codeList first, then CommonErrorCodes; the first
            // match wins. An empty errMsg falls back to the table's message. An unmatched code is
            // still flagged as a server error.
            if (errCode != null) {
                //自定义标识
                codeList?.forEach {
                    // Only the code has to match; the table's message is used when errMsg is null
                    // or empty.
                    if (it.code == errCode) {
                        return ErrorInfo(it.code, if (errMsg.isNullOrEmpty()) it.msg else errMsg).apply { isServerErrCode = true }
                    }
                }
                //通用标识
                CommonErrorCodes.errorCodes.forEach {
                    if (it.code == errCode) {
                        return ErrorInfo(it.code, if (errMsg.isNullOrEmpty()) it.msg else errMsg).apply { isServerErrCode = true }
                    }
                }
                //未知的服务端 code
                ErrorInfo(errCode, "unknown server code:$errCode msg:$errMsg").apply { isServerErrCode = true }
                        .let { return it }
            } else {
                // With neither a throwable nor a code, nothing identifies the failure, so the
                // current trace string is the only diagnostic.
                ErrorInfo(
                        DefLocalErrorCode.fatalError.code,
                        "Unknown message trace:" + BdpTrace.getTraceString()
                )
            }
        }

    }

    /**
     * 真正请求 对其重写
     */
    open fun doRequest(reqName: String, request: BdpRequest): BdpResponse {
        // Adds aid and device_id before sending. If either is missing from the URL and invalid,
        // ReqParamError is thrown before any network call.
        insertCommonParams(request)
        val context = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication

        // A null response from the network service is turned into IllegalArgumentException, which
        // createErrorInfo maps to fatalError.
        return BdpManager.getInst().getService(BdpNetworkService::class.java)
                .request(context, request) ?: throw IllegalArgumentException("response is null!")
    }

    /**
     * 插入一些通用参数，这里做的是兜底操作，如果不存在的话，则补上。
     */
    private fun insertCommonParams(request: BdpRequest) {
        val uri = Uri.parse(request.url)
        val newUriBuilder: Uri.Builder = uri.buildUpon()
        // Only missing keys are appended and existing values are kept. For example, "...?aid=1"
        // gains only device_id.
        val queryParameterNames = uri.queryParameterNames
        if (!queryParameterNames.contains("aid")) {
            newUriBuilder.appendQueryParameter("aid", getAidParam())
        }
        if (!queryParameterNames.contains("device_id")) {
            newUriBuilder.appendQueryParameter("device_id", getDeviceIdParam())
        }
        val newUri: Uri = newUriBuilder.build()
        // The request URL is replaced in place, so the caller's BdpRequest carries the added
        // parameters afterwards.
        request.url = newUri.toString()
    }

    open fun postMapToBytes(params: Map<String, String>, request: BdpRequest): ByteArray {
        // Decoding before encoding avoids double encoding: "a%20b" decodes to "a b" and encodes to
        // "a+b", and raw "a b" gives "a+b" too.
        fun String.stringCode(): String {
            return try {
                URLEncoder.encode(URLDecoder.decode(this, Charsets.UTF_8.name()), Charsets.UTF_8.name())
            } catch (ue: UnsupportedEncodingException) {
                // If the charset is unsupported, the error is logged and the text is used
                // unencoded.
                BdpManager.getInst().getService(BdpLogService::class.java).e("AbsNetContextService", "encode post k,v error")
                this
            } catch (ie: IllegalArgumentException) {
                // Not valid percent-encoding, so the value is taken as raw text and encoded as is.
                URLEncoder.encode(this, Charsets.UTF_8.name())
            }
        }
        val body = StringBuilder()
        for (mutableEntry in params.entries) {
            val key = mutableEntry.key
            val value = mutableEntry.value
            // "&" goes only between pairs. The body order follows the map's iteration order, e.g.
            // {a=1, b=2} gives "a=1&b=2".
            if (body.isNotEmpty()) {
                body.append("&")
            }
            body.append(key.stringCode()).append('=').append(value.stringCode())
        }
        val postData = body.toString()
        // The encoded form body is stashed for stageRequest to move into postData.
        request.headers[POST_DATA_KEY] = postData
        // Kotlin's toByteArray defaults to UTF-8; after URL encoding the text is plain ASCII
        // anyway.
        return postData.toByteArray()
    }

    open fun postJsonToBytes(json: JSONObject, request: BdpRequest): ByteArray {
        val body = json.toString()
        // The JSON text is stashed in the same way so server-error events can show it as
        // post_data.
        request.headers[POST_DATA_KEY] = body
        return body.toByteArray()
    }

    open fun postMultiPartToBytes(multiPart: BdpMultipart, request: BdpRequest): ByteArray {
        val body = BdpMultipartBody.create(multiPart)
        // Removes any existing Content-Type first, so the request ends up with a single one: the
        // multipart type with its boundary. The body is not stashed, so post_data stays empty for
        // multipart.
        request.headers.remove("Content-Type")
        request.addHeader("Content-Type", body.contentType().toString())
        return body.toBytes()
    }
}
