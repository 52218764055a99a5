/*
 * Translucent placeholder outside the host stack that never requests process killing. onDestroy
 * lets a hotfix patch intercept; otherwise it tears down and, once the app context exists, reports
 * to the host process bridge.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.container.MiniAppTranslucentActivity;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;

public class PlaceholderTranslucentActivity extends MiniAppTranslucentActivity {
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public boolean isInHostStack() {
        return false;
    }

    @Override
    public boolean shouldKillProcess() {
        return false;
    }

    @Override
    public void onDestroy() {
        // 补丁已接管时直接返回
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 79171).isSupported) {
            return;
        }
        super.onDestroy();
        if (isAppContextInitialised()) {
            // The runtime subclass name, e.g. MiniAppChildProcessMultiInsTranslucentActivity1, is
            // sent rather than this base name.
            InnerHostProcessBridge.notifyActivityOnDestroy(mAppContext.getAppInfo().getAppId(), getClass().getName());
        }
    }
}
