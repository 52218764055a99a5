/*
 * One-shot result channel over a Callable: resolve sends (null, value), reject sends (exception,
 * null), and each then destroys the Callable and drops it. Any call after the first logs "callback
 * already called!" and returns.
 */
package com.bytedance.unisus.unimodule;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class Callback<T> {
    private static final String TAG = "Callback";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null once resolve or reject has run; this is the single-use marker.
     */
    private Callable mCallable;

    public Callback(long nativePtr) {
        this.mCallable = new Callable(nativePtr);
    }

    public synchronized void resolve(T value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 41474).isSupported) {
            return;
        }
        if (mCallable == null) {
            Log.e(TAG, "callback already called!");
            return;
        }

        mCallable.invoke(null, value);
        // Destroying right after invoke releases the native pointer at once instead of waiting for
        // finalize.
        mCallable.destroy();
        mCallable = null;
    }

    public synchronized void reject(JSCallException exception) {
        if (PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 41475).isSupported) {
            return;
        }
        if (mCallable == null) {
            Log.e(TAG, "callback already called!");
            return;
        }

        mCallable.invoke(exception, null);
        mCallable.destroy();
        mCallable = null;
    }
}
