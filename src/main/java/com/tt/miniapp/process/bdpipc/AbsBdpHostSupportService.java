/*
 * Gives default behavior to host support services. The four capability flags answer true, the
 * lifecycle and user-relation callbacks do nothing, and video pre-edit settings are null. Three
 * permission queries read the AUTHORIZE_LIST entry of the TT_TMA_ABTEST settings.
 * getPermissionDialogABTestMPID and getPolyPermissionConfig both read its MP_ID string set.
 * getPolyPermissionConfig and isOnWhiteList both read its ON integer. The class stays abstract, so
 * subclasses must still implement feedback upload, anchor handling, log, favorites and
 * network-parameter methods. Each settings-reading method lets a hotfix redirect answer first.
 */
package com.tt.miniapp.process.bdpipc;

import android.app.Application;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.business.permission.MultiplePermissionEntity;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;
import com.tt.miniapp.settings.data.SettingsDAO;
import com.tt.miniapp.settings.keys.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbsBdpHostSupportService implements BdpHostSupportService {
    private static final String TAG = "BdpHostSupportService";
    // Hotfix redirect hook
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The default ignores the request and never invokes callback, so a caller waiting for a reply
     * gets none unless a subclass overrides this.
     */
    @Override
    public void handleUserRelation(String miniappId, String scope, IpcListener<String> callback) {
    }

    @Override
    public boolean enableUploadFeedback() {
        // Capability flags default to true here. BdpHostSupportServiceImpl overrides three of them
        // to false.
        return true;
    }

    @Override
    public boolean enableHandleUserRelation() {
        return true;
    }

    @Override
    public boolean enableAnchorHandleRequire() {
        return true;
    }

    @Override
    public boolean enableGetUserInfo() {
        return true;
    }

    @Override
    public void onMiniAppLifeCycleChange(String miniAppId, String action) {

    }

    @Override
    public void notifyLifecycle(String miniAppId, String appType, String eventName, int versionType) {

    }

    @Override
    public void callHostLifecycleAction(String appType, String appId, String lifeCycle, int version_type) {

    }

    @Override
    public List<String> getPermissionDialogABTestMPID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76002);
        if (result.isSupported) {
            return (List<String>) result.result;
        }
        // The MP_ID set is copied into a new ArrayList. Callers get a list they can change,
        // ordered by the set's iteration.
        Set<String> mpIds = SettingsDAO.getSetString(BdpBaseApp.getApplication(), Settings.TT_TMA_ABTEST,
                Settings.TmaABTest.AUTHORIZE_LIST, Settings.TmaABTest.AuthorizeList.MP_ID);
        return new ArrayList<>(mpIds);
    }

    @Override
    public MultiplePermissionEntity getPolyPermissionConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76000);
        if (result.isSupported) {
            return (MultiplePermissionEntity) result.result;
        }
        Application application = BdpBaseApp.getApplication();
        int on = SettingsDAO.getInt(application, 1, Settings.TT_TMA_ABTEST,
                Settings.TmaABTest.AUTHORIZE_LIST, Settings.TmaABTest.AuthorizeList.ON);
        // Only a stored value of exactly 1 counts as on. For example, 0 or 2 both give false.
        boolean isOn = on == 1;
        Set<String> mpIds = SettingsDAO.getSetString(application, Settings.TT_TMA_ABTEST, Settings.TmaABTest.AUTHORIZE_LIST, Settings.TmaABTest.AuthorizeList.MP_ID);
        // Pairs the switch with the MP id list so one call returns both settings together.
        return new MultiplePermissionEntity(isOn, new ArrayList<String>(mpIds));
    }

    @Override
    public Boolean isOnWhiteList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76001);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int on = SettingsDAO.getInt(BdpBaseApp.getApplication(), 1, Settings.TT_TMA_ABTEST,
                Settings.TmaABTest.AUTHORIZE_LIST, Settings.TmaABTest.AuthorizeList.ON);
        // Same ON rule as getPolyPermissionConfig, but returned as a boxed Boolean and logged at
        // debug level.
        boolean isOn = on == 1;
        BdpLogger.d(TAG, "isOnWhiteList == ", isOn);
        return isOn;
    }

    @Override
    public String getVideoPreEditSettings() {
        // By default no video pre-edit settings exist, so callers must handle a null string.
        return null;
    }
}
