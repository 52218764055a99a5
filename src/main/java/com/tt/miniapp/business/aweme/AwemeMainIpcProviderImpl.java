/*
 * Serves the awemeFollow IPC call by moving all work onto a background task in the LOGIC pool, so
 * the caller returns at once. Action 1 asks the host's BdpAwemeService for the current follow
 * state and relays its result or failure to the IPC callback. Action 2 parks the callback in the
 * CallbackNotifier singleton so that a later notifyFollowAwemeState call can answer it once.
 */
package com.tt.miniapp.business.aweme;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService;
import com.bytedance.bdp.serviceapi.hostimpl.aweme.FollowAwemeCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AwemeMainIpcProviderImpl implements AwemeMainIpcProvider {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  static final int ACTION_CHECK_FOLLOW_AWEME_STATE = 1;
  
  static final int ACTION_MONITOR_FOLLOW_AWEME_STATE = 2;
  
  public void awemeFollow(final int action, final String uid, final String secUid, final FollowIpcCallback callback) {
    // Returns without doing anything when PatchProxy reports the call as supported; the body below
    // runs only otherwise.
    if (PatchProxy.proxy(new Object[] { Integer.valueOf(action), uid, secUid, callback }, this, changeQuickRedirect, false, 70247).isSupported)
      return; 
    BdpPool.execute(BdpTask.TaskType.LOGIC, new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70246).isSupported)
              return; 
            // The literals 1 and 2 match ACTION_CHECK_FOLLOW_AWEME_STATE and
            // ACTION_MONITOR_FOLLOW_AWEME_STATE.
            if (action == 1) {
              BdpAwemeService bdpAwemeService = BdpManager.getInst().getService(BdpAwemeService.class);
              // With no service registered, this path returns and the callback is never invoked.
              if (bdpAwemeService == null)
                return; 
              bdpAwemeService.checkFollowAwemeState(uid, secUid, new FollowAwemeCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    
                    public void onFailure(int errorCode, String errorMessage) {
                      if (PatchProxy.proxy(new Object[] { Integer.valueOf(errorCode), errorMessage }, this, changeQuickRedirect, false, 70244).isSupported)
                        return; 
                      if (callback != null)
                        callback.onFailure(errorCode, errorMessage); 
                    }
                    
                    public void onFollowAwemeResult(Boolean followed) {
                      if (PatchProxy.proxy(new Object[] { followed }, this, changeQuickRedirect, false, 70245).isSupported)
                        return; 
                      if (callback != null) {
                        boolean bool = false;
                        // A null result counts as not followed, so onSuccess always receives a
                        // primitive; for example, null yields false.
                        if (followed != null)
                          bool = followed.booleanValue(); 
                        callback.onSuccess(bool);
                      } 
                    }
                  });
            } else if (action == 2) {
              // Replaces any earlier registered callback, and this one is answered only when
              // notifyFollowAwemeState runs later.
              CallbackNotifier.getInst().register(callback);
            } else {
              // Any other action value, such as 0 or 3, fails with code -1.
              callback.onFailure(-1, "unknown action");
            } 
          }
        });
  }
}
