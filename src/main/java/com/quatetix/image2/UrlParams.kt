/*
 * Returns the value of a named query parameter, or "" when there is none. The whole URL is
 * percent-decoded as UTF-8 first, then the text after the first '?' is split on '&'. Matches with
 * blank values are skipped, and a later match replaces an earlier one, so "a?k=1&k=&k=2" gives
 * "2". A decoding failure prints the stack trace and returns "".
 */
package com.quatetix.image2

import java.net.URLDecoder

fun getQueryParam(rawUrl: String, param: String): String {
    var jsonQuery = ""
    try {
        val url = URLDecoder.decode(rawUrl, "utf-8")
        var queryIndex = url.indexOf('?')
        if (queryIndex != -1) {
            ++queryIndex
            val value = url.substring(queryIndex)
            val queryParameters = value.split("&")
            for (queryParameter in queryParameters) {
                val valueIndex = queryParameter.indexOf("=")
                // A parameter without '=' has no value to read
                if (valueIndex == -1) continue
                val paramName = queryParameter.substring(0, valueIndex)
                val paramValue = queryParameter.substring(valueIndex + 1)
                // The blank check trims the value, but the value is returned untrimmed, so "k= x"
                // gives " x".
                if (paramName == param && paramValue.trim().isNotEmpty()) {
                    jsonQuery = paramValue
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return jsonQuery
}
