/*
 * Holds the outcome of one download: status code and message, headers, target file, content
 * length, any error, downloader type and metrics. Two derived checks separate a good HTTP result
 * from a file that is actually present on disk.
 */
package com.bytedance.bdp.appbase.network.download

import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric

import java.io.File
import java.net.HttpURLConnection

class BdpDownloadResponse(
    /**
     * 状态码
     */
    val code: Int,
    /**
     * 请求状态信息
     */
    val message: String,
    /**
     * 下载的目标文件
     */
    val targetFile: File?,
    /**
     * 响应消息头
     */
    val headers: BdpNetHeaders,
    /**
     * 内容长度
     */
    val contentLength: Long,
    /**
     * 请求失败或执行异常时的异常
     */
    val throwable: Throwable?,
    /**
     * 下载器类型
     */
    val libType: BdpRequestType,
    /**
     * 网络请求指标
     */
    val metric: BdpNetworkMetric
) {

    /**
     * This needs no throwable and a code from 200 (HTTP_OK) through 299. For example, 206 passes,
     * 304 fails, and 200 with a throwable also fails.
     */
    val isNetSuccessFul: Boolean
        get() = (this.throwable == null &&
                code in HttpURLConnection.HTTP_OK..299)

    /**
     * This also needs a non-null targetFile that exists when the property is read. A null file
     * gives false through the elvis, and because exists() is checked on every read, deleting the
     * file later turns the result false.
     */
    val isSuccessful: Boolean
        get() = (isNetSuccessFul
                && targetFile?.exists() ?: false)

    override fun toString(): String {
        return "BdpDownloadResponse(" +
                "code=$code, " +
                "message='$message', " +
                "targetFile=$targetFile, " +
                "headers=$headers, " +
                "contentLength=$contentLength, " +
                "throwable=$throwable, " +
                "libType=$libType, " +
                "metric=$metric" +
                ")"
    }

}
