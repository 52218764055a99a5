/*
 * Runs a mini-app's HTTP request tasks on the IO pool and turns each outcome into an
 * HttpRequestResult for a callback. There are three paths: forward the request to the host main
 * process over IPC, reuse a matching prefetched response, or run a network call. asyncRequest
 * keeps each task in a shared cache keyed by taskId so that cancel and operateRequest can reach
 * it. execute then builds the request, picks a path, stores returned cookies and maps the
 * response. That build step sets the URL, request type, headers with merged cookies, user agent
 * and referer, timeouts and body.
 */
package com.bytedance.bdp.app.miniapp.business.net.contextservice

import android.os.SystemClock

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.net.cookie.MiniAppCookieJar
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestDebugger
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.BdpRequestHelper
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.mime.ByteArrayRequestBody
import com.bytedance.bdp.appbase.request.contextservice.CpRequestService
import com.bytedance.bdp.appbase.request.contextservice.entity.RequestData
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestCallback
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask
import com.bytedance.bdp.appbase.service.protocol.cloud.LiteCloudService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import com.tt.miniapp.AppConfig
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.event.Event
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.manager.basebundle.prettrequest.PreTTRequestManager
import com.tt.miniapp.manager.basebundle.prettrequest.PrefetchDetail
import com.tt.miniapp.net.NetBus
import com.tt.miniapp.preload.PreloadInfoRecorder
import com.tt.miniapp.process.ServiceBindManager
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.miniapp.report.pagetimeline.PageTimeline
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.cookie.AppLifecycleReporter

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 * CpRequestService impl.
 */
class CpRequestServiceImpl(bdpAppContext: BdpAppContext) : CpRequestService(bdpAppContext) {
    private val TAG = "CpRequestService"
    /**
     * Equals 209,715,200. buildResult reports any response whose content length is larger than
     * this as exceeding the maximum request size.
     */
    private val MAX_CONTENT_LENGTH = 200 * 1024 * 1024L
    /**
     * Guarded by synchronized(this) in mpAppendHostCookie, so the cookie-store event is reported
     * at most once per service instance.
     */
    private var hasReportMpStoreCookie = false
    /**
     * asyncRequest adds tasks here and its finally block removes them. cancel reads them from the
     * caller's thread. A second task with the same taskId replaces the earlier entry, and its
     * removal also drops that id.
     */
    private val mRequestTaskCache = ConcurrentHashMap<Int, HttpRequestTask>()
    /**
     * Lazy, so RemoteDebugManager is looked up only when a developer request first needs it.
     */
    private val mRemoteDebugManagerDelegate = lazy {
        appContext.getService(RemoteDebugManager::class.java)
    }

    /**
     * Does nothing if the task is unknown or has already finished, because finished tasks are
     * removed from the cache. A cancelled task is reported as aborted by asyncRequest's isCancel
     * checks.
     */
    fun cancel(taskId: Int) {
        BdpLogger.i(TAG, "cancel", taskId)
        mRequestTaskCache[taskId]?.cancel()
    }

    /**
     * Only "abort" has an effect. Any other operateType is ignored.
     */
    override fun operateRequest(taskId: Int, operateType: String) {
        when (operateType) {
            "abort" -> cancel(taskId)
        }
    }

    /**
     * The task is cached before it is scheduled. A cancel that arrives before the worker starts
     * therefore sets isCancel, and the worker reports an abort without touching the network. Any
     * throwable becomes an innerError result with the DEFAULT prefetch detail and prefetch status
     * 0.
     */
    override fun asyncRequest(
        task: HttpRequestTask, callback: HttpRequestCallback) {
        BdpLogger.i(TAG, "asyncRequest", task)
        mRequestTaskCache[task.taskId] = task
        BdpPool.execute(BdpTask.TaskType.IO) {
            try {
                if (task.isCancel) {
                    callback?.onRequestAbort(task)
                } else {
                    val result = execute(task)
                    BdpLogger.i(TAG, "finish", task.url, result.isRequestSuccessful, result.message, result.contentLength)
                    // A second check after execute: if the task was cancelled mid-request, the
                    // result is dropped and abort is reported instead, and task.finish is not
                    // called.
                    if (task.isCancel) {
                        callback?.onRequestAbort(task)
                    } else {
                        task.finish()
                        callback?.onRequestFinish(result)
                    }
                }
            } catch (t: Throwable) {
                BdpLogger.e(TAG, t)
                val result = CpRequestService.innerError(
                    task.taskId, null, t, PrefetchDetail.DEFAULT.detail, 0)
                callback?.onRequestFinish(result)
            } finally {
                // Runs on every outcome (finish, abort or exception), so the cache never keeps a
                // task whose worker has ended.
                mRequestTaskCache.remove(task.taskId)
            }
        }
    }

    /**
     * The IPC path returns early. Its result comes straight from the host process, so it skips
     * debug monitoring, prefetch, cookie storage and request capture.
     */
    private fun execute(task: HttpRequestTask): HttpRequestResult {
        BdpLogger.i(TAG, "execute", task)
        val startTime = SystemClock.elapsedRealtime()
        val request = buildRequest(task)
        if (isMainProcessRequest(task)) {
            return executeIpcRequest(startTime, task, request)
        }

        if (task.extraParam.isDeveloperRequest) {
            mRemoteDebugManager.startMonitorRequest(task.taskId, request)
        }
        val prefetchResult = tryPrefetchResult(startTime, task)
        // A prefetched response is used only if it is non-null and its detail is one of these
        // three values. Otherwise a real call is made. For example, when usePrefetchCache is false
        // the detail is DEFAULT with a null response, so the request goes to the network.
        val response = if (prefetchResult.response != null
            && (prefetchResult.detail == PrefetchDetail.SUCCESS
                || prefetchResult.detail == PrefetchDetail.WAIT_RESPONSE_SUCCESS
                || prefetchResult.detail == PrefetchDetail.WAIT_RESPONSE_FAIL)) {
            prefetchResult.response
        } else {
            executeNetRequest(startTime, task, request)
        }
        // Cookies from Set-Cookie are stored before the result is built, whether the response came
        // from prefetch or from the network.
        updateDomainCookies(task, request, response)
        val result = buildResult(task, prefetchResult.detail, response)
        BdpLogger.i(TAG, "executeResult", task, prefetchResult, response)
        // For developer requests, the page timeline records the time since startTime. The monitor
        // started before the prefetch lookup is closed here with the same taskId.
        if (task.extraParam.isDeveloperRequest) {
            appContext.getService(PageTimeline::class.java)
                .firstRequestResult(response.url, SystemClock.elapsedRealtime() - startTime, response.metric)
            mRemoteDebugManager.endMonitorRequest(task.taskId, request, response)
        }
        CpRequestDebugger.captureCpRequest(request, response)
        return result
    }

    /**
     * prefetchStatus is -1 when prefetch was not requested, 1 when a qualifying prefetched
     * response was used, and 0 otherwise. The checks run in a fixed order: size or code -200
     * first, then code -104 as a timeout, then a throwable. So a 300 MB response is reported as
     * too large even if it also carries a throwable.
     */
    private fun buildResult(
        task: HttpRequestTask,
        detail: PrefetchDetail,
        response: BdpNetResponse
    ): HttpRequestResult {
        val prefetchStatus = when {
            !task.extraParam.usePrefetchCache -> -1
            detail == PrefetchDetail.SUCCESS
                    || detail == PrefetchDetail.WAIT_RESPONSE_SUCCESS
                    || detail == PrefetchDetail.WAIT_RESPONSE_FAIL -> 1
            else -> 0
        }
        return if (response.contentLength() > MAX_CONTENT_LENGTH || response.code == -200) {
            CpRequestService.exceedMaxRequestSize(task.taskId, detail.detail, prefetchStatus)
        } else if (response.code == -104) {
            CpRequestService.timeout(task.taskId, detail.detail, prefetchStatus)
        } else if (response.throwable != null) {
            CpRequestService.innerError(task.taskId, response.message, response.throwable, detail.detail, prefetchStatus)
        } else {
            HttpRequestResult(task.taskId).also {
                it.success = true
                it.statusCode = response.code
                it.message = response.message
                it.responseType = task.responseType
                it.headers =
                    CpRequestHelper.buildCpResultHeader(response.headers, response.code)
                it.extraParam.prefetchDetail = detail.detail
                it.extraParam.prefetchStatus = prefetchStatus
                // "arraybuffer" keeps the raw bytes. Every other type, including "text", decodes
                // the body to a string and reports its character count as contentLength. For an
                // arraybuffer with null bytes, data becomes an empty string and the length falls
                // back to response.contentLength().
                when (task.responseType) {
                    "text" -> {
                        it.data = RequestData(response.stringBody())
                        it.body = null
                        it.contentLength = response.stringBody().length.toLong()
                    }
                    "arraybuffer" -> {
                        it.data = if (response.bytes() != null) RequestData(response.bytes()!!) else RequestData("")
                        it.body = null
                        it.contentLength = response.bytes()?.size?.toLong() ?: response.contentLength()
                    }
                    else -> {
                        it.data = RequestData(response.stringBody())
                        it.body = null
                        it.contentLength = response.stringBody().length.toLong()
                    }
                }
                // Copies the network metric into the result's timing profile.
                it.profile.update(response.metric)
            }
        }
    }

    /**
     * The checks run in this order. The global debugger switch forces IPC. Otherwise only tasks
     * asking for host params are candidates, and they are excluded when already in the main
     * process or when the host supports common params in child processes. Next, an appId in
     * IPC_LIST means IPC. Failing that, IS_IPC_REQUEST decides, and it defaults to true. So a
     * host-params request from a child process without that support goes over IPC unless the
     * setting is explicitly false.
     */
    private fun isMainProcessRequest(task: HttpRequestTask): Boolean {
        if (CpRequestDebugger.isGlobalIpcMainRequest()) {
            return true
        }
        if (!task.extraParam.useTTNetWithHostParams) {
            // 未指定使用公参
            return false
        }

        if (ProcessUtil.isMainProcess(appContext.applicationContext)) {
            // 在小程序主进程内
            return false
        }

        val supportRequestCommonParamsInChildProcess = BdpManager.getInst().getService(BdpMiniAppService::class.java)
                .supportRequestCommonParamsInChildProcess()
        if (supportRequestCommonParamsInChildProcess) {
            return false
        }

        // 设置里配置的 IPC_LIST 包含当前 appId 时走主进程请求
        val appId: String? = appContext.appInfo.appId

        return if (SettingsDAO.getListString(appContext.applicationContext,
                Settings.BDP_REQUEST_TTNET_CONFIG,
                Settings.BdpRequestTtnetConfig.IPC_LIST
            ).contains(appId)) {
            true
        } else SettingsDAO.getBoolean(appContext.applicationContext,
            true,
            Settings.BDP_REQUEST_TTNET_CONFIG,
            Settings.BdpRequestTtnetConfig.IS_IPC_REQUEST
        )
    }

    /**
     * Uses the same predicates as header building, but keys host-cookie storage on the library
     * that actually served the response (response.libType). Both stores may be updated. The
     * mini-app jar is skipped when MiniAppCookieJar.with returns null.
     */
    private fun updateDomainCookies(
        task: HttpRequestTask,
        request: BdpNetRequest,
        response: BdpNetResponse
    ) {
        if (shouldAddHostDomainCookie(response.libType, request.url)) {
            AppLifecycleReporter.saveCookies(request.url, response.headers.setCookies)
        }

        if (shouldAddMiniAppDomainCookie(task, response.libType, request.url)) {
            MiniAppCookieJar.with(appContext)?.updateCookie(
                request.url, response.headers.setCookies)
        }
    }

    private val mRemoteDebugManager: RemoteDebugManager
        get() = mRemoteDebugManagerDelegate.value

    /**
     * The URL is rewritten first, and the header step uses the rewritten URL for cookie domain
     * matching. Connect, read and write share one timeout. The cache-control key is the appId only
     * when enableCache is set, and null otherwise.
     */
    private fun buildRequest(task: HttpRequestTask): BdpNetRequest {
        val url = CpRequestHelper.buildCpRequestUrl(appContext, task.url)
        val type = buildRequestType(task)
        val headers = buildRequestHeader(url, type, task)
        val appendHostCommonParams = shouldAddHostCommonParams(task)
        val appendBdpCommonParams = shouldAddBdpCommonParams(task)
        val appendHostSecurityParams = shouldAddHostSecurityParams()
        val timeOut = buildRequestTimeout(task)
        val bdpCache = if (task.extraParam.enableCache) appContext.appInfo.appId else null
        return BdpNetRequest.Builder(
            appContext, url,
            BdpFromSource.cp
        )
            .requestLibType(type)
            .setHeaders(headers)
            .addHostSecurityParams(appendHostSecurityParams)
            .addHostCommonParams(appendHostCommonParams)
            .addBdpCommonParams(appendBdpCommonParams)
            .connectTimeOut(timeOut)
            .readTimeOut(timeOut)
            .writeTimeOut(timeOut)
            .cacheControl(bdpCache)
            .method(task.method, buildRequestBody(task))
            .reportMonitor(true)
            .httpDns(true)
            .enableHttp2(CpRequestHelper.isEnableCpHttp2())
            .build()
    }

    /**
     * Host security params are added only for inner apps.
     */
    private fun shouldAddHostSecurityParams(): Boolean {
        return appContext.appInfo.isInnerApp()
    }

    /**
     * The global debugger switch overrides the task's withCommonParams flag.
     */
    private fun shouldAddBdpCommonParams(task: HttpRequestTask): Boolean {
        if (CpRequestDebugger.isGlobalAddBdpCommonParams()) {
            return true
        }
        return task.extraParam.withCommonParams
    }

    /**
     * The global debugger switch overrides the task's host-params flag.
     */
    private fun shouldAddHostCommonParams(task: HttpRequestTask): Boolean {
        if (CpRequestDebugger.isGlobalAddHostCommonParams()) {
            return true
        }
        return task.extraParam.useTTNetWithHostParams
    }

    /**
     * Returns null for methods that may not carry a body. Content type comes from the first header
     * named content-type, matched case-insensitively, and defaults to application/json. A missing
     * requestData sends an empty byte body.
     */
    private fun buildRequestBody(task: HttpRequestTask): BdpRequestBody? {
        if (!BdpRequestHelper.permitsRequestBody(task.method)) {
            return null
        }

        val headerList = task.header.headerList
        val contentType: String =
            headerList.firstOrNull { it.name.equals("content-type", ignoreCase = true) }?.value
                ?: "application/json"
        val rawData: ByteArray = task.requestData?.rawData ?: ByteArray(0)
        return ByteArrayRequestBody(contentType, rawData, null)
    }

    /**
     * Task headers with an empty name or value are dropped. The task's Cookie header is merged
     * with the chosen cookie sources and is replaced only when the merge is non-empty; otherwise
     * the original header stays. User-Agent and referer are always replaced, which overrides any
     * values set by the task. The appId must be non-null here.
     */
    private fun buildRequestHeader(
        url: String,
        type: BdpRequestType,
        task: HttpRequestTask
    ): BdpNetHeaders {
        val headerBuilder = BdpNetHeaders.Builder()
        val taskHeaderBuilder = task.header
        taskHeaderBuilder.headerList.forEach {
            if (it.name.isNotEmpty() && it.value.isNotEmpty()) {
                headerBuilder.addHeader(it.name, it.value)
            }
        }
        // Add custom cookie
        val headerCookie = headerBuilder.getHeader("Cookie")
        val addInnerDomainCookie = shouldAddHostDomainCookie(type, url)
        val addMiniAppDomainCookie = shouldAddMiniAppDomainCookie(task, type, url)
        val addLoginCookie = addHostLoginCookie(task)
        val mergedCookie = CpRequestHelper.mergeCpRequestCookies(
            appContext.applicationContext, appContext.appInfo.appId!!, url, headerCookie, addInnerDomainCookie,
            addMiniAppDomainCookie, addLoginCookie
        )
        if (mergedCookie != null && mergedCookie.isNotEmpty()) {
            headerBuilder.replaceHeader("Cookie", mergedCookie)
        }

        mpAppendHostCookie(task, addInnerDomainCookie, addLoginCookie, addMiniAppDomainCookie)

        // Add cloud header
        if (task.extraParam.useCloud) {
            headerBuilder.addHeader(
                appContext.getService<LiteCloudService>(LiteCloudService::class.java).requestHeader)
        }
        // Add UA
        headerBuilder.replaceHeader(
            "User-Agent", CpRequestHelper.buildRequestUserAgent(appContext))
        // Add Referer
        headerBuilder.replaceHeader(
            "referer", CpRequestHelper.buildRequestReferer(appContext))
        return headerBuilder.build()
    }

    /**
     * The global switch wins first. Host-params requests that are not developer requests always
     * get the login cookie. Otherwise all of these must hold: the URL is on an inner domain, the
     * app is an inner app, appendHostCookie is set, and the helper allows it for this appId.
     */
    private fun addHostLoginCookie(task: HttpRequestTask): Boolean {
        if (CpRequestDebugger.isGlobalAddHostLoginCookie()) {
            return true
        }
        if (task.extraParam.useTTNetWithHostParams && !task.extraParam.isDeveloperRequest) {
            return true
        }
        return NetUtil.checkDomain(
            task.url, CpRequestHelper.getInnerDomains(), false)
                && appContext.appInfo.isInnerApp() && task.extraParam.appendHostCookie &&
                CpRequestHelper.isAppendHostLoginCookie(
                    appContext.appInfo.appId!!
                )
    }

    /**
     * Requires the HOST request type and a whitelisted URL, unless the global debugger switch is
     * on.
     */
    private fun shouldAddHostDomainCookie(type: BdpRequestType, url: String): Boolean {
        if (CpRequestDebugger.isGlobalAddHostDomainCookie()) {
            return true
        }
        return type == BdpRequestType.HOST && NetBus.isWhiteUrl(url)
    }

    /**
     * Only developer requests qualify, and only when the app config enables cookie storage. A
     * missing config or cookie config gives false. The type and url arguments are not consulted.
     */
    private fun shouldAddMiniAppDomainCookie(
        task: HttpRequestTask,
        type: BdpRequestType,
        url: String
    ): Boolean {
        if (!task.extraParam.isDeveloperRequest) {
            return false
        }
        val appConfig: AppConfig? = appContext.getService(AppConfigManager::class.java).appConfig
        return appConfig?.cookieConfig?.enableStore == true
    }

    /**
     * The debugger switch or a host-params request forces HOST. Otherwise the net config service
     * chooses the type for this appId.
     */
    private fun buildRequestType(task: HttpRequestTask): BdpRequestType {
        if (CpRequestDebugger.isGlobalTTNet()) {
            return BdpRequestType.HOST
        }
        if (task.extraParam.useTTNetWithHostParams) {
            return BdpRequestType.HOST
        }
        val appbrandNetConfigService =
            BdpManager.getInst().getService(AppbrandNetConfigService::class.java)
        return appbrandNetConfigService.getTTRequestType(
            appContext.applicationContext, appContext.appInfo.appId)
    }

    /**
     * For cp requests, a task timeout in (0, 60000] is used as is. Otherwise the app config's
     * networkTimeout.request is used, capped at 60000, with 60000 when the config or value is
     * missing. For example, timeout 0 with config 90000 gives 60000, while config 5000 gives 5000.
     * inner_bundle requests use a valid task timeout or else 60000. Any other source gets 60000.
     */
    private fun buildRequestTimeout(task: HttpRequestTask): Long {
        var requestTimeout = if (task.extraParam.fromSource == BdpFromSource.cp.name) {
            if (task.extraParam.timeout > 0 && task.extraParam.timeout <= 60000) {
                task.extraParam.timeout
            } else {
                val appConfigManager = appContext.getService<AppConfigManager>(AppConfigManager::class.java)
                val appConfig: AppConfig? = appConfigManager.appConfig
                val request = appConfig?.networkTimeout?.request?.toLong()
                min(appConfig?.let {
                    request ?: DEFAULT_REQUEST_TIME_OUT
                } ?: DEFAULT_REQUEST_TIME_OUT, DEFAULT_REQUEST_TIME_OUT)
            }
        } else if (task.extraParam.fromSource == BdpFromSource.inner_bundle.name) {
            // 如果业务方传入了有效的超时时间，则使用业务方传入的超时时间
            if (0 < task.extraParam.timeout && task.extraParam.timeout <= 60000) {
                task.extraParam.timeout
            } else {
                DEFAULT_REQUEST_TIME_OUT
            }
        } else {
            DEFAULT_REQUEST_TIME_OUT
        }
        return requestTimeout
    }

    private fun tryPrefetchResult(
        startTime: Long,
        task: HttpRequestTask
    ): PreTTRequestManager.PrefetchResult {
        // When prefetch is off, the result carries DEFAULT and a null response, which sends
        // execute to the network.
        return if (!task.extraParam.usePrefetchCache) {
            PreTTRequestManager.PrefetchResult(PrefetchDetail.DEFAULT, false, false, null)
        } else {
            // 优先尝试使用预请求数据
            val prefetchResult =
                PreTTRequestManager.getFromCacheIfMatched(appContext, task)
            val response = prefetchResult.response
            if (response != null) {
                val networkMetric = response.metric
                // Overwrites the prefetched response's exeDuration with the time since this
                // request started, converted to Int.
                networkMetric?.exeDuration = (SystemClock.elapsedRealtime() - startTime).toInt()
            }
            // Reported on every prefetch lookup. The page timeline is told only on the first hit,
            // together with whether that hit had to wait for an in-flight prefetch.
            reportPrefetchHitEvent(prefetchResult.hitPrefetchCache,
                prefetchResult.prefetchCacheFirstHit,
                prefetchResult.detail.detail
            )
            if (prefetchResult.hitPrefetchCache && prefetchResult.prefetchCacheFirstHit) {
                appContext.getService(PageTimeline::class.java)
                    .prefetchFirstHit(task.url, prefetchResult.detail == PrefetchDetail.WAIT_RESPONSE_SUCCESS)
            }
            prefetchResult
        }
    }

    private fun executeIpcRequest(
        startTime: Long,
        task: HttpRequestTask,
        request: BdpNetRequest
    ): HttpRequestResult {
        // Binds the host service before the bridge call.
        ServiceBindManager.getInstance().bindHostService()
        // Copies the built headers (merged cookies, user agent, referer) and the read timeout into
        // the task, so the host process sends the same values.
        task.header.replace(request.headers.headerList)
        task.extraParam.timeout = request.readTimeOut
        var requestResult = InnerHostProcessBridge.httpRequestWithCommonParam(
            task, appContext.appInfo.schemeInfo, appContext.uniqueId)
        // A null bridge result is replaced by a result that holds only the taskId and a failure
        // message. Its other fields stay at their defaults.
        if (requestResult == null) {
            requestResult = HttpRequestResult(task.taskId)
            requestResult.message = "附加通用参数的内部网络请求失败"
        }
        // Duration is measured before the report is scheduled, so the queueing delay is not
        // counted.
        val durationTime: Long = SystemClock.elapsedRealtime() - startTime
        BdpPool.execute(BdpTask.TaskType.IO) {
            InnerEventHelper.mpRequestTtnetResult(
                appContext,
                requestResult.statusCode,
                requestResult.message,
                request.url,
                true,
                durationTime
            )
        }
        BdpLogger.i(TAG, "executeIpcRequest", task, requestResult)
        return requestResult
    }

    private fun executeNetRequest(
        startTime: Long,
        task: HttpRequestTask,
        request: BdpNetRequest
    ): BdpNetResponse {
        val call = BdpNetworkManager.with(appContext.applicationContext).newCall(request)
        // The call is attached to the task before the blocking execute, so a cancel on the task
        // can reach the running call.
        task.setCall(call)
        val response = call.execute()
        val durationTime = SystemClock.elapsedRealtime() - startTime
        BdpPool.execute(BdpTask.TaskType.IO) {
            InnerEventHelper.mpRequestTtnetResult(this.appContext,
                response.code,
                response.message,
                request.url,
                true,
                durationTime)
        }
        BdpLogger.i(TAG, "executeNetRequest", task, response)
        return response
    }

    private fun reportPrefetchHitEvent(
        prefetchCacheHit: Boolean, prefetchCacheFirstHit: Boolean,
        prefetchDetail: Int
    ) {
        // Nothing is reported unless preload recording is enabled. The booleans are sent as 1 or
        // 0.
        if (!PreloadInfoRecorder.enableRecord(this.appContext.applicationContext)) {
            return
        }

        Event.builder("mp_prefetch_request_hit", this.appContext, null, null)
            .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                override fun lazyParams() {
                    kv("prefetch_detail", prefetchDetail)
                    kv("prefetch_hit", if (prefetchCacheHit) 1 else 0)
                    kv("prefetch_first_hit", if (prefetchCacheFirstHit) 1 else 0)
                }
            })
            .flush()
    }

    /**
     * Only developer requests report. The host-cookie event is sent per request whenever a host
     * domain or login cookie was attached. The cookie-store event is sent once per instance,
     * recording whether mini-app domain cookies were on for that first request. synchronized makes
     * the check and the set atomic across concurrent IO workers.
     */
    private fun mpAppendHostCookie(
        task: HttpRequestTask, addInnerDomainCookie: Boolean,
        addLoginCookie: Boolean, addMiniAppDomainCookie: Boolean
    ) {
        if (!task.extraParam.isDeveloperRequest) {
            return
        }
        if (addInnerDomainCookie || addLoginCookie) {
            BdpPool.execute(BdpTask.TaskType.IO) {
                InnerEventHelper.mpAppendHostCookie(this.appContext, task.url,
                    "createRequestTask", addInnerDomainCookie, addLoginCookie)
            }
        }
        synchronized(this) {
            if (!hasReportMpStoreCookie) {
                hasReportMpStoreCookie = true
                BdpPool.execute(BdpTask.TaskType.IO) {
                    InnerEventHelper.mpCookieStore(this.appContext, addMiniAppDomainCookie, this.appContext.appInfo.appId ?: "")
                }
            }
        }
    }

    companion object {
        /**
         * Also the upper bound for a task-supplied timeout in buildRequestTimeout.
         */
        private const val DEFAULT_REQUEST_TIME_OUT = (60 * 1000).toLong()
    }
}
