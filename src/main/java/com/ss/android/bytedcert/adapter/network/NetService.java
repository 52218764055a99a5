/*
 * Declares the four request shapes NetHelper builds calls from. Each takes the isSync flag first,
 * which every NetHelper caller passes as true, and returns a b_2<String> call whose executed
 * response yields the body string. The trailing tag argument carries the request config that
 * NetWorkAdapter builds.
 */
package com.ss.android.bytedcert.adapter.network;

import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.ae;
import com.bytedance.retrofit2.http.d_2;
import com.bytedance.retrofit2.http.f_2;
import com.bytedance.retrofit2.http.g_2;
import com.bytedance.retrofit2.http.h_2;
import com.bytedance.retrofit2.http.l_2;
import com.bytedance.retrofit2.http.o;
import com.bytedance.retrofit2.http.q;
import com.bytedance.retrofit2.http.t;
import com.bytedance.retrofit2.http.w;
import com.bytedance.retrofit2.mime.i_2;

import java.util.List;
import java.util.Map;

public interface NetService {

    /**
     * params become query parameters through QueryMap; NetHelper passes the caller's map
     * unchanged.
     */
    @h_2
    b_2<String> doGet(@com.bytedance.retrofit2.http.a_2 boolean isSync, @ae String url, @QueryMap Map<String, String> params, @l_2 List<a_2> extraHeader, @d_2 Object tag);

    /**
     * body is an i_2 wrapping the raw string that NetHelper receives, sent with the given extra
     * headers.
     */
    @t
    b_2<String> postBody(@com.bytedance.retrofit2.http.a_2 boolean isSync, @ae String url, @l_2 List<a_2> extraHeader, @com.bytedance.retrofit2.http.b_2 i_2 body, @d_2 Object tag);

    @g_2
    @t
    b_2<String> doPost(@com.bytedance.retrofit2.http.a_2 boolean isSync, @ae String url, @l_2 List<a_2> extraHeader, @f_2 Map<String, String> params, @d_2 Object tag);

    /**
     * intervalMs comes from postMultiPart2's caller; NetWorkAdapter passes -1. NetHelper passes
     * null for params and extraHeader.
     */
    @t
    @q
    b_2<String> postMultiPart(@com.bytedance.retrofit2.http.a_2 boolean isSync, @o int intervalMs, @ae String url,
                              @QueryMap Map<String, String> params, @w Map<String, com.bytedance.retrofit2.mime.h_2> parts, @l_2 List<a_2> extraHeader);

}
