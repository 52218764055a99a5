/*
 * Implements TTWebViewIpcProvider by forwarding each call to the shared
 * MiniAppTTWebLoadStateManager.INSTANCE. Each method first passes its arguments to
 * PatchProxy.proxy along with changeQuickRedirect and a fixed number; when the result reports
 * isSupported, that result replaces the normal work.
 */
package com.tt.miniapp.process.bdpipc.host;

import com.bytedance.bdp.app.miniapp.core.MiniAppTTWebLoadStateManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TTWebViewIpcProviderImpl implements TTWebViewIpcProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public MiniAppTTWebLoadStateManager.State getLoadState() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76092);
        if (proxy.isSupported) {
            // The proxy result is cast to State, so it must hold a State or null.
            return (MiniAppTTWebLoadStateManager.State) proxy.result;
        }
        return MiniAppTTWebLoadStateManager.INSTANCE.getLoadState();
    }

    @Override
    public void tryDownloadTTWebView(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 76093).isSupported) {
            return;
        }
        MiniAppTTWebLoadStateManager.INSTANCE.tryDownloadTTWebView(str);
    }
}
