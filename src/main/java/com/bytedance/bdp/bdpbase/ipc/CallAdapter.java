package com.bytedance.bdp.bdpbase.ipc;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns a Call into what an IPC interface method returns.
 */
public interface CallAdapter<R, T> {
    /**
     * The type the serving side answers with (T of Call&lt;T&gt;, or the method's return type).
     */
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {
        /**
         * An adapter for the return type, or null when this factory does not handle it.
         */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            Type paramType = type.getActualTypeArguments()[index];
            if (paramType instanceof java.lang.reflect.WildcardType) {
                return ((java.lang.reflect.WildcardType) paramType).getUpperBounds()[0];
            }
            return paramType;
        }

        protected static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }
    }
}
