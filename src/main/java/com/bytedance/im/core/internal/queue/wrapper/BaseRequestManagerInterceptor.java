/*
 * Ties a request-manager interceptor to the IRequestManager it wraps, kept in a final field set by
 * the constructor. Subclasses supply the priority and the needSend/needReceive routing tests.
 */
package com.bytedance.im.core.internal.queue.wrapper;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.internal.queue.IRequestManager;

public abstract class BaseRequestManagerInterceptor implements RequestManagerInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final IRequestManager requestManager;

    @Override
    public IRequestManager getRequestManger() {
        return requestManager;
    }

    /**
     * Delegates to the wrapped manager unless the proxy supplies a value; subclasses may override
     * it, as the core-parallel interceptor does.
     */
    @Override
    public RequestManagerIdentification getIdentification() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27723);
        if (result.isSupported) {
            return (RequestManagerIdentification) result.result;
        }
        return getRequestManger().getIdentification();
    }

    public BaseRequestManagerInterceptor(IRequestManager requestManager) {
        this.requestManager = requestManager;
    }
}
