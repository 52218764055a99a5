/*
 * Installs a remote resource into a local file through the socialbase Downloader, blocking the
 * caller until a listener callback fires or the configured timeout passes. init must run first so
 * the Downloader has the Application. pendingDownloads is shared across calls so that a second
 * install for a URL already in flight is turned away.
 */
package com.bytedance.forest.cache

import android.app.Application
import android.content.Context
import com.bytedance.forest.model.DownloadSettings
import com.bytedance.forest.model.Response2
import com.bytedance.forest.utils.ForestLog
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class DownloaderDepend : ResourceInstaller {
    private var application: Application? = null
    /**
     * Keys are source URLs with a download in flight. Values are the Int returned by download(),
     * or 0 until download() returns.
     */
    private val pendingDownloads: ConcurrentHashMap<String, Int> = ConcurrentHashMap<String, Int>()

    override fun init(application: Application) {
        this.application = application
    }

    /**
     * Looks up the downloader's record by URL and the file's parent directory and returns its
     * cacheExpierd(); ResourceDownloader treats true as a reason to download again.
     */
    override fun verifyResource(url: String, file: File): Boolean {
        return Downloader.getInstance(application).getDownloadInfo(
            url,
            file.parent
        ).cacheExpierd()
    }

    /**
     * Returns true only when onSuccessed runs before the wait ends. A cancel, pause, failure or
     * timeout gives false, and the first three append a reason to
     * response.errorInfo.downloadError.
     */
    override fun install(context: Context, sourceUrl: String, destination: File, response: Response2): Boolean {
        if (pendingDownloads.containsKey(sourceUrl)) {
            // 如果已经在下载，不要重复下载
            return false
        }
        var res = false
        val latch = CountDownLatch(1)
        // The placeholder 0 goes in before starting, so a concurrent call for the same URL is
        // rejected while download() is still being set up.
        pendingDownloads[sourceUrl] = 0
        // replace swaps in the download() result only while the entry still holds 0. If a callback
        // has already removed the key, nothing is re-added, and no stale entry blocks later
        // installs.
        pendingDownloads.replace(sourceUrl, 0,
            Downloader.with(application).url(sourceUrl).name(destination.name)
                .savePath(destination.parent).addListenerToSameTask(true)
                .deleteCacheIfCheckFailed(true).retryCount(response.request.retryCount)
                .autoSetHashCodeForSameTask(true).addTTNetCommonParam(true)
                .ttnetProtectTimeout(DownloadSettings.downloadTimeout())
                .expiredRedownload(response.request.expiredRedownload).expiredHttpCheck(true)
                .subThreadListener(object : AbsDownloadListener() {
                    override fun onSuccessed(downloadInfo: DownloadInfo?) {
                        super.onSuccessed(downloadInfo)
                        try {
                            // The first matching extra header's b() is parsed as a Long into
                            // response.version; a non-numeric value is only logged and does not
                            // fail the download.
                            downloadInfo?.extraHeaders?.find { it.a() == "x-gecko-proxy-pkgid" }?.b()
                                ?.let {
                                    response.version = it.toLong()
                                }
                        } catch (e: NumberFormatException) {
                            ForestLog.w("res-DownloaderDepend", "get version from DownloadInfo failed", e)
                        }
                        res = true
                        pendingDownloads.remove(sourceUrl)
                        latch.countDown()
                    }

                    override fun onCanceled(downloadInfo: DownloadInfo?) {
                        super.onCanceled(downloadInfo)
                        // Only a cancel marks the response for retry; a pause or failure leaves
                        // needsRetry unchanged.
                        response.needsRetry = true
                        response.errorInfo.downloadError += " -> on canceled"
                        pendingDownloads.remove(sourceUrl)
                        latch.countDown()
                    }

                    override fun onPause(downloadInfo: DownloadInfo?) {
                        super.onPause(downloadInfo)
                        response.errorInfo.downloadError += " -> on pause"
                        pendingDownloads.remove(sourceUrl)
                        latch.countDown()
                    }

                    override fun onFailed(downloadInfo: DownloadInfo?, e: BaseException?) {
                        super.onFailed(downloadInfo, e)
                        pendingDownloads.remove(sourceUrl)
                        response.errorInfo.downloadError += " -> download error: ${e?.b()}"
                        latch.countDown()
                    }

                }).download())
        // On timeout, res is still false and the URL stays in pendingDownloads until a callback
        // removes it.
        latch.await(DownloadSettings.downloadTimeout(), TimeUnit.MILLISECONDS)
        return res
    }
}
