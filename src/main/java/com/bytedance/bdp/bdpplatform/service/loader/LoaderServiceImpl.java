/*
 * Declines to load native libraries in the host: the synchronous form returns false, and the
 * callback form returns without ever invoking the callback.
 */
package com.bytedance.bdp.bdpplatform.service.loader;

import com.bytedance.bdp.serviceapi.hostimpl.loader.BdpLoaderService;

public class LoaderServiceImpl implements BdpLoaderService {
    @Override
    public boolean loadSoInHost(String soName) {
        return false;
    }

    @Override
    public void loadSoInHost(String soName, BdpLoaderService.LoadCallback cb) {
    }
}
