/*
 * Removes one app from the recent-app history on request. The base class supplies the app id. A
 * null or empty id is rejected as invalid; otherwise the history service deletes the entry
 * asynchronously, and its callback sends either success or an internal error back to the caller.
 */
package com.bytedance.bdp.b.b.b.apphistory;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.history.BdpAppHistoryService;
import com.bytedance.bdp.appbase.history.BdpDelAppHistoryCallback;
import com.bytedance.bdp.api.handler.AppIdValidatingHandler;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class RemoveRecentAppHandler extends AppIdValidatingHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RemoveRecentAppHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override // com.bytedance.bdp.api.handler.AppIdValidatingHandler
    public void handleAppId(AppIdValidatingHandler.AppIdStringParam appIdStringParam, ApiInvokeInfo apiInvokeInfo) {
        // When the redirect check reports the call as handled, the method returns without running
        // its own body.
        if (PatchProxy.proxy(new Object[]{appIdStringParam, apiInvokeInfo}, this, changeQuickRedirect, false, 16851).isSupported) {
            return;
        }
        String appId = appIdStringParam.appId;
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the history
        // service.
        if (TextUtils.isEmpty(appId)) {
            onInvalidAppId();
        } else {
            // The deletion is asynchronous, so handleAppId returns before any reply; the caller is
            // answered only from this callback.
            BdpManager.getInst().getService(BdpAppHistoryService.class).deleteRecentApp(appId, new BdpDelAppHistoryCallback() { // from class: com.bytedance.bdp.b.b.b.apphistory.RemoveRecentAppHandler.1
                public static ChangeQuickRedirect quickRedirect;

                @Override // com.bytedance.bdp.appbase.history.BdpDelAppHistoryCallback
                public void result(boolean success, String message) {
                    if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), message}, this, quickRedirect, false, 16850).isSupported) {
                        return;
                    }
                    if (!success) {
                        // A null failure message becomes an empty string, so callbackInternalError
                        // always gets a non-null message.
                        if (message == null) {
                            message = "";
                        }
                        RemoveRecentAppHandler.this.callbackInternalError(message);
                        return;
                    }
                    RemoveRecentAppHandler.this.callbackOk();
                }
            });
        }
    }
}
