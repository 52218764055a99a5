/*
 * Keeps the last successful response for each target class and method of cacheable IPC requests,
 * and returns it when a later call to that method fails. The request always goes down the chain
 * first. Only requests marked cache that are neither one-way nor callbacks touch the map, and all
 * others return the chain's response unchanged.
 */
package com.bytedance.bdp.appbase.base.ipc;

import android.os.RemoteException;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.ipc.Interceptor;
import com.bytedance.bdp.bdpbase.ipc.Request;
import com.bytedance.bdp.bdpbase.ipc.Response;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheInterceptor implements Interceptor {
    private static final String TAG = "IPC_CacheInterceptor";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Concurrent map because intercept can run for several calls at once; keys ignore arguments,
     * so calls that differ only in their arguments share one entry.
     */
    private Map<String, Response> mCacheMap = new ConcurrentHashMap();

    @Override // com.bytedance.bdp.bdpbase.ipc.Interceptor
    public Response intercept(Interceptor.Chain chain) throws RemoteException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 11091);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (request.isCache() && !request.isOneWay() && !request.isCallback()) {
            BdpLogger.d(TAG, "into CacheInterceptor");
            String cacheKey = createCacheKey(request.getTargetClass(), request.getMethodName());
            // A successful response refreshes the cache; otherwise fall back to the last cached one.
            if (response != null && response.isSuccess()) {
                BdpLogger.d(TAG, "update Cache");
                this.mCacheMap.put(cacheKey, response);
            } else {
                BdpLogger.d(TAG, "get Cache Cache");
                // With no entry stored yet, this returns null, replacing even a non-null failed
                // response.
                response = this.mCacheMap.get(cacheKey);
            }
        }
        return response;
    }

    private String createCacheKey(String targetClass, String methodName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{targetClass, methodName}, this, changeQuickRedirect, false, 11090);
        // A target class "A" with method "get" gives the key "A-get"; the char joins the two
        // strings as text.
        return proxy.isSupported ? (String) proxy.result : targetClass + '-' + methodName;
    }
}
