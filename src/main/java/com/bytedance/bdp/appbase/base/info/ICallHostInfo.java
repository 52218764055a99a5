package com.bytedance.bdp.appbase.base.info;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;

/**
 * Host info a child process reads from the host process, served there by CallHostInfoImpl.
 */
@RemoteInterface(target = CallHostInfoImpl.class, value = "CallHostInfo")
public interface ICallHostInfo extends IpcInterface {
    String getDeviceId();

    String getInstallId();
}
