package com.bytedance.bdp.download.api.ipc;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

/**
 * The host process's app-download calls, served by DownloadIpcProviderImpl under this name;
 * MiniAppIpc registers the provider in the main process.
 */
@RemoteInterface(value = "DownloadIpcProvider", target = DownloadIpcProviderImpl.class)
public interface DownloadIpcProvider extends IpcInterface {
}
