/*
 * Downloads files for a mini app's developer code. Each call resolves the headers, cookies,
 * request type, timeout and a temp target file, queues the request with the network manager, and
 * maps the network callbacks into progress and finish results on the caller's task. On success,
 * the temp file is renamed to a name with an extension taken from the request or response. It is
 * then either saved to the caller's path through the file service or reported by its scheme path,
 * and the response cookies are stored afterward. The download directory and file service are
 * fetched from the app context on first use. Aborts reach the network manager by download id.
 */
package com.bytedance.bdp.app.miniapp.business.net.contextservice

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.net.cookie.MiniAppCookieJar
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestDebugger
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.download.BdpDownloadCallback
import com.bytedance.bdp.appbase.network.download.BdpDownloadRequest
import com.bytedance.bdp.appbase.network.download.BdpDownloadResponse
import com.bytedance.bdp.appbase.request.contextservice.CpDownloadService
import com.bytedance.bdp.appbase.service.protocol.cloud.LiteCloudService
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.SaveFileEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.NetUtil
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.net.NetBus
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService
import com.tt.miniapphost.cookie.AppLifecycleReporter
import java.io.File
import java.io.IOException
import java.util.UUID

class CpDownloadServiceImpl(appContext: BdpAppContext) : CpDownloadService(appContext) {
    /**
     * The directory sits under the context temp dir and is resolved once, on first access; both
     * the temp file and the renamed destination file live in it.
     */
    private val downloadDirPathDelegate = lazy {
        File(appContext.getService(PathService::class.java).currentContextTempDir, "tma/downloadfile/").absolutePath
    }
    private val downloadDirPath:String  by downloadDirPathDelegate
    private val fileServiceDelegate = lazy {
        appContext.getService(FileService::class.java)
    }
    private val fileService:FileService by fileServiceDelegate
    /**
     * Returns the id that queueDownload gives back, the same id later passed to operateTask;
     * outcomes arrive only through the callback.
     */
    override fun asyncDownload(downloadTask: DownloadTask): Int {

        val downloadReq = buildDownloadRequest(downloadTask)

        val callback = object : BdpDownloadCallback {
            override fun onStart(downloadId: Int) {
                BdpLogger.i(TAG, "onStart", downloadId)
            }

            override fun onCancel(downloadId: Int, request: BdpDownloadRequest) {
                BdpLogger.i(TAG, "onCancel", downloadId, request)
                downloadTask.onFinish(DownloadResult.abort(downloadId))
            }

            override fun onProgress(downloadId: Int, downloaded: Long, total: Long) {
                BdpLogger.i(TAG, "onProgress", downloadId, downloaded, total)
                // Percent is downloaded*100/total, so 50 of 200 bytes gives 25.0; a total of zero
                // or below, such as an unknown length, gives 0.
                val ds = DownloadState(downloadId, if (total > 0) (downloaded.toFloat() * 100) / (total) else 0f, downloaded, total)
                downloadTask.onProgress(ds)
            }

            override fun onFinish(downloadId: Int, request: BdpDownloadRequest, response: BdpDownloadResponse) {
                BdpLogger.i(TAG, "onFinish", downloadId, request, response)
                // -105: empty body, -202: exceeded max download size, -104: timeout
                if (response.code == -105) {
                    downloadTask.onFinish(DownloadResult.network(downloadId, "body is null"))
                } else if (response.code == -202) {
                    downloadTask.onFinish(DownloadResult.exceedMaxDownloadSize(downloadId))
                } else if (response.code == -104) {
                    downloadTask.onFinish(DownloadResult.timeout(downloadId))
                } else if (response.throwable != null) {
                    // An IOException becomes a network failure with the response message; any
                    // other throwable is passed on as a native exception.
                    if (response.throwable is IOException) {
                        downloadTask.onFinish(DownloadResult.network(downloadId, response.message))
                    } else {
                        downloadTask.onFinish(DownloadResult.nativeException(downloadId, response.throwable))
                    }
                } else {
                    // The success branch requires a target file; the !! throws if the response has
                    // none.
                    val tempFile = response.targetFile!!
                    val savedFilePath: String?
                    if (downloadTask.filePath?.startsWith(USER_FILE_PATH_SCHEMA) == true) {
                        // Only caller paths under the user-file scheme reserve space, sized by the
                        // temp file's length; if that fails, the temp file is deleted and never
                        // renamed.
                        if (!fileService.allocUserDirSpace(tempFile.length())) {
                            downloadTask.onFinish(DownloadResult.sizeTooBig(downloadId))
                            IOUtils.delete(tempFile)
                            return
                        }
                    }
                    val destFile = buildDestFile(request, response)
                    // Moves the temp file within the download directory to the extension-bearing
                    // name from buildDestFile.
                    tempFile.renameTo(destFile)
                    // With a caller path, the file is saved there and that path is reported; a
                    // save that fails fails the download. Otherwise the scheme form of the
                    // renamed file's path is reported.
                    if (!downloadTask.filePath.isNullOrEmpty()) {
                        val saveResult = fileService.saveFile(SaveFileEntity.Request(downloadTask.filePath, destFile.absolutePath))
                        if (saveResult.type != ResultType.SUCCESS) {
                            // The failure result carries error code 10401 and names the save
                            // result type in its message.
                            downloadTask.onFinish(DownloadResult(false, downloadId, null, null, null, null, null,
                                saveResult.throwable, "save file fail: ${saveResult.type}", 10401))
                            return
                        }
                        savedFilePath = downloadTask.filePath
                    } else {
                        val ps = appContext.getService(PathService::class.java)
                        savedFilePath = ps.toSchemePath(destFile.absolutePath)
                    }
                    // The result's filePath slot stays null when the caller gave no path, while
                    // savedFilePath holds either the caller path or the scheme path.
                    val downloadResult = DownloadResult(true, downloadId, response.code, if (downloadTask.filePath.isNullOrEmpty()) null else downloadTask.filePath,
                        savedFilePath, CpRequestHelper.buildCpResultHeader(response.headers, response.code), response.metric)
                    downloadTask.onFinish(downloadResult)
                    // Cookies are stored only after the finish result has been delivered to the
                    // task.
                    updateDomainCookies(downloadTask, downloadReq, response)
                }
            }
        }
        val networkManager = BdpNetworkManager.with(appContext.applicationContext)
        return networkManager.queueDownload(downloadReq, callback)
    }

    /**
     * The request type is resolved before the headers because the cookie decisions depend on it.
     * Every request comes from the cp source, has a size limit of MAX_FILE_SIZE and writes into a
     * fresh temp file. HTTP status codes are not verified.
     */
    private fun buildDownloadRequest(task: CpDownloadService.DownloadTask): BdpDownloadRequest {
        val url = CpRequestHelper.buildCpRequestUrl(appContext, task.url)
        val requestType = buildRequestType()
        val headers = buildRequestHeader(url, requestType, task)
        val addHostCommonParams = shouldAddHostCommonParams()
        val addBdpCommenParams = shouldAddBdpCommonParams()
        val addHostSecurityParams = shouldAddHostSecurityParams()
        val timeout = buildRequestTimeout(task.timeout)
        val destFile = buildTempFile()
        return BdpDownloadRequest.Builder(appContext, BdpFromSource.cp).apply {
            url(url)
            setHeaders(headers)
            requestLibType(requestType)
            addBdpCommonParams(addBdpCommenParams)
            addHostCommonParams(addHostCommonParams)
            addHostSecurityParams(addHostSecurityParams)
            timeout(timeout)
            maxLength(MAX_FILE_SIZE)
            targetFile(destFile)
            verifyHttpCode(false)
            enableHttp2(CpRequestHelper.isEnableCpHttp2())
        }.build()
    }

    /**
     * Set-Cookie values go to the host store when the host library served a whitelisted URL, and
     * to the mini app jar when cookie storage is enabled for developer requests; both can apply to
     * one response.
     */
    private fun updateDomainCookies(task: DownloadTask, downloadRequest: BdpDownloadRequest, response: BdpDownloadResponse) {
        if (shouldAddHostDomainCookie(response.libType, downloadRequest.url)) {
            AppLifecycleReporter.updateCookies(downloadRequest.url, response.headers.setCookies)
        }
        if (shouldAddMiniAppDomainCookie(task, response.libType, downloadRequest.url)) {
            // Nothing is stored when no jar is returned for this context.
            MiniAppCookieJar.with(appContext)?.updateCookie(downloadRequest.url, response.headers.setCookies)
        }
    }

    /**
     * Caller headers with an empty name or value are dropped. The caller's Cookie header is read
     * before merging, and the merged value replaces it only when it is non-empty.
     */
    private fun buildRequestHeader(url: String, type: BdpRequestType, task: CpDownloadService.DownloadTask): BdpNetHeaders {
        val headersBuilder = BdpNetHeaders.Builder()
        val headers = task.header
        for (header in headers.headerList) {
            if (header.name.isNotEmpty() && header.value.isNotEmpty()) {
                headersBuilder.addHeader(header.name, header.value)
            }
        }
        val cookies = headersBuilder.getHeader("Cookie")
        val addHostDomainCookie = shouldAddHostDomainCookie(type, url)
        val addMiniAppDomainCookie = shouldAddMiniAppDomainCookie(task, type, url)
        val addHostLoginCookie = shouldAddHostLoginCookie(task)
        // Only reports an event, and only for developer requests that add a host cookie.
        mpAppendHostCookie(task, addHostDomainCookie, addHostLoginCookie)
        val notedCookie = CpRequestHelper.mergeCpRequestCookies(appContext.applicationContext, appContext.appInfo.appId!!, url, cookies, addHostDomainCookie, addMiniAppDomainCookie, addHostLoginCookie)
        if (notedCookie != null && notedCookie.isNotEmpty()) {
            headersBuilder.replaceHeader("Cookie", notedCookie)
        }
        if (task.useCloud) {
            // Cloud requests also get the header from the lite cloud service.
            headersBuilder.addHeader(appContext.getService(LiteCloudService::class.java).requestHeader)
        }
        // User-Agent and referer are always replaced, overriding any caller values.
        headersBuilder.replaceHeader("User-Agent", CpRequestHelper.buildRequestUserAgent(appContext))
        headersBuilder.replaceHeader("referer", CpRequestHelper.buildRequestReferer(appContext))
        return headersBuilder.build()
    }

    private fun mpAppendHostCookie(task: DownloadTask, addHostDomainCookie: Boolean, addHostLoginCookie: Boolean) {
        if (!task.isDeveloperRequest) {
            return
        }
        if (!addHostDomainCookie && !addHostLoginCookie) {
            return
        }
        // The event is reported on the IO pool, so header building does not wait for it.
        BdpPool.execute(BdpTask.TaskType.IO) {
            InnerEventHelper.mpAppendHostCookie(appContext, task.url, "createDownloadTask", addHostDomainCookie, addHostLoginCookie)
        }
    }

    /**
     * The result depends only on whether the request is a developer request and on the app
     * config's cookie store flag; a missing config gives false.
     */
    private fun shouldAddMiniAppDomainCookie(task: DownloadTask, requestLibType: BdpRequestType, url: String): Boolean {
        if (!task.isDeveloperRequest) {
            return false
        }
        val config = appContext.getService(AppConfigManager::class.java).appConfig
        return (config?.cookieConfig?.enableStore ?: false)
    }

    /**
     * A global debugger switch forces true; otherwise the request must use the host library and
     * its URL must be whitelisted by NetBus.
     */
    private fun shouldAddHostDomainCookie(requestLibType: BdpRequestType, url: String): Boolean {
        if (CpRequestDebugger.isGlobalAddHostDomainCookie()) {
            return true
        }
        if (requestLibType == BdpRequestType.HOST && NetBus.isWhiteUrl(url)) {
            return true
        }
        return false
    }

    private fun shouldAddHostLoginCookie(task: DownloadTask): Boolean {
        if (CpRequestDebugger.isGlobalAddHostLoginCookie()) {
            return true
        }
        // All four must hold: the URL is on an inner domain, the app is an inner app, the task
        // asks to append host cookies, and host login cookies are enabled for this app id.
        if (NetUtil.checkDomain(task.url, CpRequestHelper.getInnerDomains(), false) && appContext.appInfo.isInnerApp() && task.appendHostCookie && CpRequestHelper.isAppendHostLoginCookie(appContext.appInfo.appId!!)) {
            return true
        }
        return false
    }

    /**
     * A global debugger switch forces the host library; otherwise the net config service chooses
     * the request type per app id.
     */
    private fun buildRequestType(): BdpRequestType {
        if (CpRequestDebugger.isGlobalTTNet()) {
            return BdpRequestType.HOST
        }
        return BdpManager.getInst().getService(AppbrandNetConfigService::class.java).getTTRequestType(appContext.applicationContext, appContext.appInfo.appId)
    }

    private fun shouldAddBdpCommonParams(): Boolean {
        return CpRequestDebugger.isGlobalAddBdpCommonParams()
    }

    private fun shouldAddHostCommonParams(): Boolean {
        return CpRequestDebugger.isGlobalAddHostCommonParams()
    }

    private fun shouldAddHostSecurityParams(): Boolean {
        return appContext.appInfo.isInnerApp()
    }

    /**
     * A positive task timeout wins, so 5000 stays 5000. Zero or a negative value falls back to the
     * app config's downloadFile timeout, or to 60000 ms if that is absent.
     */
    private fun buildRequestTimeout(timeout: Long): Long {
        if (timeout > 0) {
            return timeout
        }
        return appContext.getService(AppConfigManager::class.java).getAppConfig()?.networkTimeout?.downloadFile?.toLong() ?: 60_000L
    }

    private fun buildTempFile(): File {
        val dirFile = File(downloadDirPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // The temp file is named by the current millisecond plus a random UUID, with no extension.
        val destFileName = System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString()
        val destFile = File(dirFile, destFileName)
        // A leftover file with the same name is removed, so the download starts from an empty
        // target.
        if (destFile.exists()) {
            IOUtils.delete(destFile)
        }
        return destFile
    }

    /**
     * The extension is the text after the first dot of the last path segment, so /a/file.tar.gz
     * gives "tar.gz". Without one, each trimmed ';'-part of Content-Type is looked up in
     * MimeTypeMap, and the last match wins: "image/png; charset=utf-8" gives "png".
     */
    private fun buildDestFile(request: BdpDownloadRequest, response: BdpDownloadResponse): File {
        var ext: String? = null
        val uri = Uri.parse(request.url)
        val path = uri.path
        if (path != null) {
            val name = path.substringAfterLast('/')
            if (name.indexOf(".") >= 0) {
                ext = name.substring(name.indexOf(".") + 1)
            }
        }
        if (TextUtils.isEmpty(ext)) {
            val contentType = response.headers.getHeaderString("Content-Type")
            val split: List<String> = contentType.split(";".toRegex())
            for (mimeType in split) {
                if (mimeType.isNotEmpty()) {
                    val mimeTypeMap = MimeTypeMap.getSingleton()
                    val mimeExt = mimeTypeMap.getExtensionFromMimeType(mimeType.trim { it <= ' ' })
                    if (mimeExt != null && mimeExt.isNotEmpty()) {
                        ext = mimeExt
                    }
                }
            }
        }
        // With no extension, the name is just the current millisecond, for example 1700000000000.
        // Otherwise the extension is appended after a dot.
        val destFileName: String = if (ext.isNullOrEmpty()) {
            System.currentTimeMillis().toString()
        } else {
            String.format("%s.%s", System.currentTimeMillis().toString(), ext)
        }
        val destFile = File(downloadDirPath, destFileName)
        // Any existing file with that name is deleted before it is returned as the rename target.
        if (destFile.exists()) {
            IOUtils.delete(destFile)
        }
        return destFile
    }

    /**
     * Only the "abort" type acts; any other type is ignored. A cancel leads to the onCancel
     * callback reporting an abort.
     */
    override fun operateTask(downloadId: Int, type: String) {
        if ("abort" == type) {
            BdpNetworkManager.with(appContext.applicationContext).cancelDownload(downloadId)
        }
    }

    companion object {
        private const val TAG = "CpDownloadServiceImpl"
        /**
         * 200 MiB, or 209,715,200 bytes, passed as the request's maxLength; the finish handler
         * reports code -202 as exceeding the maximum download size.
         */
        private const val MAX_FILE_SIZE = 200 * 1024 * 1024L
        private const val USER_FILE_PATH_SCHEMA = "ttfile://user"
    }
}
