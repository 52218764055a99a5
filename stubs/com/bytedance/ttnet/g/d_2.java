// Stand-in for the TTNet SDK (outside SDK): adds an interceptor to every service and makes services,
// under its short name.
package com.bytedance.ttnet.g;

import com.bytedance.retrofit2.b.a_2;
import com.bytedance.ttnet.api.RetrofitManager;

public final class d_2 {
    private d_2() {}

    public static void a(a_2 interceptor) {
        RetrofitManager.addInterceptor(interceptor);
    }

    /** The service for the base URL. */
    public static <S> S a(String baseUrl, Class<S> service) {
        return RetrofitManager.createServiceForUrl(baseUrl, service);
    }
}
