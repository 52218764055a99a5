/*
 * Resolves each incoming Request to a local object and public method, runs it through
 * MethodInvoker and returns its Response. Interface implementations sit in mObjects under their
 * IPC name, filled by registerObject or lazily from the request's implementation class. Listener
 * arguments sit in mCallbacks under getKey(requestId, parameter index). gc and gcAll drop kept
 * listeners, and notifyError calls their @ConnectError methods before clearing them. Both maps are
 * concurrent, so registration and invocation may run on different threads.
 */
package com.bytedance.bdp.bdpbase.ipc;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs requests on this side's objects: implementations registered under their interface's IPC
 * name (one made from @RemoteInterface's target when none is registered), and callback arguments
 * kept per request and parameter position.
 */
final class Invoker {
    private static final String TAG = "IPC_Invoker";
    private final Map<String, Object> mObjects = new ConcurrentHashMap<>();
    private final Map<Long, Object> mCallbacks = new ConcurrentHashMap<>();

    /**
     * Packs a request id and a parameter position into one key. The id is shifted left eight bits
     * and only the low eight bits of callbackId are kept: requestId 3 with index 2 gives 768 | 2 =
     * 770, and index -1 gives 768 | 255 = 1023.
     */
    static long getKey(long requestId, int callbackId) {
        return (requestId << 8) | (callbackId & 0xff);
    }

    void registerObject(Object object) {
        mObjects.put(Utils.parseClassName(Utils.validateTargetObject(object)), object);
    }

    void unRegisterObject(Object object) {
        mObjects.remove(Utils.parseClassName(Utils.validateTargetObject(object)));
    }

    void registerCallbackObject(Object object, long requestId, int index) {
        mCallbacks.put(getKey(requestId, index), object);
    }

    Response invoke(Request request) {
        long requestId = request.getRequestId();
        Object target;
        if (request.isCallback()) {
            // A callback request addresses a listener kept under its original request id and
            // parameter index, not a registered interface.
            target = mCallbacks.get(getKey(requestId, request.getCallbackIndex()));
        } else {
            target = mObjects.get(request.getTargetClass());
            // An object is created only when nothing is registered and an implementation name was
            // sent. It is then kept, so later requests for the same interface reuse it.
            if (target == null && !Utils.isStringBlank(request.getImplClassName())) {
                target = Utils.createObjFromClassName(request.getImplClassName());
                if (target != null) {
                    mObjects.put(request.getTargetClass(), target);
                }
            }
        }
        if (target == null) {
            BdpLogger.e(TAG, "no object for " + request.simpleInfo());
            return new Response<>(404, "no object for " + request.getTargetClass(), null, requestId, request.isCallback());
        }
        // The first public, non-bridge method whose parsed name matches is run. Bridge methods are
        // skipped so a compiler-made copy of a generic method is not chosen.
        for (Method method : target.getClass().getMethods()) {
            if (!method.isBridge() && Utils.parseMethodName(method).equals(request.getMethodName())) {
                return new MethodInvoker(target, method).execute(request.getArgs(), requestId, request.isCallback());
            }
        }
        return new Response<>(404, "no method " + request.getMethodName() + " in " + request.getTargetClass(), null,
                requestId, request.isCallback());
    }

    void gc(List<Long> keys) {
        if (keys != null) {
            for (Long key : keys) {
                mCallbacks.remove(key);
            }
        }
    }

    void gcAll() {
        mCallbacks.clear();
    }

    /**
     * The connection is gone: every kept callback hears it through its @ConnectError methods.
     */
    void notifyError() {
        for (Object callback : mCallbacks.values()) {
            for (Method method : Utils.validateTargetObject(callback).getMethods()) {
                if (Utils.isConnectError(method)) {
                    try {
                        // Each parameter gets null. A failure is only logged, so the remaining
                        // listeners are still called.
                        method.invoke(callback, new Object[method.getParameterTypes().length]);
                    } catch (Exception e) {
                        BdpLogger.e(TAG, "notifyError", e);
                    }
                }
            }
        }
        mCallbacks.clear();
    }
}
