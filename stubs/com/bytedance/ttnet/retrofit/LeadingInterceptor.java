// Stand-in for the TTNet SDK (outside SDK): the first interceptor; adds the app's common
// parameters to the URL unless the request opts out.
package com.bytedance.ttnet.retrofit;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.interceptor.Interceptor;

public class LeadingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws Exception {
        Request request = chain.request();
        if (!request.isAddCommonParams()) {
            return chain.proceed(request);
        }
        String url = NetworkParams.addCommonParams(request.getUrl(), true);
        if (url != null && !url.equals(request.getUrl())) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
