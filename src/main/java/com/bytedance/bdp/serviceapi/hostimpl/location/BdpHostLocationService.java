/*
 * Declares a host service whose single call returns a BdpLocation and takes no request parameters.
 */
package com.bytedance.bdp.serviceapi.hostimpl.location;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation;

/**
 * The host's last known location.
 */
public interface BdpHostLocationService extends IBdpService {
    BdpLocation getLocation();
}
