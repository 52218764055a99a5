// Stand-in for the TTNet SDK (outside SDK): Retrofit helpers over the Retrofit manager.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.interceptor.Interceptor;
import com.bytedance.ttnet.api.RetrofitManager;

import java.util.List;

public final class RetrofitUtils {
    private RetrofitUtils() {}

    public static Retrofit createRetrofit(String baseUrl, List<Interceptor> interceptors, Converter.Factory factory) {
        return RetrofitManager.buildRetrofit(baseUrl, interceptors, factory);
    }

    public static <S> S createService(String baseUrl, Class<S> service) {
        return RetrofitManager.createServiceForUrl(baseUrl, service);
    }
}
