package com.bytedance.bdp.download.api.ipc;

/**
 * Main-process side of DownloadIpcProvider; MiniAppIpc makes it by class name and registers it to
 * the IPC holder.
 */
public class DownloadIpcProviderImpl implements DownloadIpcProvider {
}
