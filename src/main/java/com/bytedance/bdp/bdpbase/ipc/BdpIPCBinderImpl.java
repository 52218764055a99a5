/*
 * Registering and unregistering objects goes straight to one Invoker, which also answers every
 * non-null request. Callback channels sit in a copy-on-write set, so binder threads can add and
 * remove them while others read the set.
 */
package com.bytedance.bdp.bdpbase.ipc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs each request on the registered objects through an Invoker and keeps the callers' callback
 * channels.
 */
final class BdpIPCBinderImpl extends BdpIPCBinder {
    private final Invoker mInvoker = new Invoker();
    private final Set<ICallback> mCallbacks = new CopyOnWriteArraySet<>();

    @Override
    public void registerObject(Object object) {
        mInvoker.registerObject(object);
    }

    @Override
    public void unRegisterObject(Object object) {
        mInvoker.unRegisterObject(object);
    }

    @Override
    public Response execute(Request request) {
        if (request == null) {
            // A null request, which arrives when the parcel's presence flag is 0, gets code 505
            // with "null request" and never reaches the Invoker.
            return new Response<>(505, "null request", null, -1L, false);
        }
        return mInvoker.invoke(request);
    }

    @Override
    public void register(ICallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unRegister(ICallback callback) {
        mCallbacks.remove(callback);
    }
}
