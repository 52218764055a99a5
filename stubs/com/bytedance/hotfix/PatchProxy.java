/*
 * Stand-in for ByteDance's hotfix SDK. Every patched method asks PatchProxy first; a loaded patch
 * would answer in its place. No patch is ever loaded here (the redirects stay null), so each call
 * reports "not supported" and the method runs its own body.
 */
package com.bytedance.hotfix;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber) {
        PatchProxyResult result = new PatchProxyResult();
        String key = String.valueOf(methodNumber);
        if (redirect != null && redirect.isSupport(key, null, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(key, null, args);
        }
        return result;
    }
}
