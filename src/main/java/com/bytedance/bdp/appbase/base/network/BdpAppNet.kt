/*
 * Offers one static entry point for HTTP-style requests and WebSocket clients, forwarding each
 * call to a BdpAppNetService held by BdpManager. getAppNetService looks the service up on every
 * call and registers BdpAppNetServiceImpl when none is found, so callers need no setup before the
 * first request. Every public method first passes its arguments to PatchProxy.proxy with the
 * shared changeQuickRedirect field and its own numeric id. When the proxy result reports
 * isSupported, the method returns that result instead of running its body. The overloads come in
 * two kinds: ones that return a BdpResponse, and ones that take a BdpResponseListener, return
 * nothing and wrap that listener in an anonymous one that repeats the proxy check before passing
 * the response on.
 */
package com.bytedance.bdp.appbase.base.network

import android.content.Context
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestOptions
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseListener
import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

/**
 * A Kotlin object, so there is one shared instance and no constructor to call; the service it
 * forwards to lives in BdpManager, not here, so this object holds no connection state of its own.
 */
object BdpAppNet {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Returns the registered network service, registering the default implementation on first use.
     */
    private fun getAppNetService(): BdpAppNetService {
        // No arguments are passed because the method takes none; the id 11264 belongs to this
        // method alone, since no two call sites in this object share an id.
        val patch: PatchProxyResult = PatchProxy.proxy(
            emptyArray(), this, changeQuickRedirect, false, 11264
        )
        if (patch.isSupported) {
            // The proxy's result is cast straight to BdpAppNetService, so whatever supplies it
            // must hand back that type or the cast throws.
            return patch.result as BdpAppNetService
        }
        // The lookup runs on every request rather than being cached in a field, so a service
        // registered with BdpManager later replaces this default for all later calls.
        var service = BdpManager.getInst().getService(BdpAppNetService::class.java)
        // On a null result the default implementation is registered and then read back through
        // getService, so the caller gets whatever instance the manager now holds for this
        // interface rather than the newly built object directly.
        if (service == null) {
            BdpManager.getInst()
                    .registerService(BdpAppNetService::class.java, BdpAppNetServiceImpl())
            service = BdpManager.getInst().getService(BdpAppNetService::class.java)
        }
        return service
    }

    private val TAG = "BdpAppNet"

    /**
     * Creates a WebSocket client; the given listener goes to the service unchanged, unlike the
     * HTTP listener overloads below, which wrap theirs.
     */
    fun createWsClient(listener: BdpWsClient.OnStateChangeListener): BdpWsClient {
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                listener
            ), this, changeQuickRedirect, false, 11267
        )
        if (patch.isSupported) {
            return patch.result as BdpWsClient
        }
         // Forwards with no extra source or tag arguments, since the service's createWsClient here
         // takes only the listener.
         return getAppNetService().createWsClient(listener)
    }

    /**
     * 发起通用网络请求
     */
    fun request(context: Context, request: BdpRequest): BdpResponse {
        // Both the context and the request go into the proxy's argument array in parameter order,
        // so a redirect for id 11274 sees them as index 0 and 1.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                request
            ), this, changeQuickRedirect, false, 11274
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
         // The BdpRequest already carries method, headers and body, so this overload is the only
         // one here that does not pass FromSource.empty and null.
         return getAppNetService().request(context, request)
    }

    /**
     * 发起 GET 请求
     * @param context
     * @param url 请求URL
     * @param headers 请求头部
     * @return BdpResponse
     */
    operator fun get(context: Context, url: String, headers: Map<String, String>? = null): BdpResponse {
        // Because this is an operator get with headers defaulting to null, BdpAppNet[context, url]
        // compiles to this call with headers = null and reaches the service with no headers map.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers
            ), this, changeQuickRedirect, false, 11275
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
         // Like every convenience method below, the last two arguments are always FromSource.empty
         // and null, so callers of this object cannot choose them.
         return getAppNetService().get(context, url, headers, BdpRequest.FromSource.empty, null)
    }

    /**异步请求接口*/
    /**
     * 发起网络请求
     * @param request 请求体，包含请求Method、Headers、Body内容
     * @param listener 回调接口
     */
    fun request(context: Context, request: BdpRequest, listener: BdpResponseListener) {
        // When the proxy reports isSupported this method returns at once and the given listener is
        // never called by this code.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                request,
                listener
            ), this, changeQuickRedirect, false, 11258
        )
        if (patch.isSupported) {
            return
        }
        // The caller's listener is not handed to the service directly; an anonymous wrapper is
        // passed instead, so every response first goes through a second proxy check.
        getAppNetService().request(context, request, object : BdpResponseListener {
            override fun onResponse(response: BdpResponse) {
                // Inside the anonymous object, this is the wrapper listener rather than BdpAppNet,
                // so the proxy receives the wrapper as its receiver along with the response, under
                // id 11254.
                val patch: PatchProxyResult = PatchProxy.proxy(
                    arrayOf(
                        response
                    ), this, changeQuickRedirect, false, 11254
                )
                if (patch.isSupported) {
                    return
                }
                // Reached only when the wrapper's proxy check is not supported; the response
                // object is passed through unchanged.
                listener.onResponse(response)
            }
        })
    }

    /**同步请求接口*/
    /**
     * 发起 GET 请求
     * @param context
     * @param url 请求URL
     * @param headers 请求头部
     * @param options 请求可选参数
     * @return BdpResponse
     */
    operator fun get(context: Context, url: String, headers: Map<String, String>?, options: BdpRequestOptions): BdpResponse {
        // This overload differs from the one with a default by taking BdpRequestOptions; options
        // is the fourth element of the proxy's argument array.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                options
            ), this, changeQuickRedirect, false, 11263
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
        // The options object goes to the service between headers and the source argument,
        // mirroring the argument order of the overload without options.
        return getAppNetService().get(context, url, headers, options, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/json
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param jsonParams 请求 Body 内容
     */
    fun postJSON(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        jsonParams: JSONObject
    ): BdpResponse {
        // The JSONObject body goes into the proxy's argument array as is, so a redirect for id
        // 11255 sees the same instance the caller built.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                jsonParams
            ), this, changeQuickRedirect, false, 11255
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
        // The service receives the JSON object and headers as given; this method does not add or
        // change any header itself.
        return getAppNetService().postJSON(context, url, headers, jsonParams, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 multipart/form-data
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param multipart 请求 Body 内容
     */
    fun postMultipart(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        multipart: BdpMultipart
    ): BdpResponse {
        // Takes a BdpMultipart body, which is passed along as the fourth proxy argument under id
        // 11257.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                multipart
            ), this, changeQuickRedirect, false, 11257
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
        // Returns whatever BdpResponse the service produces for the multipart body; no check or
        // conversion happens here.
        return getAppNetService().postMultipart(context, url, headers, multipart, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/x-www-form-urlencoded
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param params 请求 Body 内容
     */
    fun postUrlEncoded(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>
    ): BdpResponse {
        // The params map is the request body, separate from the headers map; only headers may be
        // null here.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                params
            ), this, changeQuickRedirect, false, 11256
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
        // Params are forwarded as the map the caller gave; any encoding of the pairs into the body
        // is up to the service.
        return getAppNetService().postUrlEncoded(context, url, headers, params, BdpRequest.FromSource.empty, null)
    }

    /**异步请求回调接口*/
    /**
     * 发起 GET 请求
     * @param context
     * @param url 请求URL
     * @param headers 请求头部
     * @param listener 请求结果回调
     */
    operator fun get(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        listener: BdpResponseListener
    ) {
        // This is the listener form of operator get; with four arguments where the last is a
        // BdpResponseListener, Kotlin picks this overload instead of the options one.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                listener
            ), this, changeQuickRedirect, false, 11266
        )
        if (patch.isSupported) {
            return
        }
        // The wrapper listener sits between headers and the source argument, which is where the
        // service's listener overload of get expects it.
        getAppNetService().get(context, url, headers, object : BdpResponseListener {
            override fun onResponse(response: BdpResponse) {
                // Each wrapper has its own id, 11246 here, apart from the outer method's 11266, so
                // the proxy can tell the outer call from the callback.
                val patch: PatchProxyResult = PatchProxy.proxy(
                    arrayOf(
                        response
                    ), this, changeQuickRedirect, false, 11246
                )
                if (patch.isSupported) {
                    return
                }
                listener.onResponse(response)
            }
        }, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 GET 请求
     * @param context
     * @param url 请求URL
     * @param headers 请求头部
     * @param options 请求可选参数
     * @param listener 请求结果回调
     */
    operator fun get(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        options: BdpRequestOptions,
        listener: BdpResponseListener
    ) {
        // All five parameters, including the caller's listener, go into the proxy array under id
        // 11268.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                options,
                listener
            ), this, changeQuickRedirect, false, 11268
        )
        if (patch.isSupported) {
            return
        }
        // Both options and the wrapper listener are forwarded, in that order, before the fixed
        // source and null arguments.
        getAppNetService().get(context, url, headers, options, object : BdpResponseListener {
            override fun onResponse(response: BdpResponse) {
                // The callback's own check uses id 11247; if it is supported, the response never
                // reaches the caller's listener.
                val patch: PatchProxyResult = PatchProxy.proxy(
                    arrayOf(
                        response
                    ), this, changeQuickRedirect, false, 11247
                )
                if (patch.isSupported) {
                    return
                }
                listener.onResponse(response)
            }
        }, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/json
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param jsonParams 请求 JSON 内容
     * @param options 请求可选参数
     */
    fun postJSON(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        jsonParams: JSONObject,
        options: BdpRequestOptions
    ): BdpResponse {
        // Adds BdpRequestOptions to the blocking JSON post; options is the fifth proxy argument
        // here.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                jsonParams,
                options
            ), this, changeQuickRedirect, false, 11272
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
        // Same forwarding as the plain postJSON, with options inserted after the JSON body.
        return getAppNetService().postJSON(context, url, headers, jsonParams, options, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 multipart/form-data
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param multipart 请求 Body 内容
     * @param options 请求可选参数
     */
    fun postMultipart(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        multipart: BdpMultipart,
        options: BdpRequestOptions
    ): BdpResponse {
        // Blocking multipart post with options, checked under id 11259 before anything is sent.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                multipart,
                options
            ), this, changeQuickRedirect, false, 11259
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
        // The options object follows the multipart body in the service call, matching the argument
        // order used by postJSON.
        return getAppNetService().postMultipart(context, url, headers, multipart, options, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/x-www-form-urlencoded
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param params 请求 Body 内容
     * @param options 请求可选参数
     */
    fun postUrlEncoded(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>,
        options: BdpRequestOptions
    ): BdpResponse {
        // Blocking url-encoded post with options; the proxy receives the params map, not any
        // encoded string.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                params,
                options
            ), this, changeQuickRedirect, false, 11261
        )
        if (patch.isSupported) {
            return patch.result as BdpResponse
        }
        // Forwards params then options; the result is returned unchanged to the caller.
        return getAppNetService().postUrlEncoded(context, url, headers, params, options, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/json
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param jsonParams 请求 Body 内容
     * @param listener 请求结果回调
     */
    fun postJSON(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        jsonParams: JSONObject,
        listener: BdpResponseListener
    ) {
        // Listener form of the JSON post; when id 11270 is supported, nothing is sent and the
        // listener is not called from here.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                jsonParams,
                listener
            ), this, changeQuickRedirect, false, 11270
        )
        if (patch.isSupported) {
            return
        }
        // The JSON body and the wrapper listener are forwarded together; the caller's listener is
        // never given to the service directly.
        getAppNetService().postJSON(context, url, headers, jsonParams, object : BdpResponseListener {
            override fun onResponse(response: BdpResponse) {
                // Callback check with id 11248; it runs once for each response the service
                // delivers to the wrapper.
                val patch: PatchProxyResult = PatchProxy.proxy(
                    arrayOf(
                        response
                    ), this, changeQuickRedirect, false, 11248
                )
                if (patch.isSupported) {
                    return
                }
                listener.onResponse(response)
            }
        }, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 multipart/form-data
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param multipart 请求 Body 内容
     * @param listener 请求结果回调
     */
    fun postMultipart(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        multipart: BdpMultipart,
        listener: BdpResponseListener
    ) {
        // Listener form of the multipart post, proxied under id 11271.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                multipart,
                listener
            ), this, changeQuickRedirect, false, 11271
        )
        if (patch.isSupported) {
            return
        }
        // Wraps the caller's listener the same way as the other asynchronous methods before
        // forwarding.
        getAppNetService().postMultipart(context, url, headers, multipart, object : BdpResponseListener {
            override fun onResponse(response: BdpResponse) {
                // The response reaches the caller only after this check under id 11250 finds no
                // supported redirect.
                val patch: PatchProxyResult = PatchProxy.proxy(
                    arrayOf(
                        response
                    ), this, changeQuickRedirect, false, 11250
                )
                if (patch.isSupported) {
                    return
                }
                listener.onResponse(response)
            }
        }, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/x-www-form-urlencoded
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param params 请求 Body 内容
     * @param listener 请求结果回调
     */
    fun postUrlEncoded(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>,
        listener: BdpResponseListener
    ) {
        // Listener form of the url-encoded post, proxied under id 11265 with the params map and
        // the listener.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                params,
                listener
            ), this, changeQuickRedirect, false, 11265
        )
        if (patch.isSupported) {
            return
        }
        // Params and the wrapper listener go to the service, followed by the fixed source and
        // null.
        getAppNetService().postUrlEncoded(context, url, headers, params, object : BdpResponseListener {
            override fun onResponse(response: BdpResponse) {
                // Callback check under id 11252 before the response is handed on.
                val patch: PatchProxyResult = PatchProxy.proxy(
                    arrayOf(
                        response
                    ), this, changeQuickRedirect, false, 11252
                )
                if (patch.isSupported) {
                    return
                }
                listener.onResponse(response)
            }
        }, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/json
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param jsonParams 请求 Body 内容
     * @param options 请求可选参数
     * @param listener 请求结果回调
     */
    fun postJSON(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        jsonParams: JSONObject,
        options: BdpRequestOptions,
        listener: BdpResponseListener
    ) {
        // The fullest JSON overload: body, options and listener, all six arguments going into the
        // proxy under id 11260.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                jsonParams,
                options,
                listener
            ), this, changeQuickRedirect, false, 11260
        )
        if (patch.isSupported) {
            return
        }
        // Options come before the wrapper listener here, the same order the other option-taking
        // asynchronous methods use.
        getAppNetService().postJSON(context, url, headers, jsonParams, options, object : BdpResponseListener {
            override fun onResponse(response: BdpResponse) {
                // The wrapper's check under id 11249 decides whether the caller's listener runs.
                val patch: PatchProxyResult = PatchProxy.proxy(
                    arrayOf(
                        response
                    ), this, changeQuickRedirect, false, 11249
                )
                if (patch.isSupported) {
                    return
                }
                listener.onResponse(response)
            }
        }, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 multipart/form-data
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param multipart 请求 Body 内容
     * @param options 请求可选参数
     * @param listener 请求结果回调
     */
    fun postMultipart(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        multipart: BdpMultipart,
        options: BdpRequestOptions,
        listener: BdpResponseListener
    ) {
        // Multipart with options and a listener; every parameter goes into the proxy array under
        // id 11262.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                multipart,
                options,
                listener
            ), this, changeQuickRedirect, false, 11262
        )
        if (patch.isSupported) {
            return
        }
        // The call is split over two lines only for layout; it forwards multipart, options and the
        // wrapper in that order.
        getAppNetService()
                .postMultipart(context, url, headers, multipart, options, object : BdpResponseListener {
                    override fun onResponse(response: BdpResponse) {
                        // Check for the multipart callback under id 11251; when supported, the
                        // response is dropped here.
                        val patch: PatchProxyResult = PatchProxy.proxy(
                            arrayOf(
                                response
                            ), this, changeQuickRedirect, false, 11251
                        )
                        if (patch.isSupported) {
                            return
                        }
                        listener.onResponse(response)
                    }
                }, BdpRequest.FromSource.empty, null)
    }

    /**
     * 发起 POST 请求
     * body 使用 application/x-www-form-urlencoded
     * @param context
     * @param url 请求URL
     * @param headers 请求 Headers
     * @param params 请求 Body 内容
     * @param options 请求可选参数
     * @param listener 请求结果回调
     */
    fun postUrlEncoded(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>,
        options: BdpRequestOptions,
        listener: BdpResponseListener
    ) {
        // Url-encoded post with options and a listener, proxied under id 11273 with all six
        // parameters.
        val patch: PatchProxyResult = PatchProxy.proxy(
            arrayOf(
                context,
                url,
                headers,
                params,
                options,
                listener
            ), this, changeQuickRedirect, false, 11273
        )
        if (patch.isSupported) {
            return
        }
        // Forwards params, options and the wrapper listener, then the fixed FromSource.empty and
        // null.
        getAppNetService()
                .postUrlEncoded(context, url, headers, params, options, object : BdpResponseListener {
                    override fun onResponse(response: BdpResponse) {
                        // Last callback check in the object, under id 11253, before the response
                        // reaches the caller's listener.
                        val patch: PatchProxyResult = PatchProxy.proxy(
                            arrayOf(
                                response
                            ), this, changeQuickRedirect, false, 11253
                        )
                        if (patch.isSupported) {
                            return
                        }
                        // Passes the service's response through unchanged, as every wrapper in
                        // this object does.
                        listener.onResponse(response)
                    }
                }, BdpRequest.FromSource.empty, null)
    }
}
