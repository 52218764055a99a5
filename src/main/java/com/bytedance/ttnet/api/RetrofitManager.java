/*
 * Builds and caches Retrofit instances by base URL, and keeps a shared set of global interceptors.
 * getRetrofit and getRetrofitAlt each look a URL up in their own 10-entry LruCache. On a miss they
 * go through buildRetrofitWithConverter or buildRetrofitDefaultClient, then
 * buildRetrofitWithClient, to assembleRetrofit, which wires in converters, call adapters, an
 * SsHttpExecutor and an ordered interceptor chain. addInterceptor and removeInterceptor wrap
 * interceptors in a timing decorator, index the wrappers by class name, and push each change into
 * every cached Retrofit through RetrofitCacheUtils. Most public methods are synchronized on the
 * class, so lookups, builds and interceptor changes do not interleave.
 */
package com.bytedance.ttnet.api;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.cache.LruCache;
import com.bytedance.frameworks.baselib.network.http.mime.MimeType;
import com.bytedance.frameworks.baselib.network.http.retrofit.SsHttpExecutor;
import com.bytedance.frameworks.baselib.network.http.retrofit.TrailingInterceptor;
import com.bytedance.frameworks.baselib.network.http.retrofit.converter.defaults.DefaultConverterFactory;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.interceptor.Interceptor;
import com.bytedance.ttnet.retrofit.LeadingInterceptor;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RetrofitManager {
    public static ChangeQuickRedirect redirector;
    /**
     * Holds the TimingInterceptor wrappers that assembleRetrofit appends to every chain it builds.
     * Copy-on-write lets threads iterate a stable snapshot while interceptors are added or
     * removed.
     */
    private static volatile CopyOnWriteArrayList<Interceptor> globalInterceptors;
    /**
     * Maps the unwrapped interceptor's class name to its wrapper, so callers can add or remove an
     * interceptor by passing the original rather than the wrapper.
     */
    private static volatile Map<String, Interceptor> interceptorsByName;
    /**
     * Retrofit instances from getRetrofit, keyed by base URL, at most 10 at a time.
     */
    private static LruCache<String, Retrofit> retrofitCache;
    /**
     * The same kind of cache, used only by getRetrofitAlt.
     */
    private static LruCache<String, Retrofit> retrofitCacheAlt;

    static {
        CopyOnWriteArrayList<Interceptor> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        globalInterceptors = copyOnWriteArrayList;
        Retrofit.setGlobalInterceptors(copyOnWriteArrayList);
        interceptorsByName = new ConcurrentHashMap<>();
        retrofitCache = new LruCache<>(10);
        retrofitCacheAlt = new LruCache<>(10);
    }

    /**
     * Records the time the wrapped interceptor is entered, keyed by its simple class name plus "Time".
     */
    private static class TimingInterceptor extends DelegatingInterceptor {
        public static ChangeQuickRedirect redirector3;

        public TimingInterceptor(Interceptor interceptor) {
            super(interceptor);
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws Exception {
            PatchProxyResult invoke = PatchProxy.proxy(new Object[]{chain}, this, redirector3, false, 40131);
            if (invoke.isSupported) {
                return (Response) invoke.result;
            }
            // The time is taken before the delegate runs, so it marks entry into that interceptor,
            // not how long the interceptor took.
            long currentTimeMillis = System.currentTimeMillis();
            String name = this.delegate.getClass().getName();
            // Keeps the text after the last '.'; for example, com.example.AuthInterceptor gives
            // "AuthInterceptorTime". A name with no dot stays whole, because lastIndexOf returns
            // -1.
            String str = name.substring(name.lastIndexOf(46) + 1, name.length()) + "Time";
            chain.metrics().timestamps.put(str, currentTimeMillis);
            return this.delegate.intercept(chain);
        }
    }

    /**
     * Finds the first header whose name matches, ignoring case. A null or empty list, or an empty
     * name, gives null, while a valid lookup with no matching header gives an empty string.
     */
    public static String getHeaderValue(List<Header> list, String str) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{list, str}, null, redirector, true, 40132);
        if (invoke.isSupported) {
            return (String) invoke.result;
        }
        if (list == null || list.isEmpty() || TextUtils.isEmpty(str)) {
            return null;
        }
        for (Header header : list) {
            if (str.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return "";
    }

    public static synchronized void addInterceptor(Interceptor interceptor) {
        if (PatchProxy.proxy(new Object[]{interceptor}, null, redirector, true, 40152).isSupported) {
            return;
        }
        if (interceptor == null) {
            return;
        }
        // Interceptors are keyed by class name, so a second instance of an already registered
        // class is not added and the existing wrapper is reused.
        String name = interceptor.getClass().getName();
        Interceptor wrapped = interceptorsByName.get(name);
        if (wrapped == null) {
            wrapped = new TimingInterceptor(interceptor);
            globalInterceptors.add(wrapped);
            interceptorsByName.put(name, wrapped);
        }
        // This runs even when the wrapper already existed; the contains check in
        // addInterceptorToCache prevents duplicates, and Retrofits cached before registration
        // still receive the wrapper.
        RetrofitCacheUtils.addInterceptorToCache(retrofitCache, wrapped);
        RetrofitCacheUtils.addInterceptorToCache(retrofitCacheAlt, wrapped);
    }

    public static synchronized <S> S createServiceForUrl(String str, Class<S> cls) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str, cls}, null, redirector, true, 40150);
        if (invoke.isSupported) {
            return (S) invoke.result;
        }
        // An empty URL yields null, because getRetrofit returns null and createService passes that
        // through.
        return createService(getRetrofit(str), cls);
    }

    public static Pair<String, String> parseContentType(String str) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str}, null, redirector, true, 40145);
        if (invoke.isSupported) {
            return (Pair) invoke.result;
        }
        // A null input gives null. A string that MimeType cannot parse is logged and gives a Pair
        // whose two elements are both null.
        if (str == null) {
            return null;
        }
        String baseType = null;
        String charset = null;
        try {
            MimeType mimeType = new MimeType(str);
            baseType = mimeType.getBaseType();
            charset = mimeType.getParameter("charset");
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return new Pair<>(baseType, charset);
    }

    public static synchronized Retrofit getRetrofit(String str) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str}, null, redirector, true, 40147);
        if (invoke.isSupported) {
            return (Retrofit) invoke.result;
        }
        // An empty URL returns null without touching the cache.
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        Retrofit cached = retrofitCache.get(str);
        if (cached != null) {
            return cached;
        }
        // On a miss the instance is built with no extra interceptors, the default converter and no
        // call adapter, then cached. The LruCache holds only 10 entries, so a URL can be rebuilt
        // after eviction.
        Retrofit retrofit = buildRetrofitWithConverter(str, null, null, null);
        retrofitCache.put(str, retrofit);
        return retrofit;
    }

    /**
     * Works like getRetrofit but uses its own cache and the buildRetrofitDefaultClient path; both
     * paths end up with an SsRetrofitClient.
     */
    public static synchronized Retrofit getRetrofitAlt(String str) {
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        Retrofit cached = retrofitCacheAlt.get(str);
        if (cached != null) {
            return cached;
        }
        Retrofit buildRetrofitDefaultClient = buildRetrofitDefaultClient(str, null, null, null);
        retrofitCacheAlt.put(str, buildRetrofitDefaultClient);
        return buildRetrofitDefaultClient;
    }

    public static synchronized void removeInterceptor(Interceptor interceptor) {
        if (PatchProxy.proxy(new Object[]{interceptor}, null, redirector, true, 40140).isSupported) {
            return;
        }
        if (interceptor == null) {
            return;
        }
        // Lookup is by class name, so any instance of a registered class removes the wrapper, and
        // an unregistered class is a no-op.
        String name = interceptor.getClass().getName();
        Interceptor wrapped = interceptorsByName.get(name);
        if (wrapped == null) {
            return;
        }
        // The wrapper is removed from the global list first, so Retrofits built afterwards omit
        // it, and is then removed from every cached instance.
        globalInterceptors.remove(wrapped);
        interceptorsByName.remove(name);
        RetrofitCacheUtils.removeInterceptorFromCache(retrofitCache, wrapped);
        RetrofitCacheUtils.removeInterceptorFromCache(retrofitCacheAlt, wrapped);
    }

    public static synchronized <S> S createLegacyService(String str, Class<S> cls) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str, cls}, null, redirector, true, 40148);
        if (invoke.isSupported) {
            return (S) invoke.result;
        }
        return createService(getRetrofitAlt(str), cls);
    }

    public static synchronized <S> S createService(Retrofit retrofit, Class<S> cls) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{retrofit, cls}, null, redirector, true, 40149);
        if (invoke.isSupported) {
            return (S) invoke.result;
        }
        // A null Retrofit gives null instead of a service proxy.
        if (retrofit != null) {
            return retrofit.create(cls);
        }
        return null;
    }

    public static synchronized Retrofit buildRetrofit(String str, List<Interceptor> list, Converter.Factory converterFactory) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str, list, converterFactory}, null, redirector, true, 40137);
        if (invoke.isSupported) {
            return (Retrofit) invoke.result;
        }
        // Delegates with no call adapter factory.
        return buildRetrofitWithConverter(str, list, converterFactory, null);
    }

    public static synchronized Retrofit buildRetrofitWithConverter(String str, List<Interceptor> list, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str, list, converterFactory, callAdapterFactory}, null, redirector, true, 40146);
        if (invoke.isSupported) {
            return (Retrofit) invoke.result;
        }
        // The provider creates a new SsRetrofitClient on every get() call.
        return buildRetrofitWithClient(str, list, converterFactory, callAdapterFactory, new Client.Provider() {
            public static ChangeQuickRedirect redirector;

            @Override
            public Client get() {
                PatchProxyResult invoke2 = PatchProxy.proxy(new Object[0], this, redirector, false, 40124);
                if (invoke2.isSupported) {
                    return (Client) invoke2.result;
                }
                return new SsRetrofitClient();
            }
        });
    }

    public static synchronized Retrofit buildRetrofitDefaultClient(String str, List<Interceptor> list, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
        // Same as buildRetrofitWithConverter except that there is no PatchProxy check on entry.
        return buildRetrofitWithClient(str, list, converterFactory, callAdapterFactory, new Client.Provider() {
            public static ChangeQuickRedirect redirector;

            @Override
            public Client get() {
                PatchProxyResult invoke = PatchProxy.proxy(new Object[0], this, redirector, false, 40126);
                if (invoke.isSupported) {
                    return (Client) invoke.result;
                }
                return new SsRetrofitClient();
            }
        });
    }

    public static synchronized Retrofit buildRetrofitWithClient(String str, List<Interceptor> list, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory, Client.Provider provider) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{str, list, converterFactory, callAdapterFactory, provider}, null, redirector, true, 40134);
        if (invoke.isSupported) {
            return (Retrofit) invoke.result;
        }
        // Each single factory is wrapped in a one-element list; a null factory stays a null list,
        // which assembleRetrofit treats as empty.
        List<Converter.Factory> list2 = null;
        if (converterFactory != null) {
            list2 = new ArrayList<>();
            list2.add(converterFactory);
        }
        List<CallAdapter.Factory> arrayList = null;
        if (callAdapterFactory != null) {
            arrayList = new ArrayList<>();
            arrayList.add(callAdapterFactory);
        }
        return assembleRetrofit(list, list2, arrayList, provider, str);
    }

    public static synchronized Retrofit assembleRetrofit(List<Interceptor> list, List<Converter.Factory> list2, List<CallAdapter.Factory> list3, Client.Provider provider, String str) {
        PatchProxyResult invoke = PatchProxy.proxy(new Object[]{list, list2, list3, provider, str}, null, redirector, true, 40135);
        if (invoke.isSupported) {
            return (Retrofit) invoke.result;
        }
        // A null provider falls back to one that creates an SsRetrofitClient.
        if (provider == null) {
            provider = new Client.Provider() {
                public static ChangeQuickRedirect redirector;

                @Override
                public Client get() {
                    PatchProxyResult invoke2 = PatchProxy.proxy(new Object[0], this, redirector, false, 40127);
                    if (invoke2.isSupported) {
                        return (Client) invoke2.result;
                    }
                    return new SsRetrofitClient();
                }
            };
        }
        Retrofit.Builder builder = new Retrofit.Builder().setEndpoint(str).client(provider).httpExecutor(new SsHttpExecutor());
        if (list2 == null) {
            list2 = new ArrayList<>();
        }
        // When no converter is supplied, DefaultConverterFactory becomes the only one; when a
        // caller's empty list was passed, it is added to that list itself. Converters are
        // registered in list order.
        if (list2.isEmpty()) {
            list2.add(DefaultConverterFactory.create());
        }
        for (Converter.Factory converterFactory : list2) {
            builder.addConverterFactory(converterFactory);
        }
        if (list3 != null && !list3.isEmpty()) {
            for (CallAdapter.Factory callAdapterFactory : list3) {
                builder.addCallAdapterFactory(callAdapterFactory);
            }
        }
        // Exactly one leading interceptor goes first; the trailing one is always appended last.
        List<Interceptor> linkedList = new LinkedList<>();
        boolean hasLeading = false;
        // Only the first LeadingInterceptor in the list is kept, at its own position; later ones
        // and any TrailingInterceptor are dropped. For example, [A, L1, L2, T, B] gives [A, L1,
        // B], and [A, B] with no leading one becomes [new Leading, A, B].
        if (list != null && list.size() > 0) {
            for (Interceptor interceptor : list) {
                if (interceptor instanceof LeadingInterceptor) {
                    if (hasLeading) {
                        continue;
                    }
                    hasLeading = true;
                } else if (interceptor instanceof TrailingInterceptor) {
                    continue;
                }
                linkedList.add(interceptor);
            }
        }
        if (!hasLeading) {
            linkedList.add(0, new LeadingInterceptor());
        }
        // Appends the global wrappers present at this moment after the caller's interceptors;
        // addInterceptor and removeInterceptor later edit cached instances directly.
        CopyOnWriteArrayList<Interceptor> copyOnWriteArrayList = globalInterceptors;
        if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
            linkedList.addAll(globalInterceptors);
        }
        // A fresh TrailingInterceptor closes every chain, so the final order is, for example,
        // [Leading, A, B, globals..., Trailing].
        linkedList.add(new TrailingInterceptor());
        for (Interceptor interceptor2 : linkedList) {
            builder.addInterceptor(interceptor2);
        }
        return builder.build();
    }

    /**
     * Base class for wrappers: forwards intercept to the held delegate unchanged, and subclasses
     * such as TimingInterceptor do their own work before forwarding.
     */
    private abstract static class DelegatingInterceptor implements Interceptor {
        public static ChangeQuickRedirect redirector;
        /**
         * Set by the constructor; TimingInterceptor reads this field's class name to build its
         * metric key.
         */
        protected Interceptor delegate;

        @Override
        public Response intercept(Interceptor.Chain chain) throws Exception {
            PatchProxyResult invoke = PatchProxy.proxy(new Object[]{chain}, this, redirector, false, 40128);
            if (invoke.isSupported) {
                return (Response) invoke.result;
            }
            return this.delegate.intercept(chain);
        }

        public DelegatingInterceptor(Interceptor interceptor) {
            this.delegate = interceptor;
        }
    }
}
