package com.solrolor.im.http

import com.bytedance.retrofit2.b_2
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.ae
import com.bytedance.retrofit2.http.m_2
import com.bytedance.retrofit2.http.t
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.h_2

/**
 * One generic call where the caller supplies the URL, body, query map and headers.
 */
interface IMHttpApi {
    @t
    fun postBody(
        @ae url: String,
        @com.bytedance.retrofit2.http.b_2 body: h_2,
        @QueryMap(encode = true) queryMap: Map<String, String>,
        @m_2 headers: Map<String, String>
    ): b_2<TypedInput>
}
