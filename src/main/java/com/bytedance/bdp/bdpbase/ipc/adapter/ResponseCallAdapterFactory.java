/*
 * Lets an IPC method return Response<T>, so callers see status and message beside the result. For
 * example, Response<String> gives response type String.
 */
package com.bytedance.bdp.bdpbase.ipc.adapter;

import com.bytedance.bdp.bdpbase.ipc.Call;
import com.bytedance.bdp.bdpbase.ipc.CallAdapter;
import com.bytedance.bdp.bdpbase.ipc.Response;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * For methods returning Response&lt;T&gt;: runs the call at once and gives the whole response
 * (status and message beside the result).
 */
public final class ResponseCallAdapterFactory extends CallAdapter.Factory {
    public static final ResponseCallAdapterFactory INSTANCE = new ResponseCallAdapterFactory();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations) {
        // Null declines every type except a parameterized Response.
        if (getRawType(returnType) != Response.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Response<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Response<Object> adapt(Call<Object> call) {
                // Runs synchronously on the calling thread. A failed status comes back inside the
                // Response for the caller to check.
                return call.execute();
            }
        };
    }
}
