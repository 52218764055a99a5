/*
 * Converts headers between OkHttp Headers and BdpNetHeaders, copying each name/value pair in order
 * with duplicates kept.
 */
package com.bytedance.bdp.appbase.network.wrapper

import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders

import okhttp3.Headers

object BdpOkHelper {

    fun convertHeaders(headers: Headers?): BdpNetHeaders {
        val builder = BdpNetHeaders.Builder()
        // A null input yields an empty BdpNetHeaders, never null.
        if (null == headers) {
            return builder.build()
        }
        headers.let {
            for (index in 0 until it.size) {
                builder.addHeader(it.name(index), it.value(index))
            }
        }
        return builder.build()
    }

    fun convertHeaders(bdpHeaders: BdpNetHeaders): Headers {
        val builder = Headers.Builder()
        bdpHeaders.headerList.forEach {
            // OkHttp's add validates names and values and throws on illegal characters.
            builder.add(it.name, it.value)
        }
        return builder.build()
    }
}
