/*
 * Supplies OkHttp clients for mini-app networking. A default client is built once per process with
 * 60-second timeouts, HTTP/1.1 and HTTP/2, a metrics event listener, and a named dispatcher
 * limited to 10 requests per host. The business client and each per-context client are derived
 * from it with newBuilder and add a response-decoding interceptor. The per-context client also
 * gets a 10 MiB disk cache shared by every instance, and on destroy the instance switches to the
 * cache-less business client. isWhiteUrl checks a URL's host against the inner-domain list from
 * NetBusFlavor.
 */
package com.tt.miniapp.net;

import com.bytedance.bdp.app.miniapp.business.net.impl.OkHttpRequestMetric;
import com.bytedance.bdp.appbase.base.network.BdpNetworkEventHelper;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.network.StreamLoaderUtils;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.tt.miniapp.net.interceptor.EncodeResponseInterceptor;
import com.tt.miniapphost.util.StorageUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class NetBus extends ContextService<BdpAppContext> {
    private static final String TAG = "NetBus";
    /**
     * These statics are built lazily under the NetBus class lock with double-checked locking;
     * volatile ensures that threads skipping the lock see a fully built object.
     */
    private static volatile OkHttpClient sDebugClient;
    private static volatile OkHttpClient sDefaultClient;
    private static volatile OkHttpClient sBusinessClient;
    private static volatile Cache sHttpCache;
    private OkHttpClient okHttpClient;
    /**
     * Shared by the default and debug clients; it creates a new listener for each call, so each
     * call's response and metrics stay separate.
     */
    private static EventListener.Factory factory = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new OkHttpRequestMetric() {
                private Response response = null;

                // Runs when a call ends normally and reports the collected phase durations, URL,
                // status code and message to the network monitor. If no response headers were
                // seen, the code is -1 and the message is empty.
                @Override
                public void callEnd(Call call) {
                    super.callEnd(call);
                    Request request = call.request();
                    String url = request != null ? request.url().toString() : "";
                    int code = response != null ? response.code() : -1;
                    String msg = response != null ? response.message() : "";

                    BdpNetworkEventHelper.INSTANCE.mpNetMonitor(null, getMetric().exeDuration,
                            getMetric().dnsDuration, getMetric().sslDuration, getMetric().connectDuration,
                            getMetric().sendDuration, getMetric().waitDuration, getMetric().receiveDuration,
                            0, BdpNetworkMetric.DEFAULT_HTTP_CLIENT, url, BdpRequest.FromSource.netbus,
                            "okhttp", code, msg, null, null, getMetric().socketReused);
                }

                @Override
                public void responseHeadersEnd(Call call, Response response) {
                    super.responseHeadersEnd(call, response);
                    // Kept because callEnd receives no Response, and it needs the status code and
                    // message.
                    this.response = response;
                }
            };
        }
    };

    public NetBus(BdpAppContext appContext) {
        super(appContext);
        File httpCacheDir = new File(StorageUtils.getStorageDir(appContext.getApplicationContext()).toString(), "TT/http_cache");
        // getHttpCache keeps the first Cache it builds, so every later NetBus shares that cache
        // even if its directory would differ.
        okhttp3.Cache HTTPCache = getHttpCache(httpCacheDir);
        // newBuilder keeps the default client's dispatcher and connection pool, so this client
        // shares their threads and the 10-per-host limit with the other derived clients.
        this.okHttpClient = getDefaultClient().newBuilder()
                .addInterceptor(new com.tt.miniapp.net.interceptor.EncodeResponseInterceptor())
                .cache(HTTPCache)
                .build();

    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private static Cache getHttpCache(File dir) {
        if (sHttpCache == null) {
            synchronized (NetBus.class) {
                if (sHttpCache == null) {
                    // 10 * 1024 * 1024 = 10,485,760 bytes, the maximum disk size before OkHttp
                    // evicts entries.
                    sHttpCache = new Cache(dir, 10 * 1024 * 1024);
                }
            }
        }
        return sHttpCache;
    }

    @Override
    public void onDestroy() {
        // Replaces the per-context client with the shared business client, which has the same
        // interceptor but no disk cache, so getOkHttpClient still returns a usable client after
        // destruction.
        this.okHttpClient = getBusinessClient();
    }

    public static OkHttpClient getBusinessClient() {
        if (sBusinessClient == null) {
            synchronized (NetBus.class) {
                if (sBusinessClient == null) {
                    sBusinessClient = getDefaultClient().newBuilder()
                            .addInterceptor(new com.tt.miniapp.net.interceptor.EncodeResponseInterceptor())
                            .build();
                }
            }
        }
        return sBusinessClient;
    }


    /**
     * Built from a fresh builder rather than the default client, so it uses OkHttp's own timeouts
     * and protocols, has its own dispatcher and pool, and has no interceptor or cache; only the
     * metrics listener factory is shared.
     */
    public static OkHttpClient getDebugClient() {
        if (sDebugClient == null) {
            synchronized (NetBus.class) {
                if (sDebugClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                .eventListenerFactory(factory);
                    OkHttpClient tmpClient = builder.build();
                    Dispatcher dispatcher = tmpClient.dispatcher();
                    if (dispatcher != null) {
                        setDispatcherThreadFactoryName(dispatcher, "DebugOkHttp Dispatcher");
                    }
                    sDebugClient = tmpClient;
                }
            }
        }
        return sDebugClient;
    }

    public static OkHttpClient getDefaultClient() {
        if (sDefaultClient == null) {
            synchronized (NetBus.class) {
                if (sDefaultClient == null) {
                    OkHttpClient.Builder builder;
                    // When a stream download client already exists, its settings, dispatcher and
                    // connection pool are inherited, and the timeouts and protocols set below
                    // override its values.
                    OkHttpClient streamDownloadClient = StreamLoaderUtils.sOkHttpStreamDownloadClient;
                    if (streamDownloadClient != null) {
                        builder = streamDownloadClient.newBuilder();
                    } else {
                        builder = new OkHttpClient.Builder();
                    }

                    // 默认 内部client builder
                    builder.connectTimeout(60000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                            .readTimeout(60000L, TimeUnit.MILLISECONDS)
                            .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                            .eventListenerFactory(factory);

                    // sDefaultClient is assigned only after the dispatcher is configured, so a
                    // thread reading it outside the lock never gets a client with unnamed threads
                    // or the default per-host limit.
                    OkHttpClient tmpClient = builder.build();
                    Dispatcher dispatcher = tmpClient.dispatcher();
                    if (dispatcher != null) {
                        setDispatcherThreadFactoryName(dispatcher, "TmaOkHttp Dispatcher");
                        dispatcher.setMaxRequestsPerHost(10);
                    }

                    sDefaultClient = tmpClient;
                }
            }
        }
        return sDefaultClient;
    }

    /**
     * Returns true when the URL's host equals a listed domain or is a subdomain of it. Entries are
     * trimmed, lower-cased and stripped of leading dots, so ".Example.com" becomes "example.com"
     * and matches "example.com" and "api.example.com" but not "badexample.com", since the suffix
     * must start with a dot. Null or blank entries are skipped, and a URL with no parsable host
     * returns false.
     */
    public static boolean isWhiteUrl(String realUrl) {
        String host = getUrlHost(realUrl);
        if (host == null || host.isEmpty()) {
            return false;
        }
        List<String> innerDomainList = NetBusFlavor.getInnerDomainList();
        for (String domain : innerDomainList) {
            if (domain == null) {
                continue;
            }
            String d = domain.trim().toLowerCase(Locale.ROOT);
            while (d.startsWith(".")) {
                d = d.substring(1);
            }
            if (d.isEmpty()) {
                continue;
            }
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lower-cased so the host comparison in isWhiteUrl ignores case; returns null on a syntax
     * error or for a URI without a host, such as an opaque "mailto:" one.
     */
    private static String getUrlHost(String url) {
        try {
            String host = new URI(url).getHost();
            return host == null ? null : host.toLowerCase(Locale.ROOT);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Acts only when the dispatcher's executor is a ThreadPoolExecutor; threads it creates from
     * then on carry the given name and are not daemon threads.
     */
    private static void setDispatcherThreadFactoryName(Dispatcher dispatcher, String name) {
        ExecutorService executorService = dispatcher.executorService();
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService).setThreadFactory(Util.threadFactory(name, false));
        }
    }
}
