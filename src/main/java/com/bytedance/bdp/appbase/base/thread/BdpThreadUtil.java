/*
 * Static helpers that send a Runnable either to the main thread or to BdpPool worker pools. Each
 * method first passes its arguments to PatchProxy.proxy with its own numeric id. When the result
 * reports isSupported, the method returns without running anything. Otherwise it hands the
 * Runnable to the matching BdpPool call.
 */
package com.bytedance.bdp.appbase.base.thread;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BdpThreadUtil {
  public static ChangeQuickRedirect changeQuickRedirect;

  public static void runOnUIThread(Runnable runnable) {
    if (PatchProxy.proxy(new Object[] { runnable }, null, changeQuickRedirect, true, 11353).isSupported)
      return; 
    BdpPool.runOnMain(runnable);
  }
  
  public static void runOnUIThread(Runnable runnable, long delayMillis) {
    if (PatchProxy.proxy(new Object[] { runnable, Long.valueOf(delayMillis) }, null, changeQuickRedirect, true, 11350).isSupported)
      return; 
    // A zero or negative delay skips posting and runs through runOnMain, so delayMillis -5 behaves
    // the same as the one-argument overload.
    if (delayMillis <= 0L) {
      BdpPool.runOnMain(runnable);
    } else {
      BdpPool.postMain(delayMillis, runnable);
    } 
  }
  
  public static void runOnUIThread(Runnable runnable, boolean immediately) {
    // The boolean is boxed as a Byte, 1 for true and 0 for false, for the proxy argument array.
    if (PatchProxy.proxy(new Object[] { runnable, Byte.valueOf(immediately ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 11351).isSupported)
      return; 
    if (immediately) {
      BdpPool.runOnMain(runnable);
    } else {
      BdpPool.postMain(runnable);
    } 
  }
  
  public static void runOnWorkIO(Runnable runnable) {
    if (PatchProxy.proxy(new Object[] { runnable }, null, changeQuickRedirect, true, 11352).isSupported)
      return; 
    BdpPool.execute(BdpTask.TaskType.IO, runnable);
  }
  
  public static void runOnWorkThread(Runnable runnable) {
    if (PatchProxy.proxy(new Object[] { runnable }, null, changeQuickRedirect, true, 11354).isSupported)
      return; 
    BdpPool.execute(runnable);
  }
}
