/*
 * Same as PlaceholderContainerActivity except that isInHostStack returns true. Destruction defers
 * to a hotfix patch when one is supported; otherwise parent teardown runs and the host process
 * bridge gets a report.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.container.BaseContainerActivity;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;

public class PlaceholderInHostStackActivity extends BaseContainerActivity {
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
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 79169).isSupported) {
            return;
        }
        super.onDestroy();
        // Without an initialised app context there is no app id to send, so the report is skipped.
        if (isAppContextInitialised()) {
            InnerHostProcessBridge.notifyActivityOnDestroy(mAppContext.getAppInfo().getAppId(), getClass().getName());
        }
    }
}
