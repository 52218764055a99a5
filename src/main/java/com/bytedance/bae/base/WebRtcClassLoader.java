/*
 * Exposes, through the package-private getClassLoader, the loader that loaded this class, unless
 * PatchProxy supports the call and supplies its own result.
 */
package com.bytedance.bae.base;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class WebRtcClassLoader {
  static Object getClassLoader() {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {}, null, changeQuickRedirect, true, 7418);
    if (proxy.isSupported) {
      return proxy.result;
    }
    return WebRtcClassLoader.class.getClassLoader();
  }

  WebRtcClassLoader() {}

  public static ChangeQuickRedirect changeQuickRedirect;
}
