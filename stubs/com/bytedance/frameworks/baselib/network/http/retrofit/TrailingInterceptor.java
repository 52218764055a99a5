// Stand-in for TTNet's network base (outside SDK): the last interceptor; records when the request
// leaves for the client and reports each finished request to the network hooks (NetworkParams).
package com.bytedance.frameworks.baselib.network.http.retrofit;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.interceptor.Interceptor;

public class TrailingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {
        long start = System.currentTimeMillis();
        chain.metrics().timestamps.put("TrailingInterceptorTime", start);
        HttpRequestInfo info = HttpRequestInfo.create();
        info.startTime = start;
        String url = chain.request().getUrl();
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (Exception e) {
            info.finishTime = System.currentTimeMillis();
            NetworkParams.monitorApiError(info.finishTime - start, url, e, info);
            throw e;
        }
        info.finishTime = System.currentTimeMillis();
        NetworkParams.monitorApiSample(info.finishTime - start, start, url, response.raw().getUrl(), info);
        return response;
    }
}
