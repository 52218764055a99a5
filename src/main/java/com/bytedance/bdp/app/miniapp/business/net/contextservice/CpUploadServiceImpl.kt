/*
 * Turns a mini app upload task into a multipart POST request, queues it on the network manager,
 * and sends start, progress, cancel and finish events back through the task's callbacks.
 * uploadFile builds the whole request before queueing it: the rewritten URL, the request library
 * type, headers with merged cookies, the parameter flags, the timeout, and a body holding the form
 * fields plus the file. On finish, a timeout code or a throwable becomes an error result.
 * Otherwise the success result is delivered first, and then the image MD5 check, the cookie
 * write-back and the debugger capture run in that order. operateTask only acts on "abort",
 * cancelling by the id that uploadFile returned.
 */
package com.bytedance.bdp.app.miniapp.business.net.contextservice

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.net.cookie.MiniAppCookieJar
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestDebugger
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.mime.FileRequestBody
import com.bytedance.bdp.appbase.network.mime.MultipartRequestBody
import com.bytedance.bdp.appbase.network.upload.BdpUploadCallback
import com.bytedance.bdp.appbase.network.upload.BdpUploadRequest
import com.bytedance.bdp.appbase.request.contextservice.CpUploadService
import com.bytedance.bdp.appbase.service.protocol.cloud.LiteCloudService
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.ImageUtil
import com.bytedance.bdp.bdpbase.util.MimeTypeUtil
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.bytedance.bdp.network.request.ImageMd5VerifyRequester
import com.bytedance.bdp.network.request.PostDataMap
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import com.tt.miniapp.AppConfig
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.net.NetBus
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService
import com.tt.miniapphost.util.AppLifecycleReporter
import java.io.File
import java.io.IOException

class CpUploadServiceImpl(appContext: BdpAppContext) : CpUploadService(appContext) {

    private val TAG = "CpUploadServiceImpl"

    /**
     * Resolved from the app context on first use. It maps the task's virtual file path to a real
     * path, both when building the body and when reporting a successful result.
     */
    private val mPathServiceDelegate = lazy { appContext.getService(PathService::class.java) }
    private val mPathService: PathService
        get() = mPathServiceDelegate.value

    /**
     * Returns the id assigned by queueUpload. The same id reaches every callback and is what
     * operateTask expects. All header and cookie decisions are fixed here, at queue time, not when
     * the response arrives.
     */
    override fun uploadFile(uploadTask: UploadTask): Int {
        val uploadRequest = buildUploadRequest(uploadTask)
        val callback = object : BdpUploadCallback {
            override fun onStart(taskId: Int) {
                BdpLogger.i(TAG, "onStart", taskId)
            }

            override fun onCancel(taskId: Int, request: BdpUploadRequest) {
                BdpLogger.i(TAG, "onCancel", taskId)
                // A cancel is reported through onFinish as an abort result, so the caller gets a
                // finish event for cancelled tasks as well.
                uploadTask.onFinish.invoke(UploadResult.abort(taskId))
            }

            override fun onProgress(taskId: Int, current: Long, total: Long) {
                // Multiplying before dividing keeps integer precision: current 512 and total 2048
                // give 51200 / 2048 = 25.
                val percentage = ((100 * current) / total).toInt()
                BdpLogger.i(TAG, "onProgress", percentage, current, total)
                uploadTask.onProgress.invoke(UploadState(taskId, percentage, current, total))
            }

            override fun onFinish(taskId: Int, request: BdpUploadRequest, bdpNetResponse: BdpNetResponse) {
                BdpLogger.i(TAG, "onFinish", taskId, bdpNetResponse)
                // Branches are checked in order, so a response with code -104 is reported as a
                // timeout even if it also carries a throwable.
                when {
                    // -104 is the response code of a timed-out request
                    bdpNetResponse.code == -104 -> {
                        uploadTask.onFinish.invoke(UploadResult.timeout(taskId))
                    }
                    bdpNetResponse.throwable != null -> {
                        // An IOException becomes a network result carrying only the message. Any
                        // other throwable is passed on with its message as a native exception.
                        if (bdpNetResponse.throwable is IOException) {
                            uploadTask.onFinish.invoke(UploadResult.network(taskId, bdpNetResponse.message))
                        } else {
                            uploadTask.onFinish.invoke(UploadResult.nativeException(taskId, bdpNetResponse.throwable, bdpNetResponse.message))
                        }
                    }
                    else -> {
                        val filePath = mPathService.toRealPath(uploadTask.filePath)
                        // Marked successful whatever the HTTP status. The status code, string body
                        // and metric are passed through for the caller to judge.
                        val uploadResult = UploadResult(true, taskId, bdpNetResponse.code, filePath, bdpNetResponse.stringBody(), bdpNetResponse.metric)
                        uploadTask.onFinish.invoke(uploadResult)
                        // These steps run after the caller already has its result.
                        // verifyUploadFile and mpAppendHostCookie move their work to the IO pool.
                        verifyUploadFile(appContext, uploadTask, filePath)
                        // The library type read from the response, not the one requested, decides
                        // whether host cookies are written back.
                        updateDomainCookies(uploadTask, uploadRequest, bdpNetResponse)
                        CpRequestDebugger.captureCpRequest(uploadRequest, bdpNetResponse)
                    }
                }
            }
        }
        return BdpNetworkManager.with(appContext.applicationContext).queueUpload(uploadRequest, callback)
    }

    /**
     * A positive task timeout wins. Otherwise the app config's upload timeout is used when
     * networkTimeout exists, else 60000 ms. For example, a task timeout of 0 with a config value
     * of 30000 yields 30000.
     */
    private fun buildRequestTimeout(timeout: Long): Long {
        if (timeout > 0) {
            return timeout
        }
        val appConfig = appContext.getService(AppConfigManager::class.java).appConfig
        appConfig?.networkTimeout?.run {
            return uploadFile.toLong()
        }
        return 60000 // 60s
    }

    /**
     * The global debug switch forces the host library. Otherwise the net config service chooses
     * per app id.
     */
    private fun buildRequestType(): BdpRequestType {
        if (CpRequestDebugger.isGlobalTTNet()) {
            return BdpRequestType.HOST
        }
        return BdpManager.getInst().getService(AppbrandNetConfigService::class.java).getTTRequestType(appContext.applicationContext, appContext.appInfo.appId)
    }

    /**
     * Security parameters are added only for inner apps.
     */
    private fun shouldAddHostSecurityParams(): Boolean {
        return appContext.appInfo.isInnerApp()
    }

    /**
     * Depends only on the global debug switch; the task is not read.
     */
    private fun shouldAddHostCommonParams(task: UploadTask): Boolean {
        if (CpRequestDebugger.isGlobalAddHostCommonParams()) {
            return true
        }
        return false
    }

    /**
     * Depends only on the global debug switch; the task is not read.
     */
    private fun shouldAddBdpCommonParams(task: UploadTask): Boolean {
        if (CpRequestDebugger.isGlobalAddBdpCommonParams()) {
            return true
        }
        return false
    }

    /**
     * Apart from the debug switch, all four must hold: the URL is in an inner domain, the app is
     * inner, the task asks for the host cookie, and the helper allows it for this app id.
     */
    private fun shouldAddHostLoginCookie(task: UploadTask): Boolean {
        if (CpRequestDebugger.isGlobalAddHostLoginCookie()) {
            return true
        }
        if (NetUtil.checkDomain(task.url, CpRequestHelper.getInnerDomains(), false)) {
            return appContext.appInfo.isInnerApp() && task.extraParams.appendHostCookie && CpRequestHelper.isAppendHostLoginCookie(appContext.appInfo.appId!!)
        }
        return false
    }

    /**
     * True when the request goes through the host library and the URL passes the NetBus whitelist.
     * The same test is run again after the response, in updateDomainCookies.
     */
    private fun addHostDomainCookie(requestType: BdpRequestType, urlForRequest: String): Boolean {
        if (CpRequestDebugger.isGlobalAddHostDomainCookie()) {
            return true
        }
        return requestType == BdpRequestType.HOST && NetBus.isWhiteUrl(urlForRequest)
    }

    /**
     * Only developer requests qualify, and only when the app config enables cookie storage. A
     * missing config counts as false. The request type and URL are not consulted.
     */
    private fun addMiniAppDomainCookie(task: UploadTask, requestType: BdpRequestType, urlForRequest: String): Boolean {
        if (!task.extraParams.isDeveloperRequest) {
            return false
        }
        return appContext.getService(AppConfigManager::class.java).appConfig?.cookieConfig?.enableStore ?: false
    }

    /**
     * Task headers are copied first, so a developer-supplied Cookie header can be merged. If the
     * merge yields nothing, that header stays untouched. User-Agent and referer are replaced last,
     * overriding any task value.
     */
    private fun buildRequestHeader(urlForRequest: String, requestType: BdpRequestType, task: UploadTask): BdpNetHeaders {
        val headerBuilder = BdpNetHeaders.Builder()
        task.header?.run {
            keys()?.forEach {
                headerBuilder.addHeader(it, task.header?.optString(it) ?: "")
            }
        }
        val existCookies = headerBuilder.getHeader("Cookie")
        val addHostDomainCookie = addHostDomainCookie(requestType, urlForRequest)
        val miniAppDomainCookie = addMiniAppDomainCookie(task, requestType, urlForRequest)
        val shouldAddHostLoginCookie = shouldAddHostLoginCookie(task)
        val mergedCookies = CpRequestHelper.mergeCpRequestCookies(appContext.applicationContext, appContext.appInfo.appId!!, urlForRequest,
                existCookies, addHostDomainCookie, miniAppDomainCookie, shouldAddHostLoginCookie)
        if (mergedCookies != null && mergedCookies.isNotEmpty()) {
            headerBuilder.replaceHeader("Cookie", mergedCookies)
        }
        // Reports the cookie additions using the same flags that drove the merge.
        mpAppendHostCookie(task, addHostDomainCookie, shouldAddHostLoginCookie)
        if (task.extraParams.useCloud) {
            headerBuilder.addHeader(appContext.getService(LiteCloudService::class.java).requestHeader)
        }
        headerBuilder.replaceHeader("User-Agent", CpRequestHelper.buildRequestUserAgent(appContext))
        headerBuilder.replaceHeader("referer", CpRequestHelper.buildRequestReferer(appContext))
        return headerBuilder.build()
    }

    /**
     * Form fields with empty values are skipped. The file part goes last under task.name, with its
     * MIME type taken from the real file.
     */
    private fun buildRequestBody(task: UploadTask): MultipartRequestBody {
        val multipartBody = MultipartRequestBody()
        task.formData?.run {
            keys()?.forEach {
                val value = task.formData?.optString(it)
                if (value != null && value.isNotEmpty()) {
                    multipartBody.addPart(it, value)
                }
            }
        }
        // Resolves the path again at build time, so the file is read from its real location.
        val file = File(mPathService.toRealPath(task.filePath))
        val mimeType = MimeTypeUtil.getMimeType(file)
        multipartBody.addPart(task.name, FileRequestBody(mimeType, file) as BdpRequestBody)
        return multipartBody
    }

    private fun buildUploadRequest(task: UploadTask): BdpUploadRequest {
        // The rewritten URL is built first because the cookie decisions and the whitelist check in
        // buildRequestHeader run against it.
        val urlForRequest = CpRequestHelper.buildCpRequestUrl(appContext, task.url)
        val requestType = buildRequestType()
        val headers = buildRequestHeader(urlForRequest, requestType, task)
        val addHostCommonParams = shouldAddHostCommonParams(task)
        val addBdpCommonParams = shouldAddBdpCommonParams(task)
        val addHostSecurityParams = shouldAddHostSecurityParams()
        val timeout = buildRequestTimeout(task.extraParams.timeout)
        val requestBody = buildRequestBody(task)
        return BdpUploadRequest.Builder(appContext, BdpFromSource.cp)
                .url(urlForRequest)
                .requestLibType(requestType)
                .setHeaders(headers)
                .addHostSecurityParams(addHostSecurityParams)
                .addHostCommonParams(addHostCommonParams)
                .addBdpCommonParams(addBdpCommonParams)
                .timeout(timeout)
                .post(requestBody)
                .enableHttp2(false)
                .build()
    }

    /**
     * Writes the response's Set-Cookie values to the host cookie store, the mini app cookie jar,
     * or both. It applies the same rules used when the request was sent.
     */
    private fun updateDomainCookies(task: UploadTask, request: BdpUploadRequest, bdpNetResponse: BdpNetResponse) {
        if (addHostDomainCookie(bdpNetResponse.libType, request.url)) {
            AppLifecycleReporter.updateHostCookies(request.url, bdpNetResponse.headers.setCookies)
        }
        if (addMiniAppDomainCookie(task, bdpNetResponse.libType, request.url)) {
            MiniAppCookieJar.with(appContext)?.updateCookie(request.url, bdpNetResponse.headers.setCookies)
        }
    }

    /**
     * Nothing is reported for non-developer requests, or when neither host cookie kind was added.
     */
    private fun mpAppendHostCookie(task: UploadTask, addHostDomainCookie: Boolean, addHostLoginCookie: Boolean) {
        if (!task.extraParams.isDeveloperRequest) {
            return
        }
        if (!addHostDomainCookie && !addHostLoginCookie) {
            return
        }
        BdpPool.execute(BdpTask.TaskType.IO) {
            InnerEventHelper.mpAppendHostCookie(appContext, task.url, "createUploadTask", addHostDomainCookie, addHostLoginCookie)
        }
    }

    /**
     * Any operateType other than "abort" is ignored.
     */
    override fun operateTask(taskId: Int, operateType: String) {
        if (operateType == "abort") {
            BdpNetworkManager.with(appContext.applicationContext).cancelUpload(taskId)
        }
    }

    /**
     * Runs only for developer requests. On an IO thread, for image files, it asks FileService for
     * the MD5 and sends the digest with task.name to the verify requester. A null digest is sent
     * as "".
     */
    private fun verifyUploadFile(context: BdpAppContext, task: UploadTask, filePath: String) {
        if (!task.extraParams.isDeveloperRequest) {
            return
        }
        BdpPool.execute(BdpTask.TaskType.IO) {
            if (ImageUtil.isImageFile(filePath)) {
                val fileInfoList = context.getService(FileService::class.java)
                        .getFileInfo(GetFileInfoEntity.Request(filePath, GetFileInfoEntity.FileType.FILE, "md5"))
                        .fileInfoList
                fileInfoList?.firstOrNull()?.run {
                    val md5 = HashMap<String, String>()
                    md5["md5"] = digest ?: ""
                    md5["name"] = task.name
                    ImageMd5VerifyRequester(context).requestImageMd5Verify(PostDataMap(md5)).start()
                }
            }
        }
    }
}
