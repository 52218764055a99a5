/*
 * Declares a host service with one call, initWrangler, that takes the Application and answers with
 * a boolean.
 */
package com.bytedance.bdp.serviceapi.hostimpl.devtool;

import android.app.Application;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Debugging tools of the host.
 */
public interface BdpDevToolService extends IBdpService {
    boolean initWrangler(Application application);
}
