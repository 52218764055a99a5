/*
 * Holds what is fixed about one method of an IPC interface. Builder.build finds the call adapter
 * through BdpIPC and records the @Callback parameter positions. The constructor then reads the
 * interface and implementation names, the method key and the @Event, @OneWay and @Cache
 * annotations. toRequest stamps those values, with a call's arguments and id, onto each outgoing
 * Request.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.util.Pair;

import com.bytedance.bdp.bdpbase.ipc.annotation.Cache;
import com.bytedance.bdp.bdpbase.ipc.annotation.Event;
import com.bytedance.bdp.bdpbase.ipc.annotation.OneWay;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a method of an IPC interface needs for every call: the names it is sent under, its call
 * adapter, interceptors, @Callback parameter positions and flags.
 */
public final class ServiceMethod {
    private final String className;
    private final String implClassName;
    private final String methodName;
    private final String simpleMethodName;
    private final Class<?> returnType;
    private final CallAdapter callAdapter;
    private final List<Interceptor> interceptors;
    private final List<Integer> callbackParameter;
    private final int eventType;
    private final boolean oneWay;
    private final boolean cache;

    private ServiceMethod(Builder builder) {
        Pair<String, String> names = Utils.parseClassNameAndImplClassName(builder.method.getDeclaringClass());
        className = names.first;
        implClassName = names.second;
        methodName = Utils.parseMethodName(builder.method);
        simpleMethodName = builder.method.getName();
        callAdapter = builder.callAdapter;
        // The raw class of what the adapter yields. For example, Call<List<String>> gives response
        // type List<String> and raw type List.
        returnType = Utils.getRawType(callAdapter.responseType());
        interceptors = builder.interceptors;
        callbackParameter = builder.callbackParameter;
        Event event = builder.method.getAnnotation(Event.class);
        // -1 marks a method without @Event, which keeps it apart from @Event's default value 0.
        eventType = event == null ? -1 : event.value();
        oneWay = builder.method.isAnnotationPresent(OneWay.class);
        cache = builder.method.isAnnotationPresent(Cache.class);
    }

    /**
     * An outgoing call is never a callback, so callbackIndex is -1 and callback is false.
     */
    static Request toRequest(ServiceMethod serviceMethod, Object[] args, long requestId) {
        return new Request(serviceMethod.className, serviceMethod.implClassName, serviceMethod.methodName, args,
                requestId, -1, serviceMethod.oneWay, serviceMethod.cache, false);
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSimpleMethodName() {
        return simpleMethodName;
    }

    public Class<?> getReturnType() {
        return returnType;
    }

    public CallAdapter getCallAdapter() {
        return callAdapter;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Integer> getCallbackParameter() {
        return callbackParameter;
    }

    public int getEventType() {
        return eventType;
    }

    static final class Builder {
        private final BdpIPC ipc;
        private final Method method;
        /**
         * Starts empty and stays so when intercept gets null, so the built ServiceMethod never
         * holds a null interceptor list.
         */
        private List<Interceptor> interceptors = Collections.emptyList();
        private CallAdapter callAdapter;
        private final List<Integer> callbackParameter = new ArrayList<>();

        Builder(BdpIPC ipc, Method method) {
            this.ipc = ipc;
            this.method = method;
        }

        Builder intercept(List<Interceptor> interceptors) {
            if (interceptors != null) {
                this.interceptors = interceptors;
            }
            return this;
        }

        ServiceMethod build() {
            callAdapter = ipc.findCallAdapter(method.getGenericReturnType(), method.getAnnotations());
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            for (int i = 0; i < parameterAnnotations.length; i++) {
                if (Utils.containCallbackAnnotation(parameterAnnotations[i])) {
                    callbackParameter.add(i);
                }
            }
            return new ServiceMethod(this);
        }
    }
}
