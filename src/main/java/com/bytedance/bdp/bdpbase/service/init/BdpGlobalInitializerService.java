package com.bytedance.bdp.bdpbase.service.init;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Runs the engine's process-wide initialization.
 */
public interface BdpGlobalInitializerService extends IBdpService {
    void init();
}
