/*
 * Lazily created singleton that holds at most one pending follow callback. register stores the
 * callback, replacing any previous one, and notifyFollowAwemeState delivers the state to it once.
 */
package com.tt.miniapp.business.aweme;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CallbackNotifier {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private FollowIpcCallback mFollowCallback;
  
  private CallbackNotifier() {}
  
  public static CallbackNotifier getInst() {
    return Holder.INSTANCE;
  }
  
  public void notifyFollowAwemeState(boolean followed) {
    if (PatchProxy.proxy(new Object[] { new Byte(followed ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 70260).isSupported)
      return; 
    FollowIpcCallback followIpcCallback = this.mFollowCallback;
    if (followIpcCallback != null)
      followIpcCallback.onSuccess(followed); 
    // Clearing after delivery makes each registration one-shot, so a second notify without a new
    // register reaches no one.
    this.mFollowCallback = null;
  }
  
  public void register(FollowIpcCallback callback) { this.mFollowCallback = callback; }
  
  private static class Holder {
    static CallbackNotifier INSTANCE = new CallbackNotifier();
  }
}
