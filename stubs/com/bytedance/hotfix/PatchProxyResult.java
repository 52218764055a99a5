/*
 * Stand-in for ByteDance's hotfix SDK: what PatchProxy.proxy answers. isSupported is true only when
 * a patch handled the call, and result then holds its return value.
 */
package com.bytedance.hotfix;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
