/*
 * Tells the context-service base class which class implements the shortcut service, and can load
 * that class early. Each method first calls PatchProxy.proxy; when the result reports isSupported,
 * the method returns early or returns that result instead of running its own body.
 */
package com.bytedance.bdp.appbase.context.service.apt.miniprogram.fetcher;

import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher;
import com.bytedance.bdp.appbase.service.protocol.shortcut.ShortcutService;
import com.bytedance.bdp.appbase.service.shortcut.ShortcutServiceImpl;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

public final class MiniprogramContextServiceFetcher extends AbsContextServiceFetcher {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static void preloadClass() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12023).isSupported) {
      return;
    }
    try {
      // Loading by name loads the class now; any failure is only printed, so preloadClass never
      // throws.
      Class.forName(ShortcutServiceImpl.class.getName());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public HashMap getContextServiceImplClassMap() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12022);
    if (result.isSupported) {
      return (HashMap) result.result;
    }
    HashMap hashMap = new HashMap();
    hashMap.put(ShortcutService.class, ShortcutServiceImpl.class);
    return hashMap;
  }
}
