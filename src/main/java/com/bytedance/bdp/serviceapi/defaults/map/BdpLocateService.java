/*
 * Creates a BdpLocator tied to the given Application, through which callers locate the device and
 * search places.
 */
package com.bytedance.bdp.serviceapi.defaults.map;

import android.app.Application;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocator;

/**
 * Locates the device.
 */
public interface BdpLocateService extends IBdpService {
    BdpLocator createLocateInstance(Application application);
}
