package com.tt.miniapphost.ad.ipc;

/**
 * Main-process side of AdIpcProvider; MiniAppIpc makes it by class name and registers it to the
 * IPC holder.
 */
public class AdIpcProviderImpl implements AdIpcProvider {
}
