/*
 * Runnable built by the restart button's listener and run through SdkEnvironment.runAsync. It asks
 * the package manager for the app's launch intent and starts it, stops CallArguments, and finally
 * exits the process through the owning listener.
 */
package com.bytedance.lynx.webview.internal;

import android.content.Intent;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TTWebSDKDebug$2$1 implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TTWebSDKDebug$2 owner;

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32489).isSupported) {
            return;
        }
        // Relaunch the app, then kill the current process
        Intent launchIntentForPackage = this.owner.activity.context.getPackageManager().getLaunchIntentForPackage(this.owner.activity.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        this.owner.activity.context.startActivity(launchIntentForPackage);
        CallArguments.getInstance().stop();
        // Exit comes last so that the launch request and the CallArguments stop are both issued
        // before System.exit ends the process.
        TTWebSDKDebug$2.access$7800(this.owner);
    }

    TTWebSDKDebug$2$1(TTWebSDKDebug$2 tTWebSDKDebug$2) {
        this.owner = tTWebSDKDebug$2;
    }
}
