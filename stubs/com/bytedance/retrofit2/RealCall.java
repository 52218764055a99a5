// Stand-in for the TTNet retrofit layer (outside SDK): a service-method call. The interceptors run
// in order; the last step sends the request through the Client and converts the body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.a_2;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.interceptor.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

final class RealCall<T> implements b_2<T> {
    private final Retrofit retrofit;
    private final Method method;
    private final Object[] args;
    private final Type responseType;
    private volatile boolean canceled;
    private volatile com.bytedance.retrofit2.client.Call rawCall;
    private volatile Request lastRequest;

    RealCall(Retrofit retrofit, Method method, Object[] args, Type responseType) {
        this.retrofit = retrofit;
        this.method = method;
        this.args = args;
        this.responseType = responseType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public v<T> a() throws Exception {
        if (canceled) throw new java.io.IOException("Canceled");
        RetrofitMetrics metrics = new RetrofitMetrics();
        metrics.executeTime = System.currentTimeMillis();
        Request request = retrofit.buildRequest(method, args, metrics);
        lastRequest = request;
        return (v<T>) new Chain(retrofit.interceptors(), 0, request, metrics).proceed(request);
    }

    @Override
    public Response<T> execute() throws Exception {
        return a();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        retrofit.httpExecutor().execute(() -> {
            Response<T> response;
            try {
                response = execute();
            } catch (Throwable t) {
                callback.onFailure(this, t);
                return;
            }
            callback.onResponse(this, response);
        });
    }

    @Override
    public void a(final e_2<T> callback) {
        retrofit.httpExecutor().execute(() -> {
            v<T> response;
            try {
                response = a();
            } catch (Throwable t) {
                callback.onFailure(this, t);
                return;
            }
            callback.onResponse(this, response);
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        com.bytedance.retrofit2.client.Call c = rawCall;
        if (c != null) c.finish();
    }

    @Override
    public Request h() {
        return lastRequest;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public RealCall<T> clone() {
        return new RealCall<>(retrofit, method, args, responseType);
    }

    private final class Chain implements a_2.a_3 {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;
        private final RetrofitMetrics metrics;

        Chain(List<Interceptor> interceptors, int index, Request request, RetrofitMetrics metrics) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
            this.metrics = metrics;
        }

        @Override public Request request() { return request; }
        @Override public Request a() { return request; }
        @Override public RetrofitMetrics metrics() { return metrics; }
        @Override public v<?> a(Request r) throws Exception { return proceed(r); }

        @Override
        public v<?> proceed(Request r) throws Exception {
            if (index < interceptors.size()) {
                Response<?> response = interceptors.get(index).intercept(new Chain(interceptors, index + 1, r, metrics));
                if (response instanceof v) return (v<?>) response;
                return new v<>(response.raw(), response.body(), response.errorBody());
            }
            if (canceled) throw new java.io.IOException("Canceled");
            com.bytedance.retrofit2.client.Call call = retrofit.client().newSsCall(r);
            rawCall = call;
            com.bytedance.retrofit2.client.Response raw = call.execute();
            metrics.finishTime = System.currentTimeMillis();
            TypedInput body = raw.getBody();
            if (!raw.isSuccessful()) {
                return new v<>(raw, null, body);
            }
            return new v<>(raw, retrofit.convertBody(body, responseType, method), null);
        }
    }
}
