/*
 * Keeps a reference count in an AtomicInteger, so updates are atomic across threads; it starts at
 * zero or at a given value. Each method first asks the hotfix proxy and returns the proxy's result
 * whenever it reports isSupported. Otherwise the count is read or changed directly.
 */
package com.ss.texturerender;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.atomic.AtomicInteger;

public class Ref implements IRef {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AtomicInteger mCount;

    public Ref() {
        this(0);
    }

    public Ref(int n) {
        this.mCount = new AtomicInteger(n);
    }

    @Override public int addRef() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 64633);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // Returns the count from before the increment, so a count of 0 yields 0 and leaves 1.
        return this.mCount.getAndIncrement();
    }

    @Override
    public int decRef() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 64631);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // Also returns the count from before the change, so a return of 1 means this call took the
        // count to 0.
        return this.mCount.getAndDecrement();
    }

    @Override
    public int refCnt() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 64632);
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        return this.mCount.intValue();
    }
}
