/*
 * One void service method, so any outcome of an open can reach the caller only through the
 * listener it passes in.
 */
package com.bytedance.bdp.serviceapi.defaults.platform;

import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener;
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Opens an app by its schema.
 */
public interface BdpPlatformService extends IBdpService {
    void open(String schema, BdpStartUpParam startUpParam, BdpAppStatusListener appStatusListener);
}
