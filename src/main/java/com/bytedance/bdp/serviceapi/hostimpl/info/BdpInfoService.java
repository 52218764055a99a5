package com.bytedance.bdp.serviceapi.hostimpl.info;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpHostInfo;

/**
 * Basic facts about the host app.
 */
public interface BdpInfoService extends IBdpService {
    BdpHostInfo getHostInfo();

    boolean isDebugMode();
}
