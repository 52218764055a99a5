/*
 * Defines the contract that MainCustomIpcProviderImpl implements, registered under the same
 * "MainCustomIpcProvider" key as IMainCustomIpcProvider. Its methods use plain return types
 * (String, Bundle, Boolean, void) in place of Call wrappers. Listener parameters for the
 * phone-number, user-relation, feedback and preload methods are marked @Callback. Three methods
 * are declared only here and not on IMainCustomIpcProvider: notifyLifecycle,
 * closeAnchorBaseActivity and handleAppContextDestroy.
 */
package com.tt.miniapp.process.bdpipc.host;

import android.os.Bundle;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.Cache;
import com.bytedance.bdp.bdpbase.ipc.annotation.Callback;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.tt.miniapp.business.permission.MultiplePermissionEntity;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

import java.util.List;

@RemoteInterface(target = MainCustomIpcProviderImpl.class, value = "MainCustomIpcProvider")
public interface MainCustomIpcProvider extends IpcInterface {

    @Cache
    String getNetCommonParams();

    MultiplePermissionEntity getPolyPermissionConfig();

    List<String> getPermissionDialogABTestMPID();

    @Cache
    Bundle getUserInfo();

    Boolean isOnWhiteList();

    String getDomainCookie(String host);

    void updateDomainCookie(String host, List<String> cookies);

    void uploadAlog(String fileName);

    void getLocalPhoneNumber(@Callback IpcListener<String> ipcListener);

    void getLocalPhoneNumberToken(@Callback IpcListener<String> ipcListener);

    void handleUserRelation(String actionName, String appid, @Callback IpcListener<String> ipcListener);

    void onMiniAppLifeCycleChange(String action, String appid);

    void logMisc(String appID, String message);

    /**
     * Takes the same four arguments as notifyLifecycle below, but the implementation forwards the
     * two calls to different host-service methods.
     */
    void callHostLifecycleAction(String container, String host, String action, int from);

    void handleMiniAppToFavoriteMiniAppList(String json, int dark);

    void uploadFeedback(String json, String activity, @Callback IpcListener<String> callback);

    Boolean anchorRequire(String action, String anchorinfo, String permissionScene, IpcListener<Bundle> callback);

    String getVideoPreEditSettings();

    @Cache
    String getLoginCookie();

    /**
     * The listener is told whether the preload request was accepted, with a failure message when
     * it was not.
     */
    void preloadMiniApp(String json, @Callback IpcListener<Bundle> ipcListener);

    void notifyLifecycle(String container, String host, String action, int from);

    void closeAnchorBaseActivity();

    /**
     * The implementation uses only appId, to drop that app's status listener.
     */
    void handleAppContextDestroy(String appId, String from);
}
