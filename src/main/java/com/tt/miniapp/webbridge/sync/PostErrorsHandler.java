/*
 * Passes the raw argument string of a synchronous bridge call to the launch scheduler's postError,
 * then answers with a success message.
 */
package com.tt.miniapp.webbridge.sync;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.bridge.handler.SyncHandler;

public class PostErrorsHandler extends SyncHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean canOverride() {
        return false;
    }

    @Override
    public String act() {
        // When the hotfix proxy reports support, its result replaces the whole method body.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78714);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // mArgs goes through unparsed, so even a malformed payload is posted and the caller still
        // gets ok.
        getAppContext().getService(LaunchScheduler.class).postError(this.mArgs);
        return makeOkMsg();
    }
}
