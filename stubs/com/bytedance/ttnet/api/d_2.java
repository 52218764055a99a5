// Stand-in for the TTNet SDK (outside SDK): the Retrofit manager's short name.
package com.bytedance.ttnet.api;

import com.bytedance.retrofit2.interceptor.Interceptor;

public class d_2 extends RetrofitManager {
    /** The service for a base URL, from the shared cache. */
    public static <S> S a(String baseUrl, Class<S> service) {
        return createServiceForUrl(baseUrl, service);
    }

    /** Adds an interceptor to every service. */
    public static void a(Interceptor interceptor) {
        addInterceptor(interceptor);
    }
}
