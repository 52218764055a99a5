/*
 * Opens connections ahead of time and puts them into the client's connection pool, so later
 * requests to the same hosts can reuse them. preConnect builds a trimmed client, then runs one IO
 * task per URL. Each task builds the Address the client would use and checks the pool for a
 * connection that can already serve it. If there is none, it picks a route, connects with a
 * placeholder Call and adds the connection to the pool. The pool's internals are reached by
 * reflection, and the listener hears onStart, then onSuccess or onFailed, on the task's thread.
 */
package com.bytedance.bdp.appbase.network.preconnect

import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.network.StreamLoaderUtils
import com.bytedance.bdp.appbase.network.dns.BdpDnsManager
import com.bytedance.bdp.bdpbase.util.ReflectUtil
import okhttp3.Address
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CertificatePinner
import okhttp3.ConnectionPool
import okhttp3.EventListener
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RealConnectionPool
import okhttp3.internal.connection.RouteDatabase
import okhttp3.internal.connection.RouteSelector
import okio.Timeout
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

object PreConnectManager {

    /**
     * onStart runs inside the task's runCatching, so an exception it throws is reported through
     * onFailed. onSuccess also fires when a usable connection already existed and nothing new was
     * opened.
     */
    interface PreConnectListener {

        fun onStart(url: String)

        fun onSuccess(url: String)

        fun onFailed(url: String, throwable: Throwable)
    }

    // Placeholder call handed to OkHttp internals that require a Call instance
    private val NONE_CALL = object : Call {

        override fun cancel() {

        }

        // Returns the same instance, since the placeholder carries no request state to copy.
        override fun clone(): Call {
            return this
        }

        override fun enqueue(responseCallback: Callback) {

        }

        // Any OkHttp path that tries to execute this placeholder throws, and preConnect's
        // runCatching reports that through onFailed.
        override fun execute(): Response {
            throw UnsupportedOperationException("placeholder call")
        }

        override fun isCanceled(): Boolean {
            return false
        }

        override fun isExecuted(): Boolean {
            return false
        }

        override fun request(): Request {
            throw UnsupportedOperationException("placeholder call")
        }

        override fun timeout(): Timeout {
            return Timeout.NONE
        }
    }

    /**
     * Returns before any connection is made. Each URL gets its own IO task at priority -2, so the
     * work runs in the background.
     */
    fun preConnect(
        urls: List<String>,
        dns: Boolean,
        http2: Boolean,
        listener: PreConnectListener? = null
    ) {

        if (urls.isEmpty()) {
            return
        }

        // An empty listener, so connect's events are dropped rather than reported anywhere.
        val eventListener = object : EventListener() {

        }

        // newBuilder keeps the source client's connection pool, so connections added here land in
        // the pool that client also uses.
        val builder = StreamLoaderUtils.sOkHttpStreamDownloadClient.newBuilder()

        if (dns) {
            builder.dns(BdpDnsManager)
        }

        // The protocol list becomes part of the Address. A connection is only found again by a
        // client whose Address has the same protocol list.
        if (http2) {
            builder.protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
        } else {
            builder.protocols(listOf(Protocol.HTTP_1_1))
        }

        builder.interceptors().clear()
        builder.networkInterceptors().clear()
        val client = builder.build()

        for (url in urls) {
            BdpTask.Builder().onIO()
                .priority(-2)
                .runnable {
                    val result = runCatching {
                        listener?.onStart(url)
                        // An unparsable URL throws here, and the failure goes to onFailed.
                        val httpUrl = url.toHttpUrlOrNull() ?: throw IllegalArgumentException("url parse error")
                        val address = createAddress(client, httpUrl)
                        // OkHttp 4 keeps the connections in the pool's internal delegate.
                        val connectionPool = ReflectUtil.getField(client.connectionPool, "delegate") as RealConnectionPool
                        // The first check passes no route, so only connections already matching
                        // the address count. The second check tries each selected route in turn.
                        if (!haveConnected(connectionPool, address, null)) {
                            val routeSelector = newRouteSelection(client, address)
                                ?: throw IllegalArgumentException("no routeSelector find")

                            if (routeSelector.routes.none {
                                haveConnected(connectionPool, address, it)
                            }
                            ) {
                                // Only the first route of the selection is tried. If it fails to
                                // connect, the exception ends the task.
                                val nextRoute = routeSelector.next()
                                val connection = RealConnection(connectionPool, nextRoute)
                                // connect blocks this IO thread, bounded by the client's own
                                // timeouts.
                                connection.connect(
                                    client.connectTimeoutMillis,
                                    client.readTimeoutMillis,
                                    client.writeTimeoutMillis,
                                    client.pingIntervalMillis,
                                    client.retryOnConnectionFailure,
                                    NONE_CALL,
                                    eventListener
                                )
                                setConnected(client, connectionPool, connection)
                            }
                        }
                        listener?.onSuccess(url)
                    }

                    result.onFailure {
                        listener?.onFailed(url, it)
                    }
                }
                .build().start()
        }
    }

    /**
     * Returns the first selection of routes the selector produces, or null if it has none.
     */
    private fun newRouteSelection(client: OkHttpClient, address: Address): RouteSelector.Selection? {
        // The client's own route database is used, so routes it has already marked as failed are
        // tried last.
        val routeDatabase: RouteDatabase = client.routeDatabase

        // The client's own route database is handed in, so this selection follows the same route
        // history the client keeps.
        val routeSelector = RouteSelector(address, routeDatabase, NONE_CALL, EventListener.NONE)
        return if (routeSelector.hasNext()) {
            routeSelector.next()
        } else {
            null
        }
    }

    private fun setConnected(client: OkHttpClient, connectionPool: RealConnectionPool, connection: RealConnection) {
        // Marks the route as connected in the client's route database before the connection is
        // pooled.
        client.routeDatabase.connected(connection.route())

        // The pool's put is only called while the connection's monitor is held.
        synchronized(connection) {
            connectionPool.put(connection)
        }
    }

    /**
     * Builds the address from the client's settings. For a non-HTTPS URL the TLS fields stay null,
     * so http and https to the same host give different addresses.
     */
    private fun createAddress(client: OkHttpClient, url: HttpUrl): Address {
        var sslSocketFactory: SSLSocketFactory? = null
        var hostnameVerifier: HostnameVerifier? = null
        var certificatePinner: CertificatePinner? = null
        if (url.isHttps) {
            sslSocketFactory = client.sslSocketFactory
            hostnameVerifier = client.hostnameVerifier
            certificatePinner = client.certificatePinner
        }

        return Address(
            url.host,
            url.port,
            client.dns,
            client.socketFactory,
            sslSocketFactory,
            hostnameVerifier,
            certificatePinner,
            client.proxyAuthenticator,
            client.proxy,
            client.protocols,
            client.connectionSpecs,
            client.proxySelector
        )
    }

    /**
     * Stops at the first eligible connection. An empty pool gives false.
     */
    private fun haveConnected(connectionPool: RealConnectionPool, address: Address, route: Route?): Boolean {
        val connections = ReflectUtil.getField(
            connectionPool,
            "connections"
        ) as Collection<*>

        for (c in connections) {
            // isEligible is internal to OkHttp 4 and wants the connection's monitor held.
            val eligible = synchronized(c as RealConnection) {
                // The $okhttp suffix is the JVM name Kotlin gives internal members. A null route
                // passes a null route list rather than an empty one.
                ReflectUtil.callMethodOrThrow(c, "isEligible\$okhttp", address, route?.let { listOf(it) }) as Boolean
            }
            if (eligible) {
                return true
            }
        }

        return false
    }
}
