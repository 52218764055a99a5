/*
 * Click listener for the debug page's restart button. onClick hands a TTWebSDKDebug$2$1 to
 * SdkEnvironment.runAsync, and that runnable calls the static access$7800 bridge, which in turn
 * calls exitApp on this listener.
 */
package com.bytedance.lynx.webview.internal;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TTWebSDKDebug$2 implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TTWebSDKDebug activity;

    final void exitApp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32490).isSupported) {
            return;
        }
        // Exit status 0 ends the whole process, taking the debug activity and every other
        // component with it.
        System.exit(0);
    }

    TTWebSDKDebug$2(TTWebSDKDebug tTWebSDKDebug) {
        this.activity = tTWebSDKDebug;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32491).isSupported) {
            return;
        }
        SdkEnvironment.runAsync(new TTWebSDKDebug$2$1(this));
    }

    static void access$7800(TTWebSDKDebug$2 listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 32492).isSupported) {
            return;
        }
        listener.exitApp();
    }
}
