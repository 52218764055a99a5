/*
 * Exposes two remote calls, carried out by TTWebViewIpcProviderImpl: one asks for a download for
 * an app id, the other reads the current load state.
 */
package com.tt.miniapp.process.bdpipc.host;

import com.bytedance.bdp.app.miniapp.core.MiniAppTTWebLoadStateManager;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

@RemoteInterface(target = TTWebViewIpcProviderImpl.class)
public interface TTWebViewIpcProvider extends IpcInterface {

    void tryDownloadTTWebView(String mAppId);

    MiniAppTTWebLoadStateManager.State getLoadState();
}
