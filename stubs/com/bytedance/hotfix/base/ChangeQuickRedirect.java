/*
 * Stand-in for ByteDance's hotfix SDK (Robust-style patching): the redirect a loaded patch would
 * install. No patch is ever loaded here, so no instance exists and every field holding one stays null.
 */
package com.bytedance.hotfix.base;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, String methodSignature, Object[] args);

    Object accessDispatch(String methodName, String methodSignature, Object[] args);
}
