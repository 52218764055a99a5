/*
 * Adapts methods that return Call<T>, optionally moving asynchronous results onto a chosen
 * executor. get declines other types by returning null. adapt either hands back the call or wraps
 * it in ExecutorCall. The wrapper passes execute, cancel and the state queries straight to the
 * wrapped call, while enqueue re-posts each outcome.
 */
package com.bytedance.bdp.bdpbase.ipc.adapter;

import com.bytedance.bdp.bdpbase.ipc.Call;
import com.bytedance.bdp.bdpbase.ipc.CallAdapter;
import com.bytedance.bdp.bdpbase.ipc.Callback;
import com.bytedance.bdp.bdpbase.ipc.Response;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * For methods returning Call&lt;T&gt;: the call as it is, with the results of enqueue delivered
 * on the given executor.
 */
public final class OriginalCallAdapterFactory extends CallAdapter.Factory {
    private final Executor callbackExecutor;

    private OriginalCallAdapterFactory(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    public static OriginalCallAdapterFactory create(Executor callbackExecutor) {
        return new OriginalCallAdapterFactory(callbackExecutor);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations) {
        // Null means this factory does not handle the type, such as a plain String.
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                // Without an executor there is nothing to hop to, so callbacks run wherever the
                // wrapped call delivers them.
                return callbackExecutor == null ? call : new ExecutorCall(call);
            }
        };
    }

    private final class ExecutorCall implements Call<Object> {
        private final Call<Object> delegate;

        ExecutorCall(Call<Object> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<Object> execute() {
            // Synchronous execution stays on the caller's thread; the executor affects only
            // enqueue.
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<Object> callback) {
            // The inner callback only re-posts. The user's callback runs later on callbackExecutor
            // and receives this wrapper, not the delegate, so it sees the same Call it enqueued
            // on.
            delegate.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, final Object response) {
                    callbackExecutor.execute(() -> callback.onResponse(ExecutorCall.this, response));
                }

                @Override
                public void onFailure(Call<Object> call, final Throwable t) {
                    callbackExecutor.execute(() -> callback.onFailure(ExecutorCall.this, t));
                }
            });
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }
    }
}
