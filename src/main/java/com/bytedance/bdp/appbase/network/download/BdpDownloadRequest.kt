/*
 * Describes one download as a fixed set of values that can only be created through the nested
 * Builder, because the constructor is private. The Builder starts from defaults, and each setter
 * overwrites one field and returns the same Builder so calls can be chained. build copies the
 * current values and turns the header builder into a finished header set. The Builder keeps its
 * state after build, so calling build again produces another request with the same settings.
 */
package com.bytedance.bdp.appbase.network.download

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpFromSource
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody

import java.io.File

/**
 * Every instance comes from Builder.build, which fills all sixteen values in the order of this
 * parameter list.
 */
class BdpDownloadRequest private constructor(
    val appContext: BdpAppContext?,
    val url: String,
    val targetFile: File?,
    val from: BdpFromSource,
    val body: BdpRequestBody?,
    val headers: BdpNetHeaders,
    val addHostSecurityParams: Boolean,
    val addHostCommonParams: Boolean,
    val addBdpCommonParams: Boolean,
    val requestLibType: BdpRequestType,
    val timeout: Long,
    val maxLength: Long,
    val md5: String?,
    val verifyHttpCode: Boolean,
    val enableHttp2: Boolean,
    val priority: Int
) {

    /**
     * appContext and from are the only values that must be given up front. Everything else has a
     * default: an empty url, no target file, body or md5, the HOST request type, none of the extra
     * params, zero maxLength and priority, and both the HTTP code check and HTTP/2 switched on.
     */
    class Builder(
        private var appContext: BdpAppContext?,
        private var from: BdpFromSource
    ) {
        /**
         * This is the starting timeout, and the timeout setter replaces it.
         */
        private val DEFAULT_TIMEOUT = 60000L
        private var addBdpCommonParams = false
        private var addHostCommonParams: Boolean = false
        private var addHostSecurityParams: Boolean = false
        private var body: BdpRequestBody? = null
        private var maxLength: Long = 0
        private var md5: String? = null
        private var priority: Int = 0
        private var requestLibType = BdpRequestType.HOST
        private var targetFile: File? = null
        /**
         * build does not check whether url() was called, so a request built without it carries
         * this initial value.
         */
        private var url = ""

        /**
         * The headers stay in a mutable builder until build. setHeaders swaps it for a new builder
         * seeded from the given headers, which replaces any headers set earlier instead of merging
         * them.
         */
        private var headers: BdpNetHeaders.Builder = BdpNetHeaders.Builder()
        private var timeout: Long = DEFAULT_TIMEOUT
        private var verifyHttpCode = true
        private var enableHttp2 = true

        /**
         * Values are passed by position, so this order must match the constructor's parameter
         * list. Here addHostSecurityParams comes before addHostCommonParams and
         * addBdpCommonParams, which is the reverse of the order the fields are declared in.
         * Reordering either list would quietly swap these booleans.
         */
        fun build(): BdpDownloadRequest {
            return BdpDownloadRequest(
                appContext,
                url,
                targetFile,
                from,
                body,
                headers.build(),
                addHostSecurityParams,
                addHostCommonParams,
                addBdpCommonParams,
                requestLibType,
                timeout,
                maxLength,
                md5,
                verifyHttpCode,
                enableHttp2,
                priority
            )
        }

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

        fun maxLength(maxLength: Long): Builder {
            this.maxLength = maxLength
            return this
        }

        /**
         * md5 can be set back to null, unlike body and targetFile, whose setters take only
         * non-null values and so cannot clear them once set.
         */
        fun md5(md5: String?): Builder {
            this.md5 = md5
            return this
        }

        fun priority(priority: Int): Builder {
            this.priority = priority
            return this
        }

        fun timeout(timeout: Long): Builder {
            this.timeout = timeout
            return this
        }

        fun verifyHttpCode(verifyHttpCode: Boolean): Builder {
            this.verifyHttpCode = verifyHttpCode
            return this
        }

        fun requestBody(requestBody: BdpRequestBody): Builder {
            this.body = requestBody
            return this
        }

        fun requestLibType(requestLibType: BdpRequestType): Builder {
            this.requestLibType = requestLibType
            return this
        }

        fun targetFile(targetFile: File): Builder {
            this.targetFile = targetFile
            return this
        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun setHeaders(headers: BdpNetHeaders): Builder {
            this.headers = BdpNetHeaders.Builder(headers)
            return this
        }
    }

    /**
     * Lists the request's values in constructor order; enableHttp2 is not included.
     */
    override fun toString(): String {
        return "BdpDownloadRequest(" +
                "appContext=$appContext, " +
                "url='$url', " +
                "targetFile=$targetFile, " +
                "from=$from, " +
                "body=$body, " +
                "headers=$headers, " +
                "addHostSecurityParams=$addHostSecurityParams, " +
                "addHostCommonParams=$addHostCommonParams, " +
                "addBdpCommonParams=$addBdpCommonParams, " +
                "requestLibType=$requestLibType, " +
                "timeout=$timeout, " +
                "maxLength=$maxLength, " +
                "md5=$md5, " +
                "verifyHttpCode=$verifyHttpCode, " +
                "priority=$priority" +
                ")"
    }
}
