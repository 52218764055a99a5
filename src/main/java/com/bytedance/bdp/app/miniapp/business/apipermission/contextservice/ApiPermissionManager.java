/*
 * Gates mini-app API calls and host-method calls against three name sets read from the app's meta
 * info: a block list, an allow list, and a host-method allow list taken from the encrypted extra
 * object. Each getter re-reads the meta info and reparses only when the source string or object
 * has changed, so the sets follow meta updates lazily without any setup call. Checks that reject
 * an event report it through InnerEventHelper. A back press is taken only when the allow list
 * grants onBeforeCloseReturnSync, and it is then handed to the exit manager. Most methods first
 * ask PatchProxy and return its result instead when it reports the call as supported.
 */
package com.bytedance.bdp.app.miniapp.business.apipermission.contextservice;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.frontendapiinterface.IBackPress;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.event.InnerEventHelper;
import com.tt.miniapp.exit.AppBrandExitManager;
import com.tt.miniapp.guide.ReenterGuideHelper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiPermissionManager extends ContextService<BdpAppContext> implements IBackPress {
    private static final String TAG = "ApiPermissionManager";
    /**
     * Used by the PatchProxy.proxy calls in this class's methods; when the proxy reports
     * isSupported, the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last raw block-list string that was parsed; compared with the meta value so an unchanged
     * string is not parsed again.
     */
    private String mBlackCode;

    private String mSafeCode;

    /**
     * Last extra object seen; it is compared by reference, so an equal but new object still
     * triggers a reparse.
     */
    private JSONObject mEncryptExtra;

    /**
     * API黑名单
     */
    private Set<String> mApiBlackList;

    /**
     * API白名单
     */
    private Set<String> mApiWhiteList;

    /**
     * Host业务方法白名单
     */
    private Set<String> mHostMethodWhiteList;

    @SuppressWarnings("unchecked")
    public Set<String> getApiBlackList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8978);
        if (result.isSupported) {
            return (Set<String>) result.result;
        }
        // Refreshes from meta before every read, so callers see the current meta without an
        // explicit update call; the set returned is the field itself.
        updateApiBlackList();
        return mApiBlackList;
    }

    @SuppressWarnings("unchecked")
    public Set<String> getApiWhiteList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8984);
        if (result.isSupported) {
            return (Set<String>) result.result;
        }
        updateApiWhiteList();
        return mApiWhiteList;
    }

    @SuppressWarnings("unchecked")
    public Set<String> getHostMethodWhiteList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8985);
        if (result.isSupported) {
            return (Set<String>) result.result;
        }
        updateHostMethodWhiteList();
        return mHostMethodWhiteList;
    }

    private void updateApiBlackList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8976).isSupported) {
            return;
        }
        // 从Meta中读取API黑名单
        MetaInfo metaInfo = getAppContext().getAppInfo().getMetaInfo();
        JSONArray joBlackCodeList = null;
        // When meta info is missing, the previous list is kept unchanged.
        if (metaInfo != null) {
            // 如果两次的黑名单一致，就无需更新
            String blackCode = metaInfo.ttBlackCode();
            if (!TextUtils.equals(mBlackCode, blackCode)) {
                try {
                    // Stored before parsing, so a string that fails to parse is not tried again
                    // until meta supplies a different one; the list stays empty in the meantime.
                    mBlackCode = blackCode;
                    joBlackCodeList = new JSONArray(mBlackCode);
                    mApiBlackList = getSetFromJSONArray(joBlackCodeList);
                } catch (Exception e) {
                    mApiBlackList = null;
                    e.printStackTrace();
                }
            }
        }
        // Guarantees a non-null set: a parse failure, or no meta before the first parse, ends in
        // an empty block list, so nothing is blocked.
        if (mApiBlackList == null) {
            mApiBlackList = new HashSet<>();
        }
    }

    private void updateApiWhiteList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8975).isSupported) {
            return;
        }
        // 从Meta中读取API白名单
        MetaInfo metaInfo = getAppContext().getAppInfo().getMetaInfo();
        JSONArray joSafeCodeList = null;
        if (metaInfo != null) {
            String safeCode = metaInfo.ttSafeCode();
            // 如果两次的白名单一致，就无需更新
            if (!TextUtils.equals(mSafeCode, safeCode)) {
                try {
                    mSafeCode = safeCode;
                    joSafeCodeList = new JSONArray(mSafeCode);
                    mApiWhiteList = getSetFromJSONArray(joSafeCodeList);
                } catch (Exception e) {
                    mApiWhiteList = null;
                    e.printStackTrace();
                }
            }
        }
        // Same fallback here, but an empty allow list means hasWhiteListApiPermission denies every
        // event.
        if (mApiWhiteList == null) {
            mApiWhiteList = new HashSet<>();
        }
    }

    private void updateHostMethodWhiteList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8986).isSupported) {
            return;
        }
        // 从Meta中读取Host方法白名单
        MetaInfo metaInfo = getAppContext().getAppInfo().getMetaInfo();
        if (metaInfo != null) {
            JSONObject joEncryptExtra = metaInfo.joEncryptExtra();
            // 如果两次的白名单一致，就无需更新
            if (mEncryptExtra != joEncryptExtra) {
                try {
                    mEncryptExtra = joEncryptExtra;
                    // If the extra object is null, optJSONArray throws inside the try and the list
                    // is reset to empty; a missing key gives a null array and so an empty set.
                    mHostMethodWhiteList = getSetFromJSONArray(mEncryptExtra.optJSONArray("host_method_whitelist"));
                } catch (Exception e) {
                    mHostMethodWhiteList = null;
                    e.printStackTrace();
                }
            }
        }
        if (mHostMethodWhiteList == null) {
            mHostMethodWhiteList = new HashSet<>();
        }
    }

    public ApiPermissionManager(BdpAppContext context) {
        super(context);
    }

    @Override
    public void onDestroy() {
    }

    public boolean canUseHostMethod(String method) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method}, this, changeQuickRedirect, false, 8979);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return getHostMethodWhiteList().contains(method);
    }

    @SuppressWarnings("unchecked")
    public Set<String> getSetFromJSONArray(JSONArray jsonArray) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonArray}, this, changeQuickRedirect, false, 8982);
        if (result.isSupported) {
            return (Set<String>) result.result;
        }
        // A fresh set on each call; duplicates collapse, and non-string elements go in by their
        // string form, e.g. [1,"a","a"] gives {"1","a"}. A null array yields an empty set.
        Set<String> set = new HashSet<>();

        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                set.add(jsonArray.optString(i));
            }
        }

        return set;
    }

    public boolean isApiInBlockList(String eventName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{eventName}, this, changeQuickRedirect, false, 8980);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Logs only on a hit; a miss stays silent.
        if (getApiBlackList().contains(eventName)) {
            InnerEventHelper.mpTechnologyMsg(getAppContext(), "intercept event:" + eventName);
            return true;
        }
        return false;
    }

    private String mapToWhiteEvent(String eventName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{eventName}, this, changeQuickRedirect, false, 8983);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(eventName)) {
            return eventName;
        }

        // Only these three names are rewritten before the allow-list lookup: the first two match
        // the capitalised form and dxppAd the lower-case one. Every other name is looked up
        // unchanged.
        switch (eventName) {
            case "createDxppTask":
            case "cancelDxppAd":
                return revertDxpp(eventName, true);
            case "dxppAd":
                return revertDxpp(eventName, false);
            default:
                return eventName;
        }
    }

    public boolean hasWhiteListApiPermission(String eventName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{eventName}, this, changeQuickRedirect, false, 8981);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The lookup uses the mapped name, but the rejection log below keeps the name the caller
        // passed.
        String whiteEvent = mapToWhiteEvent(eventName);
        if (getApiWhiteList().contains(whiteEvent)) {
            return true;
        }
        InnerEventHelper.mpTechnologyMsg(getAppContext(), "intercept event:" + eventName);
        return false;
    }

    @Override
    public boolean onBackPressed(int exitType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(exitType)}, this,
                changeQuickRedirect, false, 8977);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Intercepting back presses is itself an allow-list permission; without
        // onBeforeCloseReturnSync, false is returned and nothing else runs.
        if (!hasWhiteListApiPermission("onBeforeCloseReturnSync")) {
            return false;
        }
        Activity currentActivity = getAppContext().getCurrentActivity();
        // No exit flow is started when the activity is absent, finishing or destroyed.
        if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            return false;
        }
        if (getAppContext() instanceof MiniAppContext) {
            // The exit is deferred to the exit manager's callback, which gives ReenterGuideHelper
            // the first chance at the press and asks LaunchScheduler to finish the app only when
            // the guide does not take it.
            getAppContext().getService(AppBrandExitManager.class).onBeforeExit(exitType, new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8974).isSupported) {
                        return;
                    }
                    if (!getAppContext().getService(ReenterGuideHelper.class).onBackPressed(exitType)) {
                        getAppContext().getService(LaunchScheduler.class).tryFinishApp(exitType);
                    }
                }
            });
        }
        // True is returned once the checks pass, whether or not the context is a MiniAppContext.
        return true;
    }

    private String revertDxpp(String eventName, boolean isUpperCase) {
        // The boolean is passed to the proxy as a byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{eventName, Byte.valueOf(isUpperCase ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 8987);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only the first occurrence is rewritten; no match returns the name unchanged.
        int dxppCaseIndex = eventName.indexOf(isUpperCase ? "Dxpp" : "dxpp");

        if (dxppCaseIndex < 0) {
            return eventName;
        }

        // Keeps the match's first letter, inserts "ownloadA" and drops the match's second letter;
        // e.g. cancelDxppAd has index 6, so "cancelD" + "ownloadA" + "ppAd" gives
        // cancelDownloadAppAd.
        return eventName.substring(0, dxppCaseIndex + 1) + "ownloadA" + eventName.substring(dxppCaseIndex + 2);
    }
}
