package com.quatetix.business_base.webview

import android.content.Context
import com.quatetix.business_base.util.network.NetworkClient
import com.bytedance.common.utility.k_2
import com.bytedance.geckox.i.d_2
import com.bytedance.geckox.i.e_2
import com.bytedance.retrofit2.v

/**
 * Replaces the base POST of e_2 so that non-null bodies are sent as UTF-8 JSON through
 * NetworkClient. The response is converted into a d_2 built from its headers, error text and
 * response.b(). A null body, or a null response from NetworkClient, falls back to the superclass
 * doPost.
 */
internal class CustomPostFetcher(context: Context) : e_2(context) {
    private fun <T> convertResponse(response: v<T>): d_2 {
        // Headers are keyed by a(). If a key repeats, associate keeps the last value.
        val headers = response.c().associate { it.a() to it.b() }
        // Error text is set only when response.d() is true; otherwise it is null.
        val errorMsg = if (response.d()) response.e().toString() else null
        return d_2(headers, errorMsg, response.b(), null)
    }

    override fun doPost(url: String?, body: String?): d_2 {
        val bodyBytes = body?.toByteArray()
        return if (bodyBytes != null) {
            val rawResponse = NetworkClient.post(-1, url, bodyBytes, k_2.a_2.NONE, "application/json; charset=utf-8")
            rawResponse?.let { convertResponse(it) } ?: super.doPost(url, body)
        } else {
            super.doPost(url, body)
        }
    }
}
