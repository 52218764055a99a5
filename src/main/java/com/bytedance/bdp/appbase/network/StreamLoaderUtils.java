/*
 * Builds one shared OkHttp client for stream downloads and attaches per-call timing to it. A
 * static initializer sets 8000 ms connect, write and read timeouts, limits the client to HTTP/1.1
 * and installs an event listener factory. For each call the factory creates a fresh listener whose
 * fields hold only that call's timestamps. OkHttp invokes the callbacks as the call moves through
 * its phases; each callback stores a start or end time and derives a duration, and callEnd sends
 * the collected durations, URL, status and socket-reuse flag to BdpNetworkEventHelper. Every
 * callback first asks PatchProxy and skips its own body when the proxy reports the call as
 * supported.
 */
package com.bytedance.bdp.appbase.network;

import com.bytedance.bdp.appbase.base.network.BdpNetworkEventHelper;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds no instance state; its work runs once, in the static initializer, when the class is first
 * loaded.
 */
public class StreamLoaderUtils {
    /**
     * Assigned once by the static initializer, so every stream download made through it shares one
     * connection pool, one set of timeouts and one listener factory.
     */
    public static OkHttpClient sOkHttpStreamDownloadClient;

    private static final String TAG = "StreamLoaderUtils";

    /**
     * In milliseconds, and used for each of the connect, write and read timeouts.
     */
    public static final long STREAM_DOWNLOAD_TIMEOUT = 8000;

    private static final String PKG_COMPRESS_TYPE_BR   = "br";

    // prepare http client
    static {
        // Only HTTP_1_1 is listed in protocols, so the client never negotiates HTTP/2 even when
        // the server offers it.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(STREAM_DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(STREAM_DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(STREAM_DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .eventListenerFactory(new EventListener.Factory() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public EventListener create(Call call) {
                        // When the proxy result is supported, its value is returned as the
                        // listener and the default listener below is never built.
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 12803);
                        if (result.isSupported) {
                            return (EventListener) result.result;
                        }
                        // A new listener for each call keeps the timestamp fields of concurrent
                        // downloads on the shared client apart; a single shared instance would mix
                        // their timings.
                        return new EventListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            // Stored by responseHeadersEnd and read by callEnd for the URL, status
                            // code and message it reports.
                            private Response response = null;
                            private int callDuration; // 整个请求的时间间隔
                            private long callStart;
                            private long callEnd;

                            private int waitDuration; //从请求结束到响应开始的时间间隔

                            //connect
                            private int connectDuration;
                            private long connectStart;
                            private long connectEnd;

                            // send
                            private int sendDuration; //发送字节的时间间隔
                            // Set when request headers start. requestEndTime is written by both
                            // requestHeadersEnd and requestBodyEnd, so whichever runs later
                            // decides the end of sending.
                            private long requestStartTime;
                            private long requestEndTime;

                            //recv
                            private int recvDuration; //响应时间间隔
                            // Both response times are written first by the header callbacks and
                            // then overwritten by responseBodyEnd when a body is read.
                            private long responseEnd;
                            private long responseStart;

                            //dns
                            private int dnsDuration;
                            // Stays 0 unless dnsStart runs for this call; connectionAcquired
                            // relies on that zero to set isSocketReused.
                            private long domainLookupStart;
                            private long domainLookupEnd;

                            //tls
                            private long sslConnectionStart;
                            private long sslConnectionEnd;
                            private int sslDuration;
                            private boolean isSocketReused;

                            // Running totals built from header byte counts plus body byte counts,
                            // in both directions.
                            private long sentBytesCount;
                            private long receivedBytesCount;

                            @Override
                            public void callStart(Call call) {
                                if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 12800).isSupported) {
                                    return;
                                }
                                // Wall-clock milliseconds; every timestamp in this listener uses
                                // the same clock, so their differences are comparable.
                                callStart = System.currentTimeMillis();
                            }

                            @Override
                            public void requestHeadersStart(Call call) {
                                if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 12789).isSupported) {
                                    return;
                                }
                                requestStartTime = System.currentTimeMillis();
                            }

                            @Override
                            public void secureConnectStart(Call call) {
                                if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 12786).isSupported) {
                                    return;
                                }
                                sslConnectionStart = System.currentTimeMillis();
                            }

                            @Override
                            public void responseHeadersStart(Call call) {
                                if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 12792).isSupported) {
                                    return;
                                }
                                responseStart = System.currentTimeMillis();
                                // Wait time runs from the end of sending (headers, or the body if
                                // one was sent) to the first response header; for example, sending
                                // ended at 1200 and headers start at 1450, giving 250.
                                waitDuration = getDuration(responseStart, requestEndTime);
                            }

                            @Override
                            public void callEnd(Call call) {
                                if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 12798).isSupported) {
                                    return;
                                }
                                callEnd = System.currentTimeMillis();
                                callDuration = getDuration(callEnd, callStart);
                                // Sent once for each completed call. Phases that never ran for
                                // this call, such as DNS or TLS on a reused socket, keep their
                                // duration at 0.
                                BdpNetworkEventHelper.INSTANCE.mpNetMonitor(null,
                                        callDuration,
                                        dnsDuration,
                                        sslDuration,
                                        connectDuration,
                                        sendDuration,
                                        waitDuration,
                                        recvDuration,
                                        0,
                                        BdpNetworkMetric.DEFAULT_HTTP_CLIENT,
                                        response.request().url().toString(),
                                        BdpRequest.FromSource.stream, "okhttp", response.code(),
                                        response.message(), null, null, isSocketReused);
                            }

                            @Override
                            public void dnsStart(Call call, String domainName) {
                                if (PatchProxy.proxy(new Object[]{call, domainName}, this, changeQuickRedirect, false, 12796).isSupported) {
                                    return;
                                }
                                domainLookupStart = System.currentTimeMillis();
                            }

                            @Override
                            public void callFailed(Call call, IOException ioe) {
                                if (PatchProxy.proxy(new Object[]{call, ioe}, this, changeQuickRedirect, false, 12787).isSupported) {
                                    return;
                                }
                                long callFailed = System.currentTimeMillis();
                                // Only updates callDuration; nothing is reported from this path,
                                // since the monitor call is made in callEnd.
                                callDuration = getDuration(callFailed, callStart);
                            }

                            @Override
                            public void connectionAcquired(Call call, Connection connection) {
                                if (PatchProxy.proxy(new Object[]{call, connection}, this, changeQuickRedirect, false, 12791).isSupported) {
                                    return;
                                }
                                long connectionAcquired = System.currentTimeMillis();
                                // On a pooled connection connectStart never ran and is still 0, so
                                // getDuration returns 0 instead of the time since the epoch.
                                connectDuration = getDuration(connectionAcquired, connectStart);
                                // no DNS lookup means a pooled connection was reused
                                isSocketReused = domainLookupStart == 0;
                            }

                            @Override
                            public void connectionReleased(Call call, Connection connection) {

                            }

                            @Override
                            public void requestBodyStart(Call call) {

                            }

                            @Override
                            public void requestBodyEnd(Call call, long byteCount) {
                                if (PatchProxy.proxy(new Object[]{call, new Long(byteCount)}, this, changeQuickRedirect, false, 12799).isSupported) {
                                    return;
                                }
                                requestEndTime = System.currentTimeMillis();

                                sentBytesCount += byteCount;
                                // With a body this overwrites the end time set in
                                // requestHeadersEnd, so sendDuration spans header start to body
                                // end; for example, headers start at 1000 and the body ends at
                                // 1180, giving 180.
                                sendDuration = getDuration(requestEndTime, requestStartTime);
                            }

                            @Override
                            public void requestHeadersEnd(Call call, Request request) {
                                if (PatchProxy.proxy(new Object[]{call, request}, this, changeQuickRedirect, false, 12790).isSupported) {
                                    return;
                                }
                                requestEndTime = System.currentTimeMillis();

                                // Header size is added here; requestBodyEnd later adds the body
                                // size to the same total.
                                sentBytesCount += request.headers().byteCount();
                                sendDuration = getDuration(requestEndTime, requestStartTime);
                            }

                            @Override
                            public void responseBodyStart(Call call) {

                            }

                            @Override
                            public void responseBodyEnd(Call call, long byteCount) {
                                if (PatchProxy.proxy(new Object[]{call, new Long(byteCount)}, this, changeQuickRedirect, false, 12802).isSupported) {
                                    return;
                                }
                                responseEnd = System.currentTimeMillis();

                                // responseHeadersEnd already set recvDuration; this later callback
                                // replaces it, so the final value covers the first response header
                                // through the end of the body.
                                recvDuration = getDuration(responseEnd, responseStart);
                                receivedBytesCount += byteCount;
                            }

                            @Override
                            public void responseHeadersEnd(Call call, Response response) {
                                if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 12788).isSupported) {
                                    return;
                                }
                                // Gives recvDuration a header-only value, which stands when no
                                // body is ever read.
                                responseEnd = System.currentTimeMillis();

                                recvDuration = getDuration(responseEnd, responseStart);
                                receivedBytesCount += response.headers().byteCount();
                                // Kept for callEnd, which takes the URL, code and message from it.
                                this.response = response;
                            }

                            @Override
                            public void secureConnectEnd(Call call, Handshake handshake) {
                                if (PatchProxy.proxy(new Object[]{call, handshake}, this, changeQuickRedirect, false, 12793).isSupported) {
                                    return;
                                }
                                sslConnectionEnd = System.currentTimeMillis();

                                // Stays 0 for plain HTTP and for reused connections, because
                                // secureConnectStart never records a start for them.
                                sslDuration = getDuration(sslConnectionEnd, sslConnectionStart);
                            }

                            @Override
                            public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                                if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy}, this, changeQuickRedirect, false, 12794).isSupported) {
                                    return;
                                }
                                // If OkHttp tries another route after a failure, this runs again
                                // and the later attempt's start replaces the earlier one.
                                connectStart = System.currentTimeMillis();
                            }

                            @Override
                            public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddresses) {
                                if (PatchProxy.proxy(new Object[]{call, domainName, inetAddresses}, this, changeQuickRedirect, false, 12797).isSupported) {
                                    return;
                                }
                                domainLookupEnd = System.currentTimeMillis();
                                // Remains 0 when DNS is skipped, because getDuration treats an
                                // unset start as no duration.
                                dnsDuration = getDuration(domainLookupEnd, domainLookupStart);
                            }

                            @Override
                            public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                                if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol}, this, changeQuickRedirect, false, 12801).isSupported) {
                                    return;
                                }
                                connectEnd = System.currentTimeMillis();
                            }

                            @Override
                            public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
                                if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol, ioe}, this, changeQuickRedirect, false, 12795).isSupported) {
                                    return;
                                }
                                // A failed attempt still records the time since connectStart; a
                                // later successful attempt's connectionAcquired overwrites it.
                                connectDuration = getDuration(System.currentTimeMillis(), connectStart);

                            }

                            private int getDuration(long endTime, long startTime) {
                                int duration = 0;
                                // Returns 0 when the start was never set or the end is earlier
                                // than the start, such as after a wall-clock change. For example,
                                // (1250, 1000) gives 250 and (1250, 0) gives 0. The difference is
                                // narrowed to int.
                                if (startTime > 0 && endTime >= startTime) {
                                    duration = (int) (endTime - startTime);
                                }
                                return duration;
                            }
                        };
                    }
                });
        // Built once here; callers reuse this client instead of creating their own, so the
        // listener factory applies to every call made through it.
        sOkHttpStreamDownloadClient = builder.build();
    }
}
