package com.bytedance.bdp.serviceapi.hostimpl.scene;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Maps a launch source to the host's scene value.
 */
public interface BdpSceneService extends IBdpService {
    String getScene(String scanType);
}
