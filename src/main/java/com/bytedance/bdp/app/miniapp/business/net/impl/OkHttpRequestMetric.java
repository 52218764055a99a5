/*
 * Collects one OkHttp call's timings and byte counts from its event callbacks into a single
 * BdpNetworkMetric, then reports them as an analytics event. OkHttp fires the callbacks in call
 * order. Start callbacks stamp the wall-clock time, and the matching end callbacks turn each pair
 * into a duration through getDuration, so every end value depends on its start having run first.
 * Header and body callbacks add to shared byte counters and to fields that later callbacks read.
 * Each method first asks PatchProxy and returns early, or returns the proxied result, when it
 * reports the call as supported.
 */
package com.bytedance.bdp.app.miniapp.business.net.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.request.AppRequest;
import com.tt.request.AppResponse;
import com.tt.miniapp.event.Event;
import com.tt.miniapp.util.NetUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds state for one call. No method resets any field, so counters and cached values only ever
 * grow or get overwritten.
 */
public class OkHttpRequestMetric extends EventListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The one object every callback writes into. getMetric exposes it, and the report reads it on
     * a background thread.
     */
    private final BdpNetworkMetric metric = new BdpNetworkMetric();
    /**
     * Set at construction. reportRequestMetric measures netDuration from here, and that value is
     * reported instead of the phase breakdown when prefetchStatus is 1.
     */
    public final long initTime = System.currentTimeMillis();
    /**
     * Stamped by requestHeadersStart and used as the start of sendDuration.
     */
    private long requestStartTime;
    /**
     * Overwritten by requestHeadersEnd and again by requestBodyEnd, so it marks the last request
     * byte sent. responseHeadersStart measures the wait from it.
     */
    private long requestEndTime;
    /**
     * Parsed from the server-timing header and subtracted from waitDuration in calculateRTT. It
     * stays 0 when the header lacks an edge entry.
     */
    private int edge;
    private int origin;
    /**
     * Divisor applied to the bytes-per-second figure to give throughputKbps.
     */
    private static int BSTOKBPS = 128;

    public BdpNetworkMetric getMetric() {
        return this.metric;
    }

    private void calculateThroughput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9464).isSupported) {
            return;
        }
        // A zero receiveDuration would divide by zero. In that case throughputKbps keeps whatever
        // value it had before.
        if (this.metric.receiveDuration > 0) {
            // All integer math: 256000 bytes over 1000 ms gives 256000 bytes per second, and
            // 256000 / 128 = 2000.
            this.metric.throughputKbps = Math.max((int) (this.metric.receivedBytesCount * 1000 / this.metric.receiveDuration), 0) / BSTOKBPS;
        }
    }

    @Override
    public void callStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 9480).isSupported) {
            return;
        }
        // Base for exeDuration in both callEnd and callFailed.
        this.metric.requestStart = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 9465).isSupported) {
            return;
        }
        this.requestStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 9461).isSupported) {
            return;
        }
        this.metric.sslConnectionStart = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 9476).isSupported) {
            return;
        }
        this.metric.requestEnd = System.currentTimeMillis();
        // If callStart never ran, requestStart is still 0 and getDuration yields 0.
        this.metric.exeDuration = getDuration(this.metric.requestEnd, this.metric.requestStart);
    }

    public String getEstimateNetType(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9479);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The network type is looked up once and cached in the metric. Later calls return the
        // cached value even if the network has changed.
        if (this.metric.estimateNetType == null) {
            this.metric.estimateNetType = NetUtil.getNewNetType(context);
        }
        return this.metric.estimateNetType;
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 9468).isSupported) {
            return;
        }
        this.metric.responseStart = System.currentTimeMillis();
        // Covers the gap from the last request byte to the first response header. calculateRTT
        // later splits this into server time and round-trip time.
        this.metric.waitDuration = getDuration(this.metric.responseStart, this.requestEndTime);
    }

    // Reads the origin and edge timings from the server-timing headers and subtracts them from the wait time.
    private void calculateRTT(Response response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 9477).isSupported) {
            return;
        }
        for (String header : response.headers("server-timing")) {
            // An empty header value returns at once, before rtt is assigned, so rtt keeps its
            // earlier value.
            if (TextUtils.isEmpty(header)) {
                return;
            }
            // Entries look like "origin;dur=50". Commas separate entries, spaces are stripped, and
            // only the part after the first '=' is read as a number, with any fraction dropped.
            for (String entry : header.split(",")) {
                if (!TextUtils.isEmpty(entry) && entry.contains(";")) {
                    // parts[0] is the name and parts[1] is the "key=value" parameter. Any further
                    // parameters after the second are ignored.
                    String[] parts = entry.split(";");
                    if (parts.length >= 2) {
                        String name = parts[0].replace(" ", "");
                        String value = parts[1].replace(" ", "");
                        if (name.equals("origin")) {
                            if (!TextUtils.isEmpty(value)) {
                                String[] pair = value.split("=");
                                if (pair.length >= 2) {
                                    // For example, "origin;dur=12.7" gives 12, and an unparsable
                                    // value gives 0. A later origin entry overwrites an earlier
                                    // one.
                                    this.origin = !TextUtils.isEmpty(pair[1]) ? parseServerDuration(pair[1]) : 0;
                                }
                            }
                        } else if (name.equals("edge") && !TextUtils.isEmpty(value)) {
                            String[] pair = value.split("=");
                            if (pair.length >= 2) {
                                this.edge = !TextUtils.isEmpty(pair[1]) ? parseServerDuration(pair[1]) : 0;
                            }
                        }
                    }
                }
            }
        }
        // Example: a waitDuration of 200 with edge 30 and origin 50 gives an rtt of 120. If edge
        // plus origin exceeds the wait, rtt is clamped to 0.
        this.metric.rtt = Math.max(this.metric.waitDuration - this.edge - this.origin, 0);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (PatchProxy.proxy(new Object[]{call, domainName}, this, changeQuickRedirect, false, 9474).isSupported) {
            return;
        }
        // A nonzero domainLookupStart also tells connectionAcquired that a fresh lookup happened,
        // which marks the socket as not reused.
        this.metric.domainLookupStart = System.currentTimeMillis();
    }

    @Override
    public void callFailed(Call call, IOException e) {
        if (PatchProxy.proxy(new Object[]{call, e}, this, changeQuickRedirect, false, 9462).isSupported) {
            return;
        }
        // Mirrors callEnd, so failed calls still get an exeDuration.
        this.metric.requestEnd = System.currentTimeMillis();
        this.metric.exeDuration = getDuration(this.metric.requestEnd, this.metric.requestStart);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (PatchProxy.proxy(new Object[]{call, new Long(byteCount)}, this, changeQuickRedirect, false, 9478).isSupported) {
            return;
        }
        this.requestEndTime = System.currentTimeMillis();
        // sentBytesCount sums header bytes and body bytes. sendDuration is measured again from the
        // header start to the body end, so it spans both phases.
        this.metric.sentBytesCount += byteCount;
        this.metric.sendDuration = getDuration(this.requestEndTime, this.requestStartTime);
    }

    @Override
    public void requestBodyStart(Call call) {
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (PatchProxy.proxy(new Object[]{call, request}, this, changeQuickRedirect, false, 9466).isSupported) {
            return;
        }
        this.requestEndTime = System.currentTimeMillis();
        // Only header bytes are counted here. requestBodyEnd adds the body bytes when there is a
        // body.
        this.metric.sentBytesCount += request.headers().byteCount();
        this.metric.sendDuration = getDuration(this.requestEndTime, this.requestStartTime);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (PatchProxy.proxy(new Object[]{call, new Long(byteCount)}, this, changeQuickRedirect, false, 9483).isSupported) {
            return;
        }
        // This overwrites the responseEnd set by responseHeadersEnd. receiveDuration then runs
        // from the first header byte to the end of the body, and throughput is recomputed over
        // header plus body bytes.
        this.metric.responseEnd = System.currentTimeMillis();
        this.metric.receiveDuration = getDuration(this.metric.responseEnd, this.metric.responseStart);
        this.metric.receivedBytesCount += byteCount;
        calculateThroughput();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (PatchProxy.proxy(new Object[]{call, handshake}, this, changeQuickRedirect, false, 9469).isSupported) {
            return;
        }
        this.metric.sslConnectionEnd = System.currentTimeMillis();
        // sslDuration stays 0 when no TLS handshake took place, because sslConnectionStart is
        // never stamped.
        this.metric.sslDuration = getDuration(this.metric.sslConnectionEnd, this.metric.sslConnectionStart);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (PatchProxy.proxy(new Object[]{call, connection}, this, changeQuickRedirect, false, 9467).isSupported) {
            return;
        }
        // When a pooled connection is handed out, connectStart was never stamped, so
        // connectDuration comes out as 0.
        this.metric.connectDuration = getDuration(System.currentTimeMillis(), this.metric.connectStart);
        Socket socket = connection.socket();
        // Fills the peer only if connectEnd or connectFailed has not already set it.
        if (this.metric.peerIP == null && socket != null && socket.getInetAddress() != null) {
            this.metric.peerIP = socket.getInetAddress().getHostAddress();
            this.metric.port = socket.getPort();
        }
        BdpNetworkMetric bdpNetworkMetric = this.metric;
        boolean socketReused = true;
        // Reuse is inferred from DNS alone. With no dnsStart callback the socket counts as reused.
        if (bdpNetworkMetric.domainLookupStart != 0) {
            socketReused = false;
        }
        bdpNetworkMetric.socketReused = socketReused;
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 9463).isSupported) {
            return;
        }
        this.metric.responseEnd = System.currentTimeMillis();
        this.metric.receiveDuration = getDuration(this.metric.responseEnd, this.metric.responseStart);
        this.metric.receivedBytesCount += response.headers().byteCount();
        // Throughput here counts header bytes only. responseBodyEnd recomputes it once the body
        // bytes are known.
        calculateThroughput();
        // Relies on waitDuration already set by responseHeadersStart.
        calculateRTT(response);
        // A protocol recorded by connectEnd takes priority. The response protocol only fills the
        // field when no connect happened.
        if (this.metric.protocol == null) {
            this.metric.protocol = response.protocol().toString();
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy}, this, changeQuickRedirect, false, 9471).isSupported) {
            return;
        }
        this.metric.connectStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
        if (PatchProxy.proxy(new Object[]{call, domainName, list}, this, changeQuickRedirect, false, 9475).isSupported) {
            return;
        }
        this.metric.domainLookupEnd = System.currentTimeMillis();
        this.metric.dnsDuration = getDuration(this.metric.domainLookupEnd, this.metric.domainLookupStart);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol}, this, changeQuickRedirect, false, 9482).isSupported) {
            return;
        }
        this.metric.connectEnd = System.currentTimeMillis();
        if (protocol != null) {
            // Unlike connectionAcquired, this overwrites both the protocol and the peer
            // unconditionally.
            this.metric.protocol = protocol.toString();
        }
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            this.metric.peerIP = inetSocketAddress.getAddress().getHostAddress();
            this.metric.port = inetSocketAddress.getPort();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException e) {
        if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol, e}, this, changeQuickRedirect, false, 9472).isSupported) {
            return;
        }
        this.metric.connectDuration = getDuration(System.currentTimeMillis(), this.metric.connectStart);
        // Keeps any peer already recorded and records the failed address only when none is known
        // yet.
        if (this.metric.peerIP == null && inetSocketAddress.getAddress() != null) {
            this.metric.peerIP = inetSocketAddress.getAddress().getHostAddress();
            this.metric.port = inetSocketAddress.getPort();
        }
    }

    public void reportRequestMetric(final BdpAppContext bdpAppContext, final String requestType, final int prefetchStatus, AppRequest appRequest, final AppResponse appResponse) {
        // A null context means nothing is reported.
        if (PatchProxy.proxy(new Object[]{bdpAppContext, requestType, Integer.valueOf(prefetchStatus), appRequest, appResponse}, this, changeQuickRedirect, false, 9481).isSupported || bdpAppContext == null) {
            return;
        }
        // Measured on the calling thread before queuing, so time spent waiting in the IO pool is
        // not counted.
        final long netDuration = System.currentTimeMillis() - this.initTime;
        // The report runs later on an IO thread and reads the metric fields as they stand at that
        // moment.
        BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9460).isSupported) {
                    OkHttpRequestMetric.this.reportRequestMetricInner(bdpAppContext, requestType, prefetchStatus, appRequest, appResponse, netDuration);
                }
            }
        });
    }

    private void reportRequestMetricInner(BdpAppContext bdpAppContext, String requestType, int prefetchStatus, AppRequest appRequest, AppResponse appResponse, long netDuration) {
        if (PatchProxy.proxy(new Object[]{bdpAppContext, requestType, Integer.valueOf(prefetchStatus), appRequest, appResponse, new Long(netDuration)}, this, changeQuickRedirect, false, 9470).isSupported) {
            return;
        }
        String value = appRequest.getFromSource().name();
        Uri uri = Uri.parse(appRequest.getUrl());
        // Requests whose host matches the host of this fixed URL are not reported.
        if (uri.getHost().equals(Uri.parse("https://i.monitor.example").getHost())) {
            return;
        }
        Event.Builder builder = Event.builder("mp_net_monitor", bdpAppContext, null, null).kv("prefetch", prefetchStatus).kv("from", value).kv("method", appRequest.getMethod()).kv("scheme", uri.getScheme()).kv("host", uri.getHost()).kv("path", uri.getPath()).kv("net_code", appResponse.getCode()).kv("net_available", NetUtil.isNetworkAvailable(bdpAppContext.getApplicationContext()) ? 1 : 0).kv("net_type", getEstimateNetType(bdpAppContext.getApplicationContext())).kv("net_lib", requestType);
        // For prefetchStatus 1 only the elapsed time since construction is sent. Any other value
        // sends the full per-phase breakdown from the metric.
        if (prefetchStatus == 1) {
            builder.kv("exe_duration", netDuration).flush();
        } else {
            builder.kv("dns_duration", this.metric.dnsDuration).kv("ssl_duration", this.metric.sslDuration).kv("connect_duration", this.metric.connectDuration).kv("send_duration", this.metric.sendDuration).kv("wait_duration", this.metric.waitDuration).kv("recv_duration", this.metric.receiveDuration).kv("exe_duration", this.metric.exeDuration).kv("client_type", -1).kv("socket_reused", this.metric.socketReused).flush();
        }
    }

    /**
     * Returns 0 when start was never stamped (0) or when the clock went backwards. For example,
     * end 1500 and start 1200 give 300. The difference is narrowed to int.
     */
    private int getDuration(long end, long start) {
        if (start <= 0 || end < start) {
            return 0;
        }
        return (int) (end - start);
    }

    /**
     * Truncates any fraction, so "12.9" gives 12, and returns 0 for text that is not a number.
     * Callers only pass non-empty strings.
     */
    private static int parseServerDuration(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
