/*
 * Implements the platform service's open call by passing the schema, start-up parameters and
 * status listener unchanged to the Bdp singleton.
 */
package com.bytedance.bdp.bdpplatform.service.platform;

import com.bytedance.bdp.bdpbase.core.BdpAppStatusListener;
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam;
import com.bytedance.bdp.bdpplatform.Bdp;
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService;

/**
 * Opens apps through the platform entry, Bdp.
 */
public class PlatformServiceImpl implements BdpPlatformService {
    @Override
    public void open(String schema, BdpStartUpParam startUpParam, BdpAppStatusListener appStatusListener) {
        // Nothing here checks for null or parses the schema; any such handling is up to Bdp.
        Bdp.getInst().open(schema, startUpParam, appStatusListener);
    }
}
