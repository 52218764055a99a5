package com.bytedance.bdp.serviceapi.hostimpl.info;

import android.app.Application;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Gives the host's Application and current context.
 */
public interface BdpContextService extends IBdpService {
    Application getHostApplication();
}
