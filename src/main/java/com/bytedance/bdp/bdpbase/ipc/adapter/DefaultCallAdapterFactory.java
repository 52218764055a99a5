/*
 * Supplies the fallback call adapter, choosing its behaviour from the method's declared return
 * type.
 */
package com.bytedance.bdp.bdpbase.ipc.adapter;

import com.bytedance.bdp.bdpbase.ipc.Call;
import com.bytedance.bdp.bdpbase.ipc.CallAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The adapter used when no other factory matches: a Call&lt;T&gt; return gives the call itself;
 * any other return type runs the call at once and gives its result.
 */
public final class DefaultCallAdapterFactory extends CallAdapter.Factory {
    public static final DefaultCallAdapterFactory INSTANCE = new DefaultCallAdapterFactory();

    @Override
    public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations) {
        // A Call<T> return, such as Call<String>, gets response type String and the call
        // unchanged, which leaves execution to the caller.
        if (getRawType(returnType) == Call.class && returnType instanceof ParameterizedType) {
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<Object> adapt(Call<Object> call) {
                    return call;
                }
            };
        }
        // Any other return type is itself the response type. adapt blocks in execute on the
        // calling thread and returns getResult whatever the status code is.
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return returnType;
            }

            @Override
            public Object adapt(Call<Object> call) {
                return call.execute().getResult();
            }
        };
    }
}
