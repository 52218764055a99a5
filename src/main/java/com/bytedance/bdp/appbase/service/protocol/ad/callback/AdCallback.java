/*
 * Defines a generic callback for ad operations with four outcomes: success with data, failure with
 * code, message and cause, unsupported, and context exception. Convenience overloads funnel into
 * the abstract methods, and the nested proxy forwards each abstract call to a wrapped callback.
 * Each non-abstract method first consults PatchProxy and returns early when it reports the call as
 * supported.
 */
package com.bytedance.bdp.appbase.service.protocol.ad.callback;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AdCallback<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract void onContextException();

    public abstract void onSuccess(T data);

    public abstract void onNotSupported();

    public abstract void onFailure(int code, String msg, Throwable error);

    /**
     * Reports a failure with no cause by passing null and isMain true to the four-argument
     * overload, which by default drops isMain and calls the abstract three-argument form.
     */
    public final void onFailure(int code, String msg) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(code), msg}, this, changeQuickRedirect, false, 13156).isSupported) {
            return;
        }
        onFailure(code, msg, null, true);
    }

    /**
     * Non-final, so subclasses can act on isMain; the base version ignores it.
     */
    public void onFailure(int code, String msg, Throwable error, Boolean isMain) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(code), msg, error, isMain}, this, changeQuickRedirect, false, 13158).isSupported) {
            return;
        }
        onFailure(code, msg, error);
    }

    /**
     * Success without a payload, so implementations of onSuccess(T) must accept null.
     */
    public final void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13157).isSupported) {
            return;
        }
        onSuccess(null);
    }

    /**
     * Decorator that holds a callback and forwards the four abstract methods to it. The
     * four-argument onFailure is not overridden here, so it reaches the wrapped callback as the
     * three-argument call and isMain is not passed on.
     */
    public static class AdCallbackProxy<T> extends AdCallback<T> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final AdCallback<T> mRealCallback;

        public AdCallbackProxy(AdCallback<T> realCallback) {
            this.mRealCallback = realCallback;
        }

        @Override // com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback
        public void onSuccess(T t) {
            if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 13153).isSupported) {
                return;
            }
            this.mRealCallback.onSuccess(t);
        }

        @Override // com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback
        public void onFailure(int code, String msg, Throwable error) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(code), msg, error}, this, changeQuickRedirect, false, 13152).isSupported) {
                return;
            }
            this.mRealCallback.onFailure(code, msg, error);
        }

        @Override // com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback
        public void onContextException() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13154).isSupported) {
                return;
            }
            this.mRealCallback.onContextException();
        }

        @Override // com.bytedance.bdp.appbase.service.protocol.ad.callback.AdCallback
        public void onNotSupported() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13155).isSupported) {
                return;
            }
            this.mRealCallback.onNotSupported();
        }
    }
}
