/*
 * Gives static access to the host Application, fetched from the registered BdpContextService on
 * first use and cached for later calls.
 */
package com.bytedance.bdp.appbase;

import android.app.Application;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;

public class BdpBaseApp {
    private static Application sApplication;

    public static Application getApplication() {
        // The service lookup repeats as long as the cached value is still null.
        if (sApplication == null) {
            sApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        }
        return sApplication;
    }
}
