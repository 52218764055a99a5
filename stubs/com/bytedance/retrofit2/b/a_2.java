// Stand-in for the TTNet retrofit layer (outside SDK): the interceptor under its short names.
package com.bytedance.retrofit2.b;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.interceptor.Interceptor;
import com.bytedance.retrofit2.v;

public interface a_2 extends Interceptor {
    /** Intercepts one call. */
    v<?> a(a_3 chain) throws Exception;

    @Override
    default Response intercept(Interceptor.Chain chain) throws Exception {
        return a((a_3) chain);
    }

    /** The chain: a() is the request, a(request) proceeds with it. */
    interface a_3 extends Interceptor.Chain {
        Request a();

        v<?> a(Request request) throws Exception;
    }
}
