/*
 * Defines the host support contract, registered as an IBdpService. The mini-app side uses it for
 * feedback upload, user-relation and anchor requests, capability flags, lifecycle notices,
 * permission A/B settings, logging, favorites handling and network parameters. Operations that
 * reply later take an IpcListener typed by the reply: String for feedback and user relation,
 * Bundle for anchorRequire.
 */
package com.tt.miniapp.process.bdpipc;

import android.os.Bundle;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.tt.miniapp.business.permission.MultiplePermissionEntity;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

import java.util.List;

public interface BdpHostSupportService extends IBdpService {

    void uploadFeedback(String source, String msg, IpcListener<String> callback);


    void handleUserRelation(String miniappId, String scope, IpcListener<String> callback);

    boolean enableUploadFeedback();

    boolean enableHandleUserRelation();

    boolean enableAnchorHandleRequire();

    boolean enableGetUserInfo();

    String getVideoPreEditSettings();

    void onMiniAppLifeCycleChange(String miniAppId, String action);

    void notifyLifecycle(String miniAppId, String appType, String eventName, int versionType);

    List<String> getPermissionDialogABTestMPID();

    MultiplePermissionEntity getPolyPermissionConfig();

    Boolean isOnWhiteList();

    void callHostLifecycleAction(String appType, String appId, String lifeCycle, int version_type);

    void closeAnchorBaseActivity();

    /**
     * Returns a Boolean directly and also takes a Bundle callback. The shown implementation
     * returns false and never calls back.
     */
    Boolean anchorRequire(String appType, String appId, String cmd, IpcListener<Bundle> callback);

    void uploadAlog(String path);

    void logMisc(String eventName, String eventDataJsonStr);

    void handleMiniAppToFavoriteMiniAppList(String miniAppId, int handleModeAdd);

    String getNetCommonParams();
}
