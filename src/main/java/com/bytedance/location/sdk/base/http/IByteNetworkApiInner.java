/*
 * Declares three network calls that each take a URL, an int limit and a list of headers, and
 * return a call object from the bytedance retrofit2 package. The two post calls also take a body,
 * and differ only in whether the result arrives as a TypedInput or as a String.
 */
package com.bytedance.location.sdk.base.http;

import com.bytedance.retrofit2.http.e0;
import com.bytedance.retrofit2.http.h_2;
import com.bytedance.retrofit2.http.l_2;
import com.bytedance.retrofit2.http.o_2;
import com.bytedance.retrofit2.http.t_2;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.g_2;

import java.util.List;

public interface IByteNetworkApiInner {
    @h_2
    com.bytedance.retrofit2.b<TypedInput> doGet(@e0 String url, @o_2 int limit, @l_2 List<com.bytedance.retrofit2.client.a> headers);

    @t_2
    com.bytedance.retrofit2.b<TypedInput> doPost(@e0 String url, @o_2 int limit, @com.bytedance.retrofit2.http.b g_2 body, @l_2 List<com.bytedance.retrofit2.client.a> headers);

    @t_2
    com.bytedance.retrofit2.b<String> doPostJson(@e0 String url, @o_2 int limit, @com.bytedance.retrofit2.http.b g_2 body, @l_2 List<com.bytedance.retrofit2.client.a> headers);
}
