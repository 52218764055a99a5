// Stand-in for TTNet's network base (outside SDK): the last interceptor; records when the request
// leaves for the client.
package com.bytedance.frameworks.baselib.network.http.retrofit;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.interceptor.Interceptor;

public class TrailingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {
        chain.metrics().timestamps.put("TrailingInterceptorTime", System.currentTimeMillis());
        return chain.proceed(chain.request());
    }
}
