/*
 * Serves the host's device ID and install ID by reading BdpInfoService host info directly. Per the
 * class note, it is the ICallHostInfo implementation that other processes reach over IPC.
 */
package com.bytedance.bdp.appbase.base.info;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @see BdpInfoService
 * @see BdpAppInfoService
 *
 * 宿主提供的能力，通过IPC让子进程调用到
 */
public class CallHostInfoImpl implements ICallHostInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getDeviceId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11073);
        // Returns the raw host value with no trimming or validation; BdpAppInfoServiceImpl checks
        // it with isValid on the calling side.
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getDeviceId();
    }

    @Override
    public String getInstallId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11074);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getInstallId();
    }
}
