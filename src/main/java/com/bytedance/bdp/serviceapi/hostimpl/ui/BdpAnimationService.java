package com.bytedance.bdp.serviceapi.hostimpl.ui;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Loads After Effects animations through the host; registered by hosts that have such a player.
 */
public interface BdpAnimationService extends IBdpService {
}
