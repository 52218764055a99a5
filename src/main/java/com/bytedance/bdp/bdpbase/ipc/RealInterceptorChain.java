/*
 * Runs a request through an ordered list of interceptors: each proceed builds a chain one index
 * further and hands it to the interceptor at the current index. That interceptor continues by
 * calling proceed on the chain it got, so control walks down the list and responses come back up.
 * Every chain in the walk shares the same list, request and call. When the last interceptor
 * returns, its result and the call's timing costs are reported.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.os.RemoteException;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * Real call  interceptor chain.
 */

public class RealInterceptorChain implements Interceptor.Chain {
    private static final String TAG = "IPC_RealInterceptorChain";
    public static ChangeQuickRedirect changeQuickRedirect;

    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    private final Call call;
    /**
     * Counts proceed invocations on this chain instance only.
     */
    private int calls;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, Call call) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
    }

    @Override
    public Call call() {
        return call;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response<Object> proceed(Request request) throws RemoteException {

        // When the proxy reports support, its result replaces the rest of this method.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 14359);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }

        // The last interceptor must not call proceed; its chain has no interceptor left.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }

        calls++;

        // On a repeated proceed, let the server interceptors execute again.
        if (calls > 1) {
            // Every server interceptor in the list is reset, not only those after this index.
            for (Interceptor t : interceptors) {
                if (t instanceof RemoteCall.CallServerInterceptor) {
                    ((RemoteCall.CallServerInterceptor) t).resetExecuted();
                }
            }
        }

        // Call the next interceptor in the chain.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, call);
        Interceptor interceptor = interceptors.get(index);

        BdpLogger.d(TAG, "index = " + index + ", request: " + request.simpleInfo());
        // A null entry in the list yields a null response.
        Response<Object> response = interceptor != null ? interceptor.intercept(next) : null;

        // End monitor
        if (index == (interceptors.size() - 1) && interceptor != null) {
            Object o = this.call;
            // This cast needs the call to be a RemoteCall.
            RemoteCall remoteCall = (RemoteCall) o;
            // A 401 status is counted as success here, along with the call's per-phase costs.
            Utils.monitorIpcResult(
                    request.methodIdentity(),
                    (response.isSuccess() || response.getStatusCode() == 401),
                    false,
                    remoteCall.getPrepareCost(),
                    remoteCall.getGetBinderCost(),
                    remoteCall.getExecuteCost(),
                    remoteCall.getTransactRequestCost(),
                    remoteCall.getTransactResponseCost()
            );
        }


        return response;


    }
}
