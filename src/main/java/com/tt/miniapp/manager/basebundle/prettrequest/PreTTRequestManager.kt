/*
 * Prefetches the HTTP requests declared in a mini app's config so that the app's own later
 * requests can be answered from already fetched responses. There are two ways in: on package
 * preload (main process only) the rules are parsed from app-config.json and executed one by one on
 * an IO thread, with results stored in the disk and runtime caches. On launch the rules come from
 * AppConfig, and each request that is not a duplicate runs as a PrefetchTask whose placeholder
 * response (code -100) is installed before it is queued. getFromCacheIfMatched first moves pending
 * prefetch files into PrefetchCache.runtime, then returns the first matching rule's response,
 * waiting for it if still in flight. Shared state is the two PrefetchCache instances,
 * PrefetchService.isPrefetched, the isPrefetchingOnPreload set, and locks on context.uniqueId,
 * rule lists and each list's rule collection.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.webkit.ValueCallback
import com.bytedance.bdp.app.miniapp.business.net.cookie.MiniAppCookieJar
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.BdpRequestHelper
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.mime.ByteArrayRequestBody
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.AppConfig
import com.tt.miniapp.event.Event
import com.tt.miniapp.net.NetBus
import com.tt.miniapp.preload.PreloadInfoRecorder
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService
import com.tt.miniapp.util.JsCoreUtils
import com.tt.miniapphost.report.AppLifecycleReporter
import com.tt.miniapphost.util.ProcessNameUtils
import java.io.File
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

object PreTTRequestManager {
    private const val TAG = "PreTTRequestManager"

    private const val REQUEST_TYPE = "requestType"
    /**
     * 256 * 1024 = 262144 bytes; a response body longer than this is logged to the console as a
     * fixed text instead of its content.
     */
    private const val MAX_CONTENT_LENGTH = 256 * 1024
    /**
     * Canonical paths of rule-list files whose preload prefetch is running; every access
     * synchronizes on the set itself.
     */
    private val isPrefetchingOnPreload = HashSet<String>()


    /**
     * Only evaluates PrefetchSettings.isEnable with an empty app id and ignores the Boolean it
     * returns.
     */
    fun preload(context: Context) {
        PrefetchSettings.isEnable("")
    }

    /**
     * True for null and for an object with zero keys, so both a missing "prefetches" entry and {}
     * count as empty.
     */
    internal fun isNullOrEmpty(jsonObject: JSONObject?): Boolean {
        return jsonObject == null || jsonObject.length() <= 0
    }

    /**
     * 获取预取数据
     */
    private fun updatePrefetchData(context: BdpAppContext) {
        // Loads this app's prefetch files into the runtime cache, keeping only files modified
        // within PrefetchSettings.expiredTime milliseconds, then deletes every listed file, so
        // each file is read into memory at most once.
        val appId: String = context.appInfo.appId ?: ""
        if (TextUtils.isEmpty(appId)) {
            return
        }

        // Same lock as the private prefetchOnLaunch, which calls this method while already holding
        // it; JVM monitors are reentrant, so this does not deadlock.
        synchronized(context.uniqueId) {
            //列出appid相关的所有预取文件
            val files = PrefetchFileUtil.listAllPrefetchFilesByAppId(appId)

            //判断文件是否过期
            val availableFiles = mutableListOf<File>()
            for (file in files) {
                // Example: with an expiredTime of 60000 and a file last modified 90 s ago, 90000 >
                // 60000, so the file is skipped but still deleted below.
                if (System.currentTimeMillis() - file.lastModified() <= PrefetchSettings.expiredTime) {
                    availableFiles.add(file)
                }
            }

            //将当前进程的预取数据缓存到内存中
            val runtimePrefetchCache = PrefetchCache.runtime
            for (file in availableFiles) {
                // A file that yields no rule list is skipped here and is still deleted below.
                val ruleList = PrefetchRuleList.readFromFile(file)
                ruleList?.let {
                    runtimePrefetchCache.addPrefetchRuleList(it)
                }
            }

            // Deletes expired and loaded files alike, after they have been read, so a later call
            // finds nothing to reload.
            for (file in files) {
                file.delete()
            }
        }
    }

    /**
     * 预取缓存的匹配结果
     */
    data class PrefetchResult(
        val detail: PrefetchDetail,
        val hitPrefetchCache: Boolean,//该接口是否命中预取加速
        val prefetchCacheFirstHit: Boolean,//该次接口命中数据是否为第一次命中
        val response: BdpNetResponse?
    )

    /**
     * Public launch entry: requires an app id and schema, prefetch enabled for the app, and no
     * earlier prefetch in this context. Rule parsing runs on the IO pool, and the resulting list
     * is handed to the private overload. That overload repeats the isPrefetched check under lock,
     * so two launches racing past this check still prefetch only once.
     */
    fun prefetchOnLaunch(appContext: BdpAppContext, appConfig: AppConfig) {
        val appId = appContext.appInfo.appId
        val schemaInfo = appContext.appInfo.schemeInfo
        if (appId != null && schemaInfo != null) {
            val prefetchService = appContext.getService(PrefetchService::class.java)
            val isPrefetchEnable = PrefetchSettings.isEnable(appId)
            if (!prefetchService.isPrefetched && isPrefetchEnable) {
                BdpPool.execute(BdpTask.TaskType.IO, Runnable {
                    val isInnerApp = appContext.appInfo.isInnerApp()
                    BdpLogger.d(TAG, "saveAndStartPrefetch", appId)
                    // Without an entry path no rule list is built.
                    if (TextUtils.isEmpty(appConfig.mEntryPath)) {
                        return@Runnable
                    }
                    val prefetches = appConfig.prefetches
                    val prefetchRules = appConfig.prefetchRules
                    // Nothing to prefetch when both the "prefetches" and "prefetchRules" sections
                    // are null or empty.
                    if (isNullOrEmpty(prefetches) && isNullOrEmpty(prefetchRules)) {
                        return@Runnable
                    }
                    // A missing cookie config or enableStore flag means false. The flag controls
                    // whether domain cookies are merged into prefetch headers and whether response
                    // Set-Cookie headers are stored in MiniAppCookieJar.
                    val appendDomainCookie = appConfig.cookieConfig?.enableStore ?: false
                    //创建预取规则列表
                    PrefetchRuleList.create(appContext, schemaInfo, appConfig.mEntryPath, appendDomainCookie, prefetches, prefetchRules, isInnerApp, ValueCallback<PrefetchRuleList> { prefetchRuleList: PrefetchRuleList? ->
                        if (prefetchRuleList == null) {
                            return@ValueCallback
                        }
                        prefetchOnLaunch(appContext, schemaInfo, prefetchRuleList)
                    })
                })
                // Returning here means the log line below only runs when prefetch was already done
                // or is disabled.
                return
            }
            BdpLogger.d(TAG, "Already prefetched in current process ", prefetchService.isPrefetched, " / prefetch enable ", isPrefetchEnable)
        }
    }

    /**
     * 判断是否能命中预取数据
     */
    fun getFromCacheIfMatched(appContext: BdpAppContext, requestTask: HttpRequestTask): PrefetchResult {
        // When the app id is empty or prefetch is disabled, the method returns DEFAULT with no hit
        // and no response, without touching any cache.
        val appId = appContext.appInfo.appId ?: ""
        if (TextUtils.isEmpty(appId) || !PrefetchSettings.isEnable(appId)) {
            return PrefetchResult(PrefetchDetail.DEFAULT, false, false, null)
        }

        var bdpNetResponse: BdpNetResponse? = null
        // Stays NO_PREFETCH_CONFIG when the runtime cache holds no rule lists for this app.
        var prefetchDetail: PrefetchDetail = PrefetchDetail.NO_PREFETCH_CONFIG
        //开始尝试匹配规则
        var prefetchRule: PrefetchRule? = null
        // Pulls files written by preload prefetch into memory first, so their responses can be
        // matched by this request.
        updatePrefetchData(appContext)
        val prefetchRuleLists = PrefetchCache.runtime.getPrefetchRuleLists(appId)
        if (prefetchRuleLists != null) {
            // Rebuilds the caller's task as a RequestTask so PrefetchMatcher can compare it with
            // rules. associateBy keeps the last value when a header name repeats.
            val builder = RequestTask.Builder(
                requestTask.url,
                requestTask.method
            )
            val headers = requestTask.header.headerList.associateBy({ it.name }, { it.value })
            val task =
                builder.headers(headers)
                    .data(requestTask.requestData?.stringData)
                    .responseType(requestTask.responseType)
                    .extraParam(RequestTask.ExtraParam.Builder.create()
                        .usePrefetchCache(requestTask.extraParam.usePrefetchCache)
                        .appendHostCookie(requestTask.extraParam.appendHostCookie).build())
                    .build()

            // Locks the list of lists, then each rule collection, in the same order buildRequest
            // uses, so iteration is protected against concurrent additions.
            synchronized(prefetchRuleLists) {
                //找到第一条匹配成功的规则
                for (item in prefetchRuleLists) {
                    val expired = item.isExpired()
                    val matchedRule = synchronized(item.prefetchRules) {
                        // Stops at the first rule whose detail is a success. The detail carries
                        // over between rules and lists: a rule without a response resets it to
                        // NO_PREFETCH, while a matched rule is combined with the previous detail
                        // through PrefetchDetail.maxOf.
                        item.prefetchRules.firstOrNull { rule ->
                            val prefetchResponse = rule.response
                            if (prefetchResponse == null) {
                                prefetchDetail = PrefetchDetail.NO_PREFETCH
                            } else {
                                prefetchDetail = if (expired) {//预取过期
                                    // In an expired list, only rules whose response was already
                                    // consumed are matched; unconsumed ones give NO_PREFETCH.
                                    if (prefetchResponse.isConsumed) {
                                        PrefetchDetail.maxOf(PrefetchMatcher.isMatched(rule, task), prefetchDetail)
                                    } else {
                                        PrefetchDetail.NO_PREFETCH
                                    }
                                } else {
                                    PrefetchDetail.maxOf(PrefetchMatcher.isMatched(rule, task), prefetchDetail)
                                }
                            }
                            prefetchDetail.isSuccess
                        }
                    }
                    // The first matching rule across all lists wins, and the outer loop ends.
                    if (matchedRule != null) {
                        prefetchRule = matchedRule
                        break
                    }
                }
            }
        }

        var flag = false
        var consumedCount = 0
        if (prefetchRule != null) {
            // After a match the detail is reset to PREFETCH_NO_REQUEST and stays there if the rule
            // has no response object or no inner response.
            prefetchDetail = PrefetchDetail.PREFETCH_NO_REQUEST
            val prefetchResponse = prefetchRule.response
            if (prefetchResponse != null) {
                //标记该规则已经被消费了
                prefetchResponse.onConsumed()

                val response = prefetchResponse.response
                if (response != null) {
                    consumedCount = prefetchResponse.consumedCount
                    // -100 is the placeholder code that PrefetchTask installs before its request
                    // completes, so this caller blocks in waitResponseIfNecessary for the real
                    // response.
                    if (response.code == -100) {//预取请求还未响应结束
                        bdpNetResponse = prefetchResponse.waitResponseIfNecessary()
                        if (bdpNetResponse != null && bdpNetResponse.isSuccessful()) {
                            prefetchDetail = PrefetchDetail.WAIT_RESPONSE_SUCCESS
                            flag = true
                        } else {
                            prefetchDetail = PrefetchDetail.WAIT_RESPONSE_FAIL
                        }
                    } else {
                        if (response.isSuccessful()) {
                            val bytes = response.bytes()
                            // A response with a success status still counts as PREFETCH_FAIL if
                            // its body is null or empty or it carries a throwable.
                            if (bytes == null
                                || bytes.isEmpty()
                                || response.throwable != null
                            ) {
                                prefetchDetail = PrefetchDetail.PREFETCH_FAIL
                            } else {
                                prefetchDetail = PrefetchDetail.SUCCESS
                                bdpNetResponse = response
                                flag = true
                            }
                        } else {
                            prefetchDetail = PrefetchDetail.PREFETCH_FAIL
                        }
                    }
                }
            }
        }
        // The first-hit flag needs both a hit and a consumedCount of 1. For example, a second
        // request matching the same rule sees a count of 2 and gets hitPrefetchCache true but
        // prefetchCacheFirstHit false.
        return PrefetchResult(prefetchDetail, flag, flag && consumedCount == 1, bdpNetResponse)
    }

    /**
     * Double-checked under context.uniqueId: the flag is tested again inside the lock, so only one
     * thread per context starts launch prefetch.
     */
    private fun prefetchOnLaunch(context: BdpAppContext, schemaInfo: SchemaInfo, prefetchRuleList: PrefetchRuleList) {
        val appId = context.appInfo.appId ?: return
        val prefetchService = context.getService(PrefetchService::class.java)
        val isPrefetchEnable = PrefetchSettings.isEnable(appId)
        if (!prefetchService.isPrefetched && isPrefetchEnable) {
            synchronized(context.uniqueId) {
                if (!prefetchService.isPrefetched) {
                    // Set before any work, so later unsynchronized checks in the public entry see
                    // it and skip.
                    prefetchService.isPrefetched = true
                    updatePrefetchData(context)
                    //清理预取缓存
                    PrefetchCache.runtime.clearIfNeed()

                    // The rules are copied because the list is emptied and then refilled with only
                    // the rules that actually produce a request.
                    val rules = ArrayList(prefetchRuleList.prefetchRules)
                    //这里会再重新添加
                    prefetchRuleList.prefetchRules.clear()
                    prefetchRuleList.beginRequest()
                    // The list is registered while still empty. Rules are re-added one by one, so
                    // buildRequest's duplicate scan also rejects a later rule in this same list
                    // that matches an earlier one.
                    PrefetchCache.runtime.addPrefetchRuleList(prefetchRuleList)
                    // The app version is passed to buildRequest, which forwards it as the pagePath
                    // argument used for the referer header.
                    val version: String? = context.appInfo.version
                    for (rule in rules) {
                        //这里使用内存预取缓存
                        val runtimePrefetchCache = PrefetchCache.runtime
                        val request: BdpNetRequest? = buildRequest(
                            context,
                            runtimePrefetchCache,
                            prefetchRuleList.appendDomainCookie,
                            rule,
                            schemaInfo,
                            version
                        )

                        //检测该规则与其他规则是否重复, 如果不重复就添加上
                        if (request != null) {
                            // Rules rejected by buildRequest (cannot prefetch, or duplicate) drop
                            // out of the list.
                            prefetchRuleList.prefetchRules.add(rule)
                            // The PrefetchTask constructor installs the -100 placeholder on the
                            // rule before the task is queued, so a request matched in the meantime
                            // waits instead of missing.
                            BdpPool.execute(
                                BdpTask.TaskType.IO,
                                PrefetchTask(context, request, schemaInfo.appId, prefetchRuleList.appendDomainCookie, rule)
                            )
                        }
                    }

                    // Pairs with beginRequest above.
                    prefetchRuleList.endRequest()
                }
            }
        } else {
            BdpLogger.d(TAG, "Already prefetched in current process ", prefetchService.isPrefetched, " / prefetch enable ", isPrefetchEnable)
        }
    }

    /**
     * Executes synchronously on the calling thread. The response's Set-Cookie headers are synced
     * through AppLifecycleReporter for whitelisted URLs sent with the host library type, and are
     * also stored in the app's MiniAppCookieJar when appendDomainCookie is set; both can happen
     * for one response.
     */
    private fun executeRequest(
        context: Context,
        appId: String,
        appendDomainCookie: Boolean,
        request: BdpNetRequest
    ): BdpNetResponse {
        val response = BdpNetworkManager.with(context).newCall(request).execute()

        if (addHostDomainCookie(request.requestLibType, request.url)) {
            AppLifecycleReporter.syncCookies(request.url, response.headers.setCookies)
        }

        if (appendDomainCookie) {
            MiniAppCookieJar.with(context, appId).updateCookie(request.url, response.headers.setCookies)
        }

        return response
    }

    /**
     * Preload path: runs every rule's request serially on the calling thread. It checks the disk
     * cache for duplicates and passes a null app context, so requests are built with the host
     * Application.
     */
    private fun prefetchOnPreloadPkg(context: Context, info: SchemaInfo, prefetchRuleList: PrefetchRuleList, version: String) {
        val canonicalPath = prefetchRuleList.file.canonicalPath
        synchronized(isPrefetchingOnPreload) {
            // A second preload for the same rule-list file is dropped while the first one is still
            // running; the path is released at the end of this method.
            if (isPrefetchingOnPreload.contains(canonicalPath)) {
                //如果持有相同的规则列表文件，则不执行
                return
            } else {
                isPrefetchingOnPreload.add(canonicalPath)
            }
        }

        BdpLogger.d(TAG, "start preloadPrefetch, size: " + prefetchRuleList.prefetchRules.size)
        PrefetchCache.disk.clearIfNeed()
        val appId = info.appId

        //这里不再做排重处理，由小程序拉起时决定
        prefetchRuleList.beginRequest()
        // The rule collection stays locked for the whole loop, including the network calls, so
        // matching and dedup scans on it block until all requests finish.
        synchronized(prefetchRuleList.prefetchRules) {
            for (rule in prefetchRuleList.prefetchRules) {
                val prefetchRequest = buildRequest(
                    null,
                    PrefetchCache.disk,
                    prefetchRuleList.appendDomainCookie,
                    rule,
                    info,
                    version
                )
                if (prefetchRequest != null) {
                    val response = executeRequest(
                        context,
                        appId,
                        prefetchRuleList.appendDomainCookie,
                        prefetchRequest
                    )
                    // The finished response is stored directly, with no -100 placeholder, because
                    // the request has already completed.
                    rule.response = PrefetchResponse(response)
                    BdpLogger.d("download a prefetch entity success, page is:" + prefetchRuleList.pagePath + ", appId=" + appId)
                    reportPrefetchEvent(
                        context,
                        "preload",
                        info,
                        response.code,
                        if (response.throwable != null) Log.getStackTraceString(response.throwable) else response.message ?: ""
                    )
                }
            }
        }
        prefetchRuleList.endRequest()
        prefetchRuleList.clearNullResponse()
        val appContext = MiniAppContextManager.getAppContextByAppId(appId)
        // If the app is already running in this process, the list also goes into the runtime cache
        // so its next request can match at once. The disk cache always receives it.
        if (appContext != null) {
            //同时缓存到两个地方
            PrefetchCache.runtime.addPrefetchRuleList(prefetchRuleList)
            PrefetchCache.disk.addPrefetchRuleList(prefetchRuleList, false)
        } else {
            PrefetchCache.disk.addPrefetchRuleList(prefetchRuleList, true)
        }
        synchronized(isPrefetchingOnPreload) { isPrefetchingOnPreload.remove(canonicalPath) }
    }

    /**
     * Emits an mp_prefetch_request event with the prefetch type, status code and error text, but
     * only when PreloadInfoRecorder allows recording for this context.
     */
    private fun reportPrefetchEvent(context: Context, prefetchType: String, info: SchemaInfo, statusCode: Int, errorMsg: String) {
        if (!PreloadInfoRecorder.enableRecord(context)) {
            return
        }
        Event.builder("mp_prefetch_request", null, info, null)
            .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                override fun lazyParams() {
                    kv("prefetch_type", prefetchType)
                    kv("prefetch_status_code", statusCode)
                    kv("prefetch_error", errorMsg)
                }
            }).flush()
    }

    /**
     * 只允许主进程预取规则
     */
    fun prefetchOnPreloadPkg(context: Context, schemaInfo: SchemaInfo, reader: PkgReader, innerType: Int, version: String) {
        // Runs only in the main process and only when prefetch is enabled for the app. The chain
        // moves to IO, waits for the package decoder, then parses app-config.json into a rule
        // list. Any throwable from the steps is logged by the catchJava handler instead of
        // propagating.
        if (!PrefetchSettings.isEnable(schemaInfo.appId)) {
            return
        }
        if (!ProcessNameUtils.isMainProcess(context)) {
            //只允许目标进程对规则对进行解析
            return
        }

        val chain = Chain.create<Unit>()
            .postOnIO()
            .join {
                // app-config.json is read only after decoding has finished.
                reader.waitDecoderFinish()
            }
            .map { e ->
                if (e != null) {
                    // A decoder error is rethrown so the catchJava handler below logs it.
                    throw e
                }
                //whitelist
                if (!PrefetchSettings.isWhiteSchema(schemaInfo)) {
                    // Apps whose schema is not on the whitelist are not prefetched at preload.
                    return@map
                }
                val fileData = reader.getFileData("app-config.json") ?: return@map
                // Kotlin's String(ByteArray) decodes as UTF-8.
                val json = String(fileData)
                //解析Json字符串获取规则
                val jsonObject = JSONObject(json)
                val entryPath = jsonObject.optString("entryPagePath")
                if (TextUtils.isEmpty(entryPath)) {
                    return@map
                }
                val cookieObject = jsonObject.optJSONObject("cookie")
                // A missing "cookie" object or "enableStore" key means false.
                val appendDomainCookie = (cookieObject?.optBoolean("enableStore") ?: false)
                val prefetches = jsonObject.optJSONObject("prefetches")
                val prefetchRules = jsonObject.optJSONObject("prefetchRules")
                if (isNullOrEmpty(prefetches) && isNullOrEmpty(prefetchRules)) {
                    return@map
                }
                //创建预取规则列表
                PrefetchRuleList.create(null, schemaInfo, entryPath, appendDomainCookie, prefetches, prefetchRules, innerType == 1, ValueCallback<PrefetchRuleList> { prefetchRuleList: PrefetchRuleList? ->
                    if (prefetchRuleList == null) {
                        return@ValueCallback
                    }
                    prefetchOnPreloadPkg(context, schemaInfo, prefetchRuleList, version)
                })
            }

        chain.catchJava(Throwable::class.java, ICnCall<Throwable, Unit> { t, _ -> BdpLogger.e("important_key_log", "prefetchOnPreloadPkg:" + Log.getStackTraceString(t)) })
            .start()
    }

    private fun buildRequestHeader(
        context: Context,
        type: BdpRequestType,
        prefetchRule: PrefetchRule,
        appendDomainCookie: Boolean,
        appId: String,
        pagePath: String?
    ): BdpNetHeaders {
        // Copies the rule's headers, skipping empty names and null or empty values.
        val headerBuilder = BdpNetHeaders.Builder()
        for ((key, value) in prefetchRule.headers) {
            if (key.isNotEmpty() && !(value == null || value.isEmpty())) {
                headerBuilder.addHeader(key, value)
            }
        }
        val existCookie = headerBuilder.getHeader("Cookie")
        val appendHostCookie = addHostDomainCookie(type, prefetchRule.url)
        val hasUseCookieByOwn = prefetchRule.hostCookie.isNotEmpty()
        // Merges cookies from the existing Cookie header, the host domain (when
        // addHostDomainCookie holds), the app's domain store (when appendDomainCookie is set) and
        // the rule's own hostCookie; the result is added only if it is non-empty.
        val cpCookies = CpRequestHelper.mergeCpRequestCookies(context, appId, prefetchRule.url, existCookie, appendHostCookie, appendDomainCookie, hasUseCookieByOwn)
        if (!(cpCookies == null || cpCookies.isEmpty())) {
            headerBuilder.addHeader("Cookie", cpCookies)
        }
        // 统一设置referer和user-agent
        headerBuilder.replaceHeader("referer", CpRequestHelper.buildRequestReferer(appId, pagePath))
        headerBuilder.replaceHeader("User-Agent", CpRequestHelper.buildRequestUserAgent(null))
        return headerBuilder.build()
    }

    private fun buildRequestBody(prefetchRule: PrefetchRule): BdpRequestBody? {
        val method: String? = prefetchRule.method
        // Methods that do not permit a body get none; a null method is treated as GET.
        if (!BdpRequestHelper.permitsRequestBody(method ?: "GET")) {
            return null
        }
        //header名不区分大小写匹配content-type
        var contentType = prefetchRule.headers.entries.firstOrNull { it.key.equals("content-type", ignoreCase = true) }?.value
        val data: String? = prefetchRule.data
        val content: ByteArray = if (data != null) BdpRequestHelper.convertToBytes(data) else ByteArray(0)
        // A missing data string gives an empty body, and a missing content type is passed as an
        // empty string.
        return ByteArrayRequestBody(contentType ?: "", content, null)
    }

    /**
     * 宿主domain加入webview的cookie
     */
    private fun addHostDomainCookie(bdpRequestType: BdpRequestType?, url: String): Boolean {
        // True only for the HOST request library type and a URL whitelisted by NetBus. It decides
        // both cookie merging into requests and cookie syncing from responses.
        return bdpRequestType == BdpRequestType.HOST && NetBus.isWhiteUrl(url)
    }

    /**
     * 构建预取请求
     * [appContext] 为空时使用宿主的Application
     */
    private fun buildRequest(
        appContext: BdpAppContext?,
        prefetchCache: PrefetchCache,
        appendDomainCookie: Boolean,
        prefetchRule: PrefetchRule,
        schemaInfo: SchemaInfo,
        version: String?
    ): BdpNetRequest? {
        // Returns null when the rule cannot be prefetched or an equivalent rule is already in the
        // given cache; otherwise it builds a prefetch request with HTTP DNS on, HTTP/2 per
        // CpRequestHelper, and no host common params.
        if (!prefetchRule.canPrefetch) {
            return null
        }

        //检测是否已经存在相同规则的数据了，如果存在了就跳过
        val ruleKey: String? = prefetchRule.url
        val build = RequestTask.Builder(
            ruleKey,
            prefetchRule.method!!
        ).headers(prefetchRule.headers)
            .data(prefetchRule.data)
            .responseType(prefetchRule.responseType)
            .extraParam(RequestTask.ExtraParam.Builder.create().usePrefetchCache(true).appendHostCookie(prefetchRule.appendHostCookie()).build())
            .build()
        val prefetchRuleLists = prefetchCache.getPrefetchRuleLists(schemaInfo.appId)
        if (prefetchRuleLists != null) {
            //列表检测
            synchronized(prefetchRuleLists) {
                for (item in prefetchRuleLists) {
                    //规则检测
                    synchronized(item.prefetchRules) {
                        for (prefetchedRule in item.prefetchRules) {
                            // The keys are compared first, as a cheap filter, before the full
                            // matcher runs.
                            val same: Boolean = prefetchRule.key == prefetchedRule.key
                            if (same) {
                                if (PrefetchMatcher.isMatched(prefetchRule, build).isSuccess) {
                                    return null
                                }
                            }
                        }
                    }
                }
            }
        }

        // Falls back to the host Application when no app context is given, as on the preload path.
        val context = appContext?.applicationContext
            ?: BdpManager.getInst().getService(BdpContextService::class.java).hostApplication

        val appbrandNetConfigService = BdpManager.getInst().getService(AppbrandNetConfigService::class.java)
        // The request library type depends on the app and decides header cookies and cookie
        // syncing.
        val type = appbrandNetConfigService.getTTRequestType(context, schemaInfo.appId)

        val bdpNetHeaders = buildRequestHeader(context, type, prefetchRule, appendDomainCookie, schemaInfo.appId, version)
        val bdpRequestBody: BdpRequestBody? = buildRequestBody(prefetchRule)

        return BdpNetRequest.Builder(appContext, prefetchRule.url, BdpFromSource.prefetch)
            .requestLibType(type)
            .setHeaders(bdpNetHeaders)
            .httpDns(true)
            .enableHttp2(CpRequestHelper.isEnableCpHttp2())
            .addHostCommonParams(false)
            .method(prefetchRule.method ?: "GET", bdpRequestBody)
            .build()
    }

    private class PrefetchTask(
        appContext: BdpAppContext,
        val request: BdpNetRequest,
        val appId: String,
        val appendDomainCookie: Boolean,
        val prefetchRule: PrefetchRule
    ) : Runnable {
        /**
         * Held weakly, so a queued task does not keep a destroyed app context alive.
         */
        private val appContextRef = WeakReference(appContext)

        /**
         * Runs in the constructor, on the thread that creates the task, so the rule already has a
         * -100 response before run() starts.
         */
        init {
            // -100 表示预取请求还未响应
            val prefetchResponse = BdpNetResponse(
                -100, "",
                request.url,
                BdpNetHeaders.empty,
                null,
                null,
                request.requestLibType,
                BdpNetworkMetric(),
                mapOf()
            )
            this.prefetchRule.response = PrefetchResponse(prefetchResponse)
        }

        override fun run() {
            val appContext = appContextRef.get()
            // With the context gone, no request is sent; the placeholder response is released
            // through unlock instead of being replaced.
            if (appContext == null) {
                BdpLogger.w(TAG, "appContext destroyed...")
                prefetchRule.response?.unlock()
                return
            }
            console(appContext, "start prefetch..." + request.url)
            val jsonObject = JSONObject()
            jsonObject.put("url", request.url)
            jsonObject.put("prefetch", prefetchRule)
            jsonObject.put("timeStamp", System.currentTimeMillis())

            val response = executeRequest(appContext.applicationContext, appId, appendDomainCookie, request)

            try {
                // Reads the body before the response is published to the rule; a read failure is
                // ignored so the response is still delivered.
                response.bytes()
            } catch (throwable: Throwable) {
                //忽略读取响应内容时的异常
            }

            // Replaces the -100 placeholder, which is what getFromCacheIfMatched waits on.
            prefetchRule.onNetworkResponse(PrefetchResponse(response))

            try {
                // The console entry gets the body as text if it is at most 262144 bytes, a fixed
                // note if it is larger, or the stack trace if the request failed.
                if (response.throwable == null && response.bytes() != null) {
                    val bytes = response.bytes()
                    if (bytes!!.size <= MAX_CONTENT_LENGTH) {
                        jsonObject.put("data", response.stringBody())
                    } else {
                        jsonObject.put("data", "max length data")
                    }
                } else {
                    jsonObject.put("data", "error:" + Log.getStackTraceString(response.throwable))
                }

                val schemeInfo: SchemaInfo? = appContext.appInfo.schemeInfo
                // The launch event is reported only when the app has schema info.
                if (schemeInfo != null) {
                    reportPrefetchEvent(
                        appContext.applicationContext,
                        "launch",
                        schemeInfo,
                        response.code,
                        if (response.throwable != null) Log.getStackTraceString(response.throwable) else response.message ?: ""
                    )
                }
            } catch (e: Throwable) {
                // Errors while logging or reporting are caught so the console output below still
                // happens.
                BdpLogger.e(TAG, e)
            }
            console(appContext, jsonObject)
        }

        /**
         * Wraps data as a single {"method":"log","msg":data} entry in an array, logs it, and sends
         * it to the app's vConsole through JsCoreUtils.
         */
        fun console(appContext: BdpAppContext, data: Any) {
            val trace = JSONArray()
            val log = JSONObject()
            try {
                log.put("method", "log")
                log.put("msg", data)
                trace.put(log)
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
            }
            BdpLogger.d(TAG, trace)
            appContext.getService(JsCoreUtils::class.java).sendVConsole(trace)
        }

    }
}
