// Stand-in for the TTNet retrofit layer (outside SDK): one step of a call's interceptor chain.
package com.bytedance.retrofit2.interceptor;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    Response intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        Response proceed(Request request) throws Exception;

        RetrofitMetrics metrics();
    }
}
