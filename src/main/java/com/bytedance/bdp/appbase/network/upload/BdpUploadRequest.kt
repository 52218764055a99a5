/*
 * Describes one upload request with read-only fields and assembles it through a mutable Builder
 * whose setters return the builder for chaining. The post, put and method helpers set the method
 * together with the body, so the last one called decides both. build turns the header builder into
 * headers and passes every collected value to the private constructor. toString lists the fields
 * for logging, adding the app context's unique id and app id.
 */
package com.bytedance.bdp.appbase.network.upload

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.mime.FileRequestBody
import com.bytedance.bdp.appbase.network.mime.FormUrlEncodedRequestBody
import com.bytedance.bdp.appbase.network.mime.MultipartRequestBody
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import java.io.File

/**
 * 客户端上传请求
 */
class BdpUploadRequest private constructor(
        val appContext: BdpAppContext?,
        // 请求url
        val url: String,
        // http方法
        val method: String,
        // 调用方
        val from: BdpFromSource,
        // 请求体
        val body: BdpRequestBody,
        // 请求头
        val headers: BdpNetHeaders,
        // 添加HostSecurityParams
        val addHostSecurityParams: Boolean,
        // 添加HostCommonParams
        val addHostCommonParams: Boolean,
        // 添加BdpCommonParams
        val addBdpCommonParams: Boolean,
        // 请求库类型
        val requestLibType: BdpRequestType,
        // timeout
        val timeout: Long,
        // 请根据上传的文件限额设置该大小
        val maxLength: Long,
        // enableHttp2
        val enableHttp2: Boolean,
        // 任务优先级
        val priority: Int
) {
    /**
     * Only appContext and from are required. Every other field starts from the defaults below, so
     * a bare build() gives a POST with a new FormUrlEncodedRequestBody.
     */
    class Builder(
            private var appContext: BdpAppContext?,
            private var from: BdpFromSource
    ) {

        /**
         * 60 * 1000 = 60000, the starting value of timeout.
         */
        private val DEFAULT_TIMEOUT = 60 * 1000L

        private var url: String = ""
        private var method: String = "POST"
        private var body: BdpRequestBody = FormUrlEncodedRequestBody()
        /**
         * Stays HOST unless requestLibType() is called.
         */
        private var requestLibType: BdpRequestType = BdpRequestType.HOST
        /**
         * Kept as a builder so setHeaders can replace it and build() turns it into the final
         * headers.
         */
        private var headers: BdpNetHeaders.Builder = BdpNetHeaders.Builder()
        private var timeout = DEFAULT_TIMEOUT
        private var addHostCommonParams = false
        private var addHostSecurityParams = false
        private var addBdpCommonParams = false
        /**
         * HTTP/2 starts on, while the three common-param flags above start off.
         */
        private var enableHttp2 = true
        /**
         * Zero until maxLength() is called.
         */
        private var maxLength = 0L
        private var priority = 0

        fun addBdpCommonParams(addBdpCommonParams: Boolean): Builder {
            this.addBdpCommonParams = addBdpCommonParams
            return this
        }

        fun addHostCommonParams(addHostCommonParams: Boolean): Builder {
            this.addHostCommonParams = addHostCommonParams
            return this
        }

        fun addHostSecurityParams(addHostSecurityParams: Boolean): Builder {
            this.addHostSecurityParams = addHostSecurityParams
            return this
        }

        fun enableHttp2(enableHttp2: Boolean): Builder {
            this.enableHttp2 = enableHttp2
            return this
        }

        /**
         * 请根据上传的文件限额设置该大小
         */
        fun maxLength(maxLength: Long): Builder {
            this.maxLength = maxLength
            return this
        }

        /**
         * 任务优先级
         */
        fun priority(priority: Int): Builder {
            this.priority = priority
            return this
        }

        fun timeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun requestLibType(requestLibType: BdpRequestType): Builder {
            this.requestLibType = requestLibType
            return this
        }

        /**
         * 设置url
         */
        fun url(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * 设置编码格式post方法
         */
        fun post(body: MultipartRequestBody): Builder {
            this.method = "POST"
            this.body = body
            return this
        }

        /**
         * 设置编码格式post方法
         */
        fun post(name: String, contentType: String, file: File): Builder {
            // Wraps the file as the only part of a new multipart body under the given part name,
            // replacing any earlier body.
            this.method = "POST"
            this.body = MultipartRequestBody().also {
                it.addPart(name, FileRequestBody(contentType, file))
            }
            return this
        }

        /**
         * 设置为put方法
         */
        fun put(body: BdpRequestBody): Builder {
            this.method = "PUT"
            this.body = body
            return this
        }

        /**
         * 设置为put方法
         */
        fun put(contentType: String, file: File): Builder {
            this.method = "PUT"
            // Unlike the file POST, the file here is the whole body rather than a multipart part.
            this.body = FileRequestBody(contentType, file)
            return this
        }

        /**
         * 设置请求头
         */
        fun setHeaders(headers: BdpNetHeaders): Builder {
            // Replaces the whole header builder, so headers from an earlier setHeaders call are
            // discarded, not merged.
            this.headers = BdpNetHeaders.Builder(headers)
            return this
        }

        /**
         * 设置请求method
         */
        fun method(method: String, requestBody: BdpRequestBody): Builder {
            // General form of post and put: the method string is used as given, with whatever body
            // is passed.
            this.method = method
            this.body = requestBody
            return this
        }

        /**
         * 创建一个BdpUploadRequest
         */
        fun build(): BdpUploadRequest {
            // Arguments are positional. Keep them in the constructor's order, where
            // addHostSecurityParams comes before addHostCommonParams.
            return BdpUploadRequest(
                    appContext,
                    url,
                    method,
                    from,
                    body,
                    headers.build(),
                    addHostSecurityParams,
                    addHostCommonParams,
                    addBdpCommonParams,
                    requestLibType,
                    timeout,
                    maxLength,
                    enableHttp2,
                    priority
            )
        }
    }

    override fun toString(): String {
        // enableHttp2 is not printed. When appContext is null, the context part prints null for
        // both ids.
        return "BdpUploadRequest(" +
                "url='$url', " +
                "method='$method', " +
                "from=$from, " +
                "addHostSecurityParams=$addHostSecurityParams, " +
                "addHostCommonParams=$addHostCommonParams, " +
                "addBdpCommonParams=$addBdpCommonParams, " +
                "headers=$headers, " +
                "requestLibType=$requestLibType, " +
                "requestBody=$body, " +
                "timeout=$timeout, " +
                "context=(${appContext?.uniqueId}, ${appContext?.appInfo?.appId}" +
                "), " +
                "priority=$priority, " +
                "maxLength=$maxLength"
    }
}
