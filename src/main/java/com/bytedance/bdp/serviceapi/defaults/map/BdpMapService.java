/*
 * Tells whether the host uses the 3D map and creates new BdpMap instances.
 */
package com.bytedance.bdp.serviceapi.defaults.map;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpMap;

/**
 * Creates the host's map views.
 */
public interface BdpMapService extends IBdpService {
    boolean use3DMap();

    BdpMap createMapInstance();
}
