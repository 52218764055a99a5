/*
 * Opens a network stream for a package URL and returns it with the content length the server
 * reports. create picks the transport from the "type" value of the "bdp_streamload_config"
 * setting. A value of 1 goes through BdpNetworkManager, and any other value uses the shared OkHttp
 * stream client. Both paths turn a failed response into an exception that carries a download-flow
 * network error code, closing what they opened before throwing. The returned stream is left open
 * for the caller to close.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.content.Context

import com.bytedance.bdp.appbase.errorcode.Flow
import com.bytedance.bdp.appbase.errorcode.NetErrorUtil
import com.bytedance.bdp.appbase.meta.impl.errorcode.ErrorCodeUtil
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils.DecodeException
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetworkManager
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.StreamLoaderUtils
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper

import java.io.InputStream

import okhttp3.Request
import okhttp3.Response

/**
 * description: 小程序包流工厂
 */

object PkgStreamFactory {
    // 流下载方式：1 为 ttnet，其他为 okhttp
    private val pkgUrlLoaderTypeLazy: Int by lazy {
        // The lazy delegate reads the setting only once, so later changes to it do not switch the
        // transport while the process lives.
        val config = BdpInnerSettingsHelper.getSettings("bdp_streamload_config")
        // A missing setting or a missing "type" key gives 0, which selects OkHttp.
        config?.optInt("type", 0)
            ?: 0
    }

    private val pkgUrlLoaderType: Int
        get() = pkgUrlLoaderTypeLazy

    // 创建inputStream
    @JvmStatic
    fun create(context: Context, pkgUrl: String): PkgResponse {
        // For example, type 1 picks the TTNet path, while type 0 or 2 falls through to OkHttp.
        return if (
            1 == pkgUrlLoaderType
        ) {
            createTTNetStream(context, pkgUrl)
        } else {
            // 默认okhttp
            createOkHttpStream(context, pkgUrl)
        }
    }


    /**
     * 返回 InputStream 和 服务返回的 content-length
     */
    data class PkgResponse(val inputStream: InputStream, val contentLength: Long)

    /**
     * 用ttnet方式下载
     * @param context 上下文
     * @param pkgUrl 流下载URL
     * @return
     */
    @JvmStatic
    fun createTTNetStream(context: Context, pkgUrl: String): PkgResponse {
        /**
         * This is a GET with the BDP and host common params turned off and a streaming response
         * asked for.
         */
        val ttnetRequest: BdpNetRequest = BdpNetRequest.Builder(pkgUrl, BdpFromSource.stream)
                .addBdpCommonParams(false)
                .addHostCommonParams(false)
                .responseStreaming(true)
                .requestLibType(BdpRequestType.HOST)
                .get()
                .build()
        /**
         * execute runs the call synchronously on the calling thread.
         */
        val ttnetResponse = BdpNetworkManager.with(context).newCall(ttnetRequest).execute()
        val body = ttnetResponse.body
        /**
         * A non-success status and a missing body are both treated as failures.
         */
        if (!ttnetResponse.isSuccessful() || body == null) {
            // NetErrorUtil maps the HTTP code and message to a download error code, and a null
            // message becomes an empty string.
            val netCode = ErrorCodeUtil.getNetCode(
                Flow.Download,
                NetErrorUtil.getHttpCode(
                    context,
                    ttnetResponse.code,
                    ttnetResponse.message ?: ""
                )
            )
            // The body, when present, is closed before the throw so the connection is released.
            body?.safeClose()
            // This path throws DecodeException, while the OkHttp path throws ReaderException, so
            // callers must handle both.
            throw DecodeException(
                netCode,
                "statusCode: ${ttnetResponse.code}" + "url: $pkgUrl"
            )
        }

        /**
         * The body is handed out uncopied as the stream.
         */
        return PkgResponse(body as InputStream, ttnetResponse.contentLength())
    }

    /**
     * 用okhttp方式下载
     * @param context 上下文
     * @param pkgUrl 文件URL
     * @return
     */
    @JvmStatic
    fun createOkHttpStream(context: Context, pkgUrl: String): PkgResponse {
        // 使用 get 方式
        val client = StreamLoaderUtils.sOkHttpStreamDownloadClient.newBuilder().build()
        // This is a plain GET with no extra headers.
        val request = Request.Builder()
            .url(pkgUrl)
            .build()
        val response: Response? = client.newCall(request).execute()
        if (response == null || !response.isSuccessful || response.body == null) {
            // -1 stands in for the status when no response object exists.
            val code = response?.code ?: -1
            val netCode = ErrorCodeUtil.getNetCode(
                Flow.Download,
                NetErrorUtil.getHttpCode(context, code, response?.message ?: "")
            )
            // The response is closed before throwing so its connection is released.
            response?.close()
            throw ReaderException(
                netCode,
                "statusCode: $code" + "url: $pkgUrl"
            )
        }
        // The body's source is exposed as a stream, and OkHttp reports -1 for contentLength when
        // the length is unknown.
        return PkgResponse(response.body!!.source().inputStream(), response.body!!.contentLength())
    }
}
