package com.bytedance.bdp.appbase.base.info;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Device and app ids for the engine's business code, across processes.
 */
public interface BdpAppInfoService extends IBdpService {
    String getDeviceId();

    String getInstallId();
}
