/*
 * Declares the calls that the other process can make into this host-side IPC provider;
 * @RemoteInterface binds the interface, under the name given, to MainInnerIpcProviderImpl as its
 * target. The calls cover event logging, platform session storage, the favorites set and jump
 * list, background audio commands, per-app key-value data, host event listeners, and launching or
 * jumping between apps. Methods that take an IpcListener marked @Callback deliver their result
 * later through that listener, while the others either return nothing or return a value directly.
 */
package com.tt.miniapp.process.bdpipc.host;

import android.net.Uri;
import android.os.Bundle;

import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestResult;
import com.bytedance.bdp.appbase.request.contextservice.entity.http.HttpRequestTask;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.Cache;
import com.bytedance.bdp.bdpbase.ipc.annotation.Callback;
import com.bytedance.bdp.bdpbase.ipc.annotation.Event;
import com.bytedance.bdp.bdpbase.ipc.annotation.In;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

import java.util.List;

@RemoteInterface(value = "MainInnerIpcProvider", target = MainInnerIpcProviderImpl.class)
public interface MainInnerIpcProvider extends IpcInterface {

    void asyncIpcHandler(int color, boolean testFunction, @In Bundle testBean);

    @Event
    void logEventV3(String eventName, String biz);

    @Event
    void logEventV1(String name, String appId, String trace, long ttId, long partnerId, String source);

    /**
     * The session token and its expiry are read one at a time per app id but written together by
     * savePlatformSession.
     */
    @Cache
    String getPlatformSession(String appid);

    @Cache
    Long getPlatformSessionExpiredTime(String appid);

    /**
     * The snapshot String is delivered through listener.onResponse instead of being returned.
     */
    void getSnapshot(String mAppId, @Callback IpcListener<String> listener);

    /**
     * The boxed Boolean result may be null by the language rules, so callers should check it
     * before unboxing.
     */
    Boolean backApp(boolean backHome,
                    String token, boolean restart,
                    boolean moveTaskToBack,
                    String appId, boolean isApiBack);

    void requestPrefetchInfo(String appId);

    void updateJumpList(String mAppId, String title,
                        boolean b1, boolean b2, boolean b3);

    void checkUpdateOfflineZip(@In List<String> appIdList, @Callback IpcListener<Boolean> callback);

    void addToFavoriteSet(String appId);

    void removeFromFavoriteSet(String mAppId);

    List<String> getFavoriteSetList();

    /**
     * This is the only favorite-set method that takes a whole list; the add and remove methods
     * take one id each.
     */
    void updateFavoriteSet(@In List<String> appidList);

    void initMiniProcessMonitor(String launchFrom);

    void startKeepLiveActivity();

    String getFavoriteSettings();

    Boolean isInJumpList(String mAppId);

    /**
     * The background audio methods each take an int command code, and each returns a different
     * boxed type or, for registerBgAudioPlayState, sends Strings through its listener.
     */
    void senBgCommand(int command, String appName, String data);

    Boolean bgAudioNeedKeepAliveCommand(int command);

    String getAudioStateCommand(int command);

    Integer obtainManagerCommand(int command, String appName);

    void registerBgAudioPlayState(int command, @Callback IpcListener<String> listener);

    void notifyPreloadEmptyProcess(String launchFrom);

    /**
     * saveSpData, getSpData and removeSpData all address an entry by the pair appId and key.
     */
    void saveSpData(String appId, String key, String data);

    String getSpData(String appId, String key, String defValues);

    void removeSpData(String appId, String key);

    /**
     * Runs synchronously from the caller's view: the HttpRequestResult is the return value, not a
     * callback.
     */
    HttpRequestResult httpRequestWithCommonParam(HttpRequestTask task, SchemaInfo schemaInfo, String appId);

    void savePlatformSession(String appId, String smallAppToken
            , Long expirationMillis);

    /**
     * addHostEventListener and removeHostEventListener take the same appId and eventName pair.
     */
    void addHostEventListener(String appId, String eventName);

    void removeHostEventListener(String appId, String eventName);

    /**
     * Carries an android Uri and Bundle across processes along with the launch strings.
     */
    void setTmaLaunchFlag(String triggerCondition, String traceId,
                          String launchFrom, String appId, String htmlUrl, String traceInfo, Uri uri,
                          Bundle bundle);

    void setUsingTTWebViewVersion(String appId, String version);

    void sendToRemoteDevTool(String mAppId, String type, String data);

    void openFloatMiniProgram(String url, String kind, Boolean option, String extra);


    void jumpTpApp(String openDataEntry, String hostName,
                   String token, String authCode, String appId, String extraData, int requestCode, boolean restart, String clickId);

    void jumpToAppFromOpenSchema(String schemaInfo, String isWebView, boolean jsSdkHighPriority);

    void openOtherTypeApp(String mAppId, int type);

    void notifyActivityOnDestroy(String appId, String uniqueId);

    void restartApp(String appId, String schema, String uniqueId);

    void notifyMiniAppProcessCrash(String appId, String uniqueId);
}
