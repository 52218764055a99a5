/*
 * Declares one remote call, killMiniApp, which @RemoteInterface binds by name to
 * MiniAppChildProcessMultiInsInnerIpcProviderImpl as its target.
 */
package com.tt.miniapp.process.bdpipc.mini;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

@RemoteInterface(value = "MiniAppChildProcessMultiInsInnerIpcProvider",
        target = MiniAppChildProcessMultiInsInnerIpcProviderImpl.class)
public interface MiniAppChildProcessMultiInsInnerIpcProvider extends IpcInterface {
    void killMiniApp(String appId);
}
