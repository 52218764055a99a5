/*
 * Declares the calls made into the mini-app process, which @RemoteInterface binds to
 * MiniAppInnerIpcProviderImpl. Most calls return nothing. getSnapShot returns its String through
 * an IpcListener, and prepareLaunch returns a String directly.
 */
package com.tt.miniapp.process.bdpipc.mini;

import android.os.Bundle;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.Callback;
import com.bytedance.bdp.bdpbase.ipc.annotation.In;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.tt.SafeBundle;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;

@RemoteInterface(value = "MiniAppInnerIpcProvider", target = MiniAppInnerIpcProviderImpl.class)
public interface MiniAppInnerIpcProvider extends IpcInterface {
    /**
     * Has the same signature as asyncIpcHandler on the host-side provider.
     */
    void asyncIpcHandler(int color, boolean testFunction, @In Bundle testBean);

    void dispatchHostEventToMiniApp(String appId, String eventName, String data);

    /**
     * An overload of the three-argument form that also passes a from String.
     */
    void dispatchHostEventToMiniApp(String appId, String eventName, String data, String from);

    void preloadContext();

    void killMiniapp(String appId);

    void updateAnchorBtnState(String appId);

    void sendToWebviewDebuggerMessage(String appId, String message);

    void sendToV8DebuggerMessage(String appId, String message);

    void notifyUpdateSnapshot();

    void notifyLangChangeEvent(String headers);

    void syncTTRequestPrefetchInfo(String appId, String data);

    /**
     * Along with the app id, the caller passes appType and miniappVersion.
     */
    void getSnapShot(String appId, String appType, int miniappVersion, @Callback IpcListener<String> listener);

    void preloadPackage(@In SchemaInfo schemaInfo);

    String prepareLaunch(@In SchemaInfo schemaInfo,@In SafeBundle content);

    void transferPrefetchInfo(@In Bundle data);

}
