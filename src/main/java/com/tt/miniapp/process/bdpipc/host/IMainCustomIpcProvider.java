/*
 * Declares the remote interface that callers use to reach the host-side custom provider,
 * registered under the key "MainCustomIpcProvider" with MainCustomIpcProviderImpl as its target.
 * Most methods wrap their result in a Call, so the caller gets back a handle instead of the value
 * itself. Methods that need an asynchronous answer take an IpcListener, which receives a String or
 * Bundle payload. Some getters are annotated @Cache. The method names and key match
 * MainCustomIpcProvider, which the implementation class actually implements.
 */
package com.tt.miniapp.process.bdpipc.host;

import android.os.Bundle;

import com.bytedance.bdp.bdpbase.ipc.Call;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.Cache;
import com.bytedance.bdp.bdpbase.ipc.annotation.Callback;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.tt.miniapp.business.permission.MultiplePermissionEntity;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

import java.util.List;

/**
 * The target class and the string key here are the same as on MainCustomIpcProvider, so both
 * interfaces point at the same implementation.
 */
@RemoteInterface(target = MainCustomIpcProviderImpl.class, value = "MainCustomIpcProvider")
public interface IMainCustomIpcProvider extends IpcInterface {

    @Cache
    Call<String> getNetCommonParams();

    Call<MultiplePermissionEntity> getPolyPermissionConfig();

    /**
     * Unlike its neighbours, this method returns the list directly rather than through a Call.
     */
    List<String> getPermissionDialogABTestMPID();

    @Cache
    Call<Bundle> getUserInfo();

    Call<Boolean> isOnWhiteList();

    Call<String> getDomainCookie(String host);

    Call<Void> updateDomainCookie(String host, List<String> cookies);

    Call<Void> uploadAlog(String fileName);

    /**
     * The listener receives a JSON string, not a typed object; MainCustomIpcProviderImpl builds it
     * with "code" and "phoneMask" fields.
     */
    Call<Void> getLocalPhoneNumber(IpcListener<String> ipcListener);

    Call<Void> getLocalPhoneNumberToken(IpcListener<String> ipcListener);

    Call<Void> handleUserRelation(String actionName, String appid, IpcListener<String> ipcListener);

    Call<Void> onMiniAppLifeCycleChange(String action, String appid);

    Call<Void> logMisc(String appID, String message);

    Call<Void> callHostLifecycleAction(String action, String params, int taskID);

    Call<Void> handleMiniAppToFavoriteMiniAppList(String json, int dark);

    Call<Void> uploadFeedback(String json, String activity, IpcListener<String> callback);

    Call<Boolean> anchorRequire(String action, String anchorinfo, String permissionScene, @Callback IpcListener<Bundle> callback);

    Call<String> getVideoPreEditSettings();

    @Cache
    Call<String> getLoginCookie();

    /**
     * The json argument is parsed by the implementation as an object with an "appList" array and
     * an optional "extraData" object, and the outcome comes back to the listener as a Bundle.
     */
    Call<Void> preloadMiniApp(String json, IpcListener<Bundle> ipcListener);

}
