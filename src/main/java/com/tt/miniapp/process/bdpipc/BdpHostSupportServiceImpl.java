/*
 * A minimal concrete host support service. uploadAlog, logMisc and the favorites method only write
 * debug log lines, and anchorRequire answers false. The feedback, user-relation and anchor-close
 * methods do nothing and return nothing. The feedback, user-relation and anchor capability flags,
 * inherited as true, are turned off here. enableGetUserInfo and the permission settings queries
 * keep the parent's behavior.
 */
package com.tt.miniapp.process.bdpipc;

import android.os.Bundle;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

public class BdpHostSupportServiceImpl extends AbsBdpHostSupportService {
    private static final String TAG = "BdpHostSupportService";
    // Hotfix redirect hook
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void uploadAlog(String path) {
        // The PatchProxy check runs first in each patched method. A supported redirect replaces
        // the whole body, so the log line is skipped.
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 76006).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "uploadAlog", path);
    }

    @Override
    public void logMisc(String eventName, String eventDataJsonStr) {
        if (PatchProxy.proxy(new Object[]{eventName, eventDataJsonStr}, this, changeQuickRedirect, false, 76004).isSupported) {
            return;
        }
        // Only logs the event name and JSON string; the event is not forwarded anywhere else.
        BdpLogger.d(TAG, "logMisc", "eventName = "+eventName + " eventDataJsonStr = "+eventDataJsonStr);
    }

    @Override
    public void handleMiniAppToFavoriteMiniAppList(String miniAppId, int handleModeAdd) {
        // The int is boxed into an Integer because PatchProxy takes its arguments as an Object
        // array.
        if (PatchProxy.proxy(new Object[]{miniAppId, new Integer(handleModeAdd)}, this, changeQuickRedirect, false, 76003).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "handleMiniAppToFavoriteMiniAppList", "miniAppId = "+miniAppId + " handleModeAdd = "+handleModeAdd);

    }

    @Override
    public Boolean anchorRequire(String appType, String appId, String cmd, IpcListener<Bundle> callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appType, appId, cmd, callback}, this, changeQuickRedirect, false,
                76005);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Without a redirect this always answers false, and callback is never invoked.
        return false;
    }

    @Override
    public void closeAnchorBaseActivity() {

    }

    @Override
    public boolean enableAnchorHandleRequire() {
        return false;
    }

    @Override
    public boolean enableHandleUserRelation() {
        return false;
    }

    @Override
    public boolean enableUploadFeedback() {
        // Reports feedback upload as off, consistent with uploadFeedback below doing nothing.
        return false;
    }

    @Override
    public String getNetCommonParams() {
        // Returns null, so callers must handle having no common network parameters.
        return null;
    }

    /**
     * Empty body: callback is never invoked.
     */
    @Override
    public void uploadFeedback(String s, String m, IpcListener<String> callback) {

    }

    @Override
    public void handleUserRelation(String miniappId, String scope, IpcListener<String> callback) {


    }
}
