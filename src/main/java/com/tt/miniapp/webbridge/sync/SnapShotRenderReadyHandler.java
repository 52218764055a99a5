/*
 * Handles this bridge call with no side effect: unless the patch proxy reports the call as
 * supported and supplies its result, act simply returns an empty string.
 */
package com.tt.miniapp.webbridge.sync;

import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.api.handler.ApiHandler;

public class SnapShotRenderReadyHandler extends ApiHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String act() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78805);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        return CharacterUtils.empty();
    }
}
