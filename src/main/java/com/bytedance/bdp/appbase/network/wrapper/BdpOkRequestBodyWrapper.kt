/*
 * Adapts a BdpRequestBody into an OkHttp RequestBody, so that OkHttp reads its length, content
 * type and bytes straight from the wrapped body.
 */
package com.bytedance.bdp.appbase.network.wrapper

import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * 描述: Okhttp 的RequestBody转换包装类
 */
class BdpOkRequestBodyWrapper(private val requestBody: BdpRequestBody) : RequestBody() {
    /**
     * 获取Body的字节长度值
     */
    override fun contentLength(): Long {
        return requestBody.length()
    }

    /**
     * 获取内容类型
     */
    override fun contentType(): MediaType? {
        // A content type that OkHttp cannot parse becomes null instead of throwing.
        return requestBody.contentType().toMediaTypeOrNull()
    }

    /**
     * 写入缓存
     */
    override fun writeTo(sink: BufferedSink) {
        // The body writes into the sink through the sink's OutputStream view.
        requestBody.writeTo(sink.outputStream())
    }
}
