/*
 * Public entry points that return the shared background or default HandlerThread from
 * PlatformHandlerThread. When PatchProxy.proxy reports isSupported, the proxy's result is cast and
 * returned instead.
 */
package com.bytedance.bdp.appbase.base.thread;

import android.os.HandlerThread;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class HandlerThreadUtil {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  public static HandlerThread getBackgroundHandlerThread() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11355);
    // A thread from PlatformHandlerThread is already started, because that class starts each
    // thread when it creates it.
    return patchProxyResult.isSupported ? (HandlerThread)patchProxyResult.result : PlatformHandlerThread.getBackgroundHandlerThread();
  }
  
  public static HandlerThread getDefaultHandlerThread() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11356);
    return patchProxyResult.isSupported ? (HandlerThread)patchProxyResult.result : PlatformHandlerThread.getDefaultHandlerThread();
  }
}
