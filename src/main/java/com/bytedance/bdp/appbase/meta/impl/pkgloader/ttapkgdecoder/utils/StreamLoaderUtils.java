/*
 * Opens streaming HTTP GET downloads through one statically built OkHttp client and reports timing
 * for each call. The static block sets 8000 ms connect, write and read timeouts, allows HTTP/1.1
 * only, and installs a listener factory that gives every call its own set of timestamps. Each open
 * method builds a request, runs it synchronously on a copy of the shared client and hands the
 * Response back to the caller. When a call ends, its listener turns the timestamps into phase
 * durations and passes them, with the response URL and status, to BdpNetworkEventHelper.
 */
package com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils;

import android.os.SystemClock;

import com.bytedance.bdp.appbase.base.network.BdpNetworkEventHelper;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;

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
 * Description: 流式下载的网络请求，使用 okhttp
 * @see #openRangeStream(String, long, String)
 * @see #openStream(String, String)
 */
public class StreamLoaderUtils {
    /**
     * 默认网络超时时间
     */
    public static final long STREAM_DOWNLOAD_TIMEOUT = 8000L;
    /**
     * 网络模块
     */
    public static OkHttpClient sOkHttpStreamDownloadClient;

    static {
        // The field is public and not final, and each open call copies whatever client it holds at
        // that moment, so replacing it changes later downloads. The single-entry protocol list
        // stops OkHttp from negotiating HTTP/2.
        sOkHttpStreamDownloadClient = new OkHttpClient.Builder()
                .connectTimeout(STREAM_DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(STREAM_DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(STREAM_DOWNLOAD_TIMEOUT, TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .eventListenerFactory(new EventListener.Factory() {
                    @Override
                    public EventListener create(Call call) {
                        // A new listener is created for each Call, so the timestamp fields below
                        // belong to one download only and are never shared between concurrent
                        // calls.
                        return new EventListener() {
                            // Every stamp stays 0 until its event fires; elapsedRealtime is always
                            // positive, so the duration helpers treat 0 as "not seen" and return 0
                            // for that phase.
                            private long callStartTime = 0;
                            private long callEndTime = 0;
                            private long callFailedTime = 0;
                            private long dnsStartTime = 0;
                            private long dnsEndTime = 0;
                            private long connectStartTime = 0;
                            private long connectFailedTime = 0;
                            private long connectAcquiredTime = 0;
                            private long secureConnectStartTime = 0;
                            private long secureConnectEndTime = 0;
                            private long requestHeadersStartTime = 0;
                            private long requestHeadersEndTime = 0;
                            private long responseHeadersStartTime = 0;
                            private long responseHeadersEndTime = 0;
                            private Response response = null;

                            // Uses time since boot rather than wall-clock time, so changes to the
                            // device clock do not affect the durations.
                            private long now(){
                                return SystemClock.elapsedRealtime();
                            }

                            // Uses the success stamp first and the failure stamp second. For
                            // example, callStart at 1000 and callFailed at 1250 with no callEnd
                            // gives 250. The result is 0 if the call never started.
                            public long totalDuration() {
                                if (callStartTime > 0 && callEndTime > 0) {
                                    return callEndTime - callStartTime;
                                }
                                if (callStartTime > 0 && callFailedTime > 0) {
                                    return callFailedTime - callStartTime;
                                }
                                return 0;
                            }

                            // Ends at connectionAcquired or, if that never fired, at
                            // connectFailed; stays 0 when connectStart never fired for this call.
                            public long connectDuration() {
                                if (connectStartTime > 0 && connectAcquiredTime > 0) {
                                    return connectAcquiredTime - connectStartTime;
                                }
                                if (connectStartTime > 0
                                        && connectFailedTime > 0) {
                                    return connectFailedTime
                                            - connectStartTime;
                                }
                                return 0;
                            }

                            // 0 unless both DNS events fired for this call.
                            public long dnsDuration() {
                                if (dnsStartTime > 0 && dnsEndTime > 0) {
                                    return dnsEndTime - dnsStartTime;
                                }
                                return 0;
                            }

                            @Override
                            public void callEnd(Call call) {
                                callEndTime = now();
                                // Reports all seven durations, plus the URL, code and message from
                                // the response stored by responseHeadersEnd, so this relies on
                                // that event having run earlier in the same call.
                                BdpNetworkEventHelper.INSTANCE.mpNetMonitor(
                                        totalDuration(),
                                        dnsDuration(),
                                        secureConnectDuration(), connectDuration(),
                                        requestDuration(), waitDuration(),
                                        responseDuration(),
                                        response.request().url().toString(),
                                        BdpRequest.FromSource.stream, "okhttp",
                                        response.code(), response.message(), null, null, null);
                            }

                            @Override
                            public void callFailed(Call call, IOException ioe) {
                                // Only records the time; nothing is reported from here, and
                                // totalDuration reads the stamp only when callEnd is absent.
                                callFailedTime = now();
                            }

                            @Override
                            public void callStart(Call call) {
                                callStartTime = now();
                            }

                            @Override
                            public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                                super.connectEnd(call, inetSocketAddress, proxy, protocol);
                            }

                            @Override
                            public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
                                // Read by connectDuration only when connectionAcquired never
                                // fired.
                                connectFailedTime = now();
                            }

                            @Override
                            public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                                connectStartTime = now();
                            }

                            @Override
                            public void connectionAcquired(Call call, Connection connection) {
                                connectAcquiredTime = now();
                            }

                            @Override
                            public void connectionReleased(Call call, Connection connection) {
                                super.connectionReleased(call, connection);
                            }

                            // Runs from responseHeadersStart to the latest value written to
                            // responseHeadersEndTime, which both responseHeadersEnd and
                            // responseBodyEnd set.
                            public long responseDuration() {
                                if (responseHeadersStartTime > 0
                                        && responseHeadersEndTime > 0) {
                                    return responseHeadersEndTime
                                            - responseHeadersStartTime;
                                }
                                return 0;
                            }

                            @Override
                            public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                                dnsEndTime = now();
                            }

                            @Override
                            public void dnsStart(Call call, String domainName) {
                                dnsStartTime = now();
                            }

                            // requestBodyEnd also writes requestHeadersEndTime, but the open
                            // methods build bodiless GETs, so here this is the time spent writing
                            // headers.
                            public long requestDuration() {
                                if (requestHeadersStartTime > 0
                                        && requestHeadersEndTime > 0) {
                                    return requestHeadersEndTime
                                            - requestHeadersStartTime;
                                }
                                return 0;
                            }

                            public long secureConnectDuration() {
                                if (secureConnectStartTime > 0
                                        && secureConnectEndTime > 0) {
                                    return secureConnectEndTime
                                            - secureConnectStartTime;
                                }
                                return 0;
                            }


                            // Time spent waiting on the server, from the last request header
                            // written to the first response header; for example, stamps of 2000
                            // and 2300 give 300.
                            public long waitDuration() {
                                if (requestHeadersEndTime > 0
                                        && responseHeadersStartTime > 0) {
                                    return responseHeadersStartTime
                                            - requestHeadersEndTime;
                                }
                                return 0;
                            }

                            @Override
                            public void requestBodyEnd(Call call, long byteCount) {
                                requestHeadersEndTime = now();
                            }

                            @Override
                            public void requestBodyStart(Call call) {
                                super.requestBodyStart(call);
                            }

                            @Override
                            public void requestHeadersEnd(Call call, Request request) {
                                requestHeadersEndTime = now();
                            }

                            @Override
                            public void requestHeadersStart(Call call) {
                                requestHeadersStartTime = now();
                            }

                            @Override
                            public void responseBodyEnd(Call call, long byteCount) {
                                responseHeadersEndTime = now();
                            }

                            @Override
                            public void responseBodyStart(Call call) {
                                super.responseBodyStart(call);
                            }

                            @Override
                            public void responseHeadersEnd(Call call, Response response) {
                                responseHeadersEndTime = now();
                                // Kept so that callEnd can report the URL, status code and
                                // message.
                                this.response = response;
                            }

                            @Override
                            public void responseHeadersStart(Call call) {
                                responseHeadersStartTime = now();
                            }

                            @Override
                            public void secureConnectEnd(Call call, Handshake handshake) {
                                secureConnectEndTime = now();
                            }

                            @Override
                            public void secureConnectStart(Call call) {
                                secureConnectStartTime = now();
                            }
                        };
                    }
                })
                .build();
    }

    /**
     * 复制客户端，key 未使用
     */
    private static OkHttpClient copyClient(OkHttpClient sourceClient, String key) {
        // newBuilder carries over the timeouts, protocol list and listener factory, so copies keep
        // the timing reports; OkHttp also has the copy share the source's connection pool and
        // dispatcher.
        return sourceClient
                .newBuilder()
                .build();
    }

    /**
     * GET 请求打开资源，from 大于 0 时添加一个参数Range：bytes=from-
     *
     * @param url  资源地址
     * @param from 下载始点
     * @param key  key
     */
    public static Response openRangeStream(String url, long from, String key) throws IOException {
        Request.Builder builderRequest = new Request.Builder().url(url);
        // A from of 0 or less sends no Range header and fetches the whole resource; a from of 1024
        // sends "Range: bytes=1024-", asking for everything from byte 1024 to the end.
        if (from > 0) {
            builderRequest.addHeader("Range", "bytes=" + from + "-");
        }
        Request request = builderRequest.build();
        // execute blocks the calling thread until response headers arrive, or throws IOException
        // on failure or timeout; the status is not checked here, so callers must inspect the code
        // themselves and close the Response.
        return copyClient(sOkHttpStreamDownloadClient, key).newCall(request).execute();
    }

    /**
     * GET 请求打开资源
     *
     * @param url 资源地址
     * @param key key
     */
    public static Response openStream(String url, String key) throws IOException {
        // Behaves like openRangeStream with a from of 0: a plain GET with no Range header.
        Request request = new Request.Builder().url(url).build();
        return copyClient(sOkHttpStreamDownloadClient, key).newCall(request).execute();
    }
}
