/*
 * Translucent placeholder in the host stack that never requests process killing. onDestroy lets a
 * hotfix patch intercept; otherwise it tears down and reports the app id and runtime class name to
 * the host process bridge.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.container.MiniAppTranslucentActivity;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;

public class PlaceholderTransInHostStackActivity extends MiniAppTranslucentActivity {
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public boolean isInHostStack() {
        return true;
    }

    @Override
    public boolean shouldKillProcess() {
        return false;
    }

    @Override
    public void onDestroy() {
        // 补丁已接管时直接返回
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 79170).isSupported) {
            return;
        }
        // Notification follows parent teardown; an early patch return skips both.
        super.onDestroy();
        if (isAppContextInitialised()) {
            InnerHostProcessBridge.notifyActivityOnDestroy(mAppContext.getAppInfo().getAppId(), getClass().getName());
        }
    }
}
