// Stand-in for the TTNet SDK (outside SDK): the Retrofit manager's short name.
package com.bytedance.ttnet.api;

import com.bytedance.retrofit2.interceptor.Interceptor;

public class d_2 extends RetrofitManager {
    /** The service for a base URL, from the shared cache. */
    public static <S> S a(String baseUrl, Class<S> service) {
        return createServiceForUrl(baseUrl, service);
    }

    /** A Retrofit for the base URL with the interceptors and converter factory. */
    public static com.bytedance.retrofit2.Retrofit a(String baseUrl, java.util.List<Interceptor> interceptors,
            com.bytedance.retrofit2.Converter.Factory factory) {
        return buildRetrofit(baseUrl, interceptors, factory);
    }

    /** Adds an interceptor to every service. */
    public static void a(Interceptor interceptor) {
        addInterceptor(interceptor);
    }
}
