/*
 * Handles the remote killMiniApp call by passing the app id to
 * MiniAppContextManager.INSTANCE.killApp. It first asks PatchProxy.proxy, and if that result
 * reports isSupported, it returns without calling killApp.
 */
package com.tt.miniapp.process.bdpipc.mini;

import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MiniAppChildProcessMultiInsInnerIpcProviderImpl implements MiniAppChildProcessMultiInsInnerIpcProvider {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MiniAppChildProcessMultiInsInnerIpcProviderImpl";

    @Override
    public void killMiniApp(String appId) {
        if (PatchProxy.proxy(new Object[]{appId}, this, changeQuickRedirect, false, 76094).isSupported) {
            return;
        }
        MiniAppContextManager.INSTANCE.killApp(appId);
    }

}
