/*
 * Declares the full set of request methods that the network framework turns into calls, one per
 * HTTP verb, each returning a b_2 around the response type. Every method starts with a timeout,
 * url, query map and list of a_2 headers, and ends with a callback object and an isRequestMetrics
 * flag. Methods that send data insert an h_2 body after the query map. getStream, postStream and
 * putStream repeat get, post and put with @Streaming added. delete, connect and trace name their
 * verb as a string through j_2.
 */
package com.bytedance.bdp.service.plug.network.ttnet;

import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.ae;
import com.bytedance.retrofit2.http.d_2;
import com.bytedance.retrofit2.http.i_2;
import com.bytedance.retrofit2.http.j_2;
import com.bytedance.retrofit2.http.l_2;
import com.bytedance.retrofit2.http.o;
import com.bytedance.retrofit2.http.r;
import com.bytedance.retrofit2.http.s;
import com.bytedance.retrofit2.http.t;
import com.bytedance.retrofit2.http.u;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.h_2;

import java.util.List;
import java.util.Map;

/**
 * 定义网络框架请求接口
 */
public interface BdpTTNetRetrofitApi {

    /**
     * The response comes back as TypedInput; getStream below takes the same parameters.
     */
    @com.bytedance.retrofit2.http.h_2
    b_2<TypedInput> get(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    /**
     * 下载请求统一接口
     */
    @Streaming
    @com.bytedance.retrofit2.http.h_2
    b_2<TypedInput> getStream(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    /**
     * b_2<Void> carries no response body back to the caller.
     */
    @i_2
    b_2<Void> head(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    /**
     * Takes no body here, unlike post, patch, put and delete.
     */
    @r
    b_2<TypedInput> options(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    /**
     * The body sits between the query map and the headers, matching every body-carrying method in
     * this interface.
     */
    @t
    b_2<TypedInput> post(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @com.bytedance.retrofit2.http.b_2 h_2 body,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    @Streaming
    @t
    b_2<TypedInput> postStream(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @com.bytedance.retrofit2.http.b_2 h_2 body,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);


    /**
     * Same parameter list as post and put.
     */
    @s
    b_2<TypedInput> patch(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @com.bytedance.retrofit2.http.b_2 h_2 body,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    @u
    b_2<TypedInput> put(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @com.bytedance.retrofit2.http.b_2 h_2 body,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);


    @Streaming
    @u
    b_2<TypedInput> putStream(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @com.bytedance.retrofit2.http.b_2 h_2 body,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    /**
     * j_2 names the verb "DELETE" and sets c to true; delete is the only j_2 method here that also
     * takes a body.
     */
    @j_2(a = "DELETE", c = true)
    b_2<TypedInput> delete(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @com.bytedance.retrofit2.http.b_2 h_2 body,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    /**
     * CONNECT goes through j_2 with c set to false and takes no body.
     */
    @j_2(a = "CONNECT", c = false)
    b_2<TypedInput> connect(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);

    /**
     * Mirrors connect apart from the verb string.
     */
    @j_2(a = "TRACE", c = false)
    b_2<TypedInput> trace(
            @o int timeout,
            @ae String url,
            @QueryMap(encode = true) Map<String, String> params,
            @l_2 List<a_2> headers,
            @d_2 Object callbackObject,
            @com.bytedance.retrofit2.http.a_2 boolean isRequestMetrics);
}
