/*
 * Serves the custom IPC calls on the host side by forwarding nearly every request to a host
 * service fetched from the BdpManager singleton at call time. Most calls go to
 * BdpHostSupportService, and account-related calls go to BdpAccountService. The two phone-number
 * methods turn the account service's async callbacks into JSON strings with a "code" field for the
 * IpcListener. preloadMiniApp parses a JSON request into preload entities and a config map, starts
 * the preload, and reports acceptance or an error message back in a Bundle. The class keeps no
 * state besides its log tag.
 */
package com.tt.miniapp.process.bdpipc.host;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.bdp.app.miniapp.core.appinst.MiniAppStatusListenerManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadEntity;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpGetMaskedPhoneAuthTokenCallback;
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpGetMaskedPhoneCallback;
import com.tt.miniapp.business.permission.MultiplePermissionEntity;
import com.tt.miniapp.manager.preload.MiniAppPreloadManager;
import com.tt.miniapp.process.GetUserInfoHandlerFlavor;
import com.tt.miniapp.process.bdpipc.BdpHostSupportService;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCustomIpcProviderImpl implements MainCustomIpcProvider {
    private static final String TAG = "MainCustomIpcProviderImpl";

    @Override
    public String getNetCommonParams() {
        return BdpManager.getInst().getService(BdpHostSupportService.class).getNetCommonParams();
    }

    @Override
    public MultiplePermissionEntity getPolyPermissionConfig() {
        return BdpManager.getInst().getService(BdpHostSupportService.class).getPolyPermissionConfig();
    }

    @Override
    public List<String> getPermissionDialogABTestMPID() {
        return BdpManager.getInst().getService(BdpHostSupportService.class).getPermissionDialogABTestMPID();
    }

    @Override
    public Bundle getUserInfo() {
        // The account service's user info is converted into a Bundle by GetUserInfoHandlerFlavor
        // before it crosses the process boundary.
        return GetUserInfoHandlerFlavor.getUserInfo(
                BdpManager.getInst().getService(BdpAccountService.class).getUserInfo()
        );
    }

    @Override
    public Boolean isOnWhiteList() {
        return BdpManager.getInst().getService(BdpHostSupportService.class).isOnWhiteList();
    }

    @Override
    public String getDomainCookie(String host) {
        return BdpManager.getInst().getService(BdpAccountService.class).getDomainCookie(host);
    }

    @Override
    public void getLocalPhoneNumber(final IpcListener<String> callback) {
        // The answer arrives later through the account-service callback, not as a return value;
        // success sends {"code":0,"phoneMask":<masked number>} and failure sends
        // {"code":-1,"phoneMask":""}.
        BdpManager.getInst().getService(BdpAccountService.class).getMaskedPhone(new BdpGetMaskedPhoneCallback() {
            @Override
            public void onSuccess(String maskedPhoneNumber) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("phoneMask", maskedPhoneNumber);
                } catch (JSONException e) {
                    BdpLogger.e(TAG, e);
                }
                // A null listener means the result is simply dropped; the masked-phone request is
                // still made.
                if (callback != null) {
                    callback.onResponse(jsonObject.toString());
                }

            }

            @Override
            public void onFail(String s) {
                // The failure reason is logged only; the caller sees just code -1 and an empty
                // phoneMask.
                BdpLogger.e(TAG, s);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", -1);
                    jsonObject.put("phoneMask", "");
                } catch (Exception e) {
                    BdpLogger.e(TAG, e);
                }
                if (callback != null) {
                    callback.onResponse(jsonObject.toString());
                }
            }
        });
    }

    @Override
    public void getLocalPhoneNumberToken(final IpcListener<String> callback) {
        // This follows the same pattern as getLocalPhoneNumber, but with "from" and "verifyToken"
        // fields; on failure both are empty strings and code is -1.
        BdpManager.getInst().getService(BdpAccountService.class).getMaskedPhoneAuthToken(new BdpGetMaskedPhoneAuthTokenCallback() {
            @Override
            public void onFail(String s) {
                BdpLogger.e(TAG, s);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", -1);
                    jsonObject.put("from", "");
                    jsonObject.put("verifyToken", "");
                } catch (Exception e) {
                    BdpLogger.e(TAG, e);
                }
                if (callback != null) {
                    callback.onResponse(jsonObject.toString());
                }
            }

            @Override
            public void onSuccess(String verifyToken, String from) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                    jsonObject.put("from", from);
                    jsonObject.put("verifyToken", verifyToken);
                } catch (JSONException e) {
                    BdpLogger.e(TAG, e);
                }
                if (callback != null) {
                    callback.onResponse(jsonObject.toString());
                }
            }
        });
    }

    @Override
    public void uploadAlog(String fileName) {
        BdpManager.getInst().getService(BdpHostSupportService.class).uploadAlog(fileName);
    }

    @Override
    public void updateDomainCookie(String host, List<String> cookies) {
        BdpManager.getInst().getService(BdpAccountService.class).updateDomainCookie(host, cookies);
    }

    @Override
    public void onMiniAppLifeCycleChange(String action, String appid) {
        BdpManager.getInst().getService(BdpHostSupportService.class).onMiniAppLifeCycleChange(action, appid);
    }

    @Override
    public void preloadMiniApp(String json, final IpcListener<Bundle> ipcListener) {
        // The value 20 is only an initial capacity and does not cap how many apps can be listed.
        List<BdpAppPreloadEntity> bdpAppPreloadEntities = new ArrayList<>(20);
        Map<String, String> preloadConfigMap = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            // On malformed JSON, jsonObject stays null, and the next step reports "Empty app
            // list".
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String msg = "";
        try {
            // A missing or empty "appList" fails the request with "Empty app list" before anything
            // is preloaded.
            JSONArray appArray = jsonObject == null ? null : jsonObject.optJSONArray("appList");
            if (appArray == null || appArray.length() == 0) {
                msg = "Empty app list";
            } else {
                for (int i = 0; i < appArray.length(); i++) {
                    // A non-object element throws a JSONException, which is caught below; its
                    // message becomes the failure reason, and none of the apps gathered so far are
                    // preloaded.
                    JSONObject appObj = appArray.getJSONObject(i);
                    // Entries without an "appId" key are skipped without counting as an error.
                    if (!appObj.has("appId")) {
                        continue;
                    }
                    String appId = appObj.optString("appId");
                    // The defaults are appType 1 and priority 0; optInt also yields 0 for a value
                    // that is not numeric.
                    int appType = 1;
                    if (appObj.has("appType")) {
                        appType = appObj.optInt("appType");
                    }
                    int priority = 0;
                    if (appObj.has("priority")) {
                        priority = appObj.optInt("priority");
                    }
                    // For example, {"appId":"a1","appType":2} builds a schema with appId "a1" and
                    // tech_type "2", which is queued at priority 0.
                    SchemaInfo schemaInfo = new SchemaInfo.Builder().appId(appId).customField("tech_type", String.valueOf(appType)).build();
                    bdpAppPreloadEntities.add(new BdpAppPreloadEntity(schemaInfo.toSchema(), priority));
                }
                // Every extraData value is stored as a string via optString, so a number like 5
                // becomes "5"; extraData is read only when appList is non-empty.
                JSONObject configObj = jsonObject.optJSONObject("extraData");
                if (configObj != null) {
                    Iterator<String> keys = configObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        preloadConfigMap.put(key, configObj.optString(key));
                    }
                }
                // This is reached when every entry lacked appId, so the request fails with "No
                // valid appid" rather than starting an empty preload.
                if (bdpAppPreloadEntities.isEmpty()) {
                    msg = "No valid appid";
                } else {
                    MiniAppPreloadManager.startPreloadMiniApp(bdpAppPreloadEntities, preloadConfigMap, null);
                }
            }
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
            msg = e.getMessage();
        }
        // An empty msg means the entities were handed to startPreloadMiniApp; preload_app_result
        // true reports that hand-off, and false adds preload_app_failed_message.
        if (TextUtils.isEmpty(msg)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("preload_app_result", true);
            if (ipcListener != null) {
                ipcListener.onResponse(bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("preload_app_result", false);
            bundle.putString("preload_app_failed_message", msg);
            if (ipcListener != null) {
                ipcListener.onResponse(bundle);
            }
        }
    }

    @Override
    public void handleUserRelation(String actionName, String appid, IpcListener<String> ipcListener) {
        // The listener is passed straight through, so the host service decides when and what to
        // answer.
        BdpManager.getInst().getService(BdpHostSupportService.class).handleUserRelation(actionName, appid, ipcListener);
    }

    @Override
    public void logMisc(String appID, String message) {
        BdpManager.getInst().getService(BdpHostSupportService.class).logMisc(appID, message);
    }

    @Override
    public void callHostLifecycleAction(String container, String host, String action, int from) {
        // This forwards to the host's callHostLifecycleAction, while notifyLifecycle further down
        // forwards the same four arguments to notifyLifecycle.
        BdpManager.getInst().getService(BdpHostSupportService.class).callHostLifecycleAction(container, host, action, from);
    }

    @Override
    public void handleMiniAppToFavoriteMiniAppList(String json, int dark) {
        BdpManager.getInst().getService(BdpHostSupportService.class).handleMiniAppToFavoriteMiniAppList(json, dark);
    }

    @Override
    public void uploadFeedback(String json, String activity, IpcListener<String> callback) {
        BdpManager.getInst().getService(BdpHostSupportService.class).uploadFeedback(json, activity, callback);
    }

    @Override
    public Boolean anchorRequire(String action, String anchorinfo, String permissionScene, IpcListener<Bundle> callback) {
        // Both the synchronous Boolean and the listener come from the host service, which may
        // answer through either one.
        return BdpManager.getInst().getService(BdpHostSupportService.class).anchorRequire(action, anchorinfo, permissionScene, callback);
    }

    @Override
    public String getVideoPreEditSettings() {
        return BdpManager.getInst().getService(BdpHostSupportService.class).getVideoPreEditSettings();
    }

    @Override
    public String getLoginCookie() {
        return BdpManager.getInst().getService(BdpAccountService.class).getLoginCookie();
    }

    @Override
    public void notifyLifecycle(String container, String host, String action, int from) {
        BdpManager.getInst().getService(BdpHostSupportService.class).notifyLifecycle(container, host, action, from);
    }

    @Override
    public void closeAnchorBaseActivity() {
        BdpManager.getInst().getService(BdpHostSupportService.class).closeAnchorBaseActivity();
    }

    @Override
    public void handleAppContextDestroy(String appId, String from) {
        // Unlike the other methods, this one does not go through a BdpManager service; it removes
        // the status listener registered for appId.
        MiniAppStatusListenerManager.INSTANCE.destroyAppStatusListener(appId);
    }
}
