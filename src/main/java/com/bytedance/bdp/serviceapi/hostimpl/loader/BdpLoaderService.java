package com.bytedance.bdp.serviceapi.hostimpl.loader;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Loads native libraries through the host.
 */
public interface BdpLoaderService extends IBdpService {
    boolean loadSoInHost(String soName);

    void loadSoInHost(String soName, BdpLoaderService.LoadCallback cb);

    /** Told whether a native library loaded. */
    interface LoadCallback {
        void complete(boolean success, String msg);
    }
}
