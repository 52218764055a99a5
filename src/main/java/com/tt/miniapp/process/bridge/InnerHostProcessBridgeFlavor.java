/*
 * Fetches the host's location from another process through an IPC provider proxy that is created
 * once at class load and shared by all calls, logging around the call.
 */
package com.tt.miniapp.process.bridge;

import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.process.MainInnerFlavorIpcProvider;

public class InnerHostProcessBridgeFlavor {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private static final String TAG = "InnerHostProcessBridgeFlavor";
  
  /**
   * Built during class initialization, so the IPC service must already be registered with the
   * manager when this class is first touched.
   */
  private static MainInnerFlavorIpcProvider provider = BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC().create(MainInnerFlavorIpcProvider.class);
  
  public static BdpLocation getHostLocation() {
    // A supported proxy result is returned in place of the whole method body.
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 76189);
    if (patchProxyResult.isSupported)
      return (BdpLocation)patchProxyResult.result; 
    BdpLogger.d("InnerHostProcessBridgeFlavor", "getHostLocation start");
    BdpLocation bdpLocation = provider.getHostLocation();
    BdpLogger.d("InnerHostProcessBridgeFlavor", "getHostLocation end");
    // A null reply is only logged, and callers still receive null.
    if (bdpLocation == null)
      BdpLogger.e("InnerHostProcessBridgeFlavor", "getHostLocation ipc error"); 
    return bdpLocation;
  }
}
