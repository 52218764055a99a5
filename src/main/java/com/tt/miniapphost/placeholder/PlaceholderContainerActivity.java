/*
 * Placeholder container outside the host stack that declines process killing. On destroy a hotfix
 * patch may take over; otherwise parent teardown runs, then the host process bridge is notified.
 */
package com.tt.miniapphost.placeholder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.container.BaseContainerActivity;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;

public class PlaceholderContainerActivity extends BaseContainerActivity {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * 是否处于 host 的任务栈中.
     *
     * @return 位于 host 的任务栈中则返回 yes；位于 container 中则返回 no.
     */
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
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 79168).isSupported) {
            return;
        }
        super.onDestroy();
        if (isAppContextInitialised()) {
            // getClass() yields the runtime subclass, e.g. MiniAppChildProcessMultiInsActivity2,
            // so the bridge hears that name rather than this base class.
            InnerHostProcessBridge.notifyActivityOnDestroy(mAppContext.getAppInfo().getAppId(), getClass().getName());
        }
    }
}
