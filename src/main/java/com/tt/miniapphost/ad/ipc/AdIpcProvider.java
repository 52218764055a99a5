package com.tt.miniapphost.ad.ipc;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

/**
 * The host process's ad calls, served by AdIpcProviderImpl under this name; MiniAppIpc registers
 * the provider in the main process.
 */
@RemoteInterface(value = "AdIpcProvider", target = AdIpcProviderImpl.class)
public interface AdIpcProvider extends IpcInterface {
}
