/*
 * Declares a remote IPC interface, registered under the name "MainInnerFlavorIpcProvider" with
 * MainInnerFlavorIpcProviderImpl as its target, that returns a host location.
 */
package com.tt.miniapp.process;

import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLocation;

@RemoteInterface(target = MainInnerFlavorIpcProviderImpl.class, value = "MainInnerFlavorIpcProvider")
public interface MainInnerFlavorIpcProvider extends IpcInterface {
    BdpLocation getHostLocation();
}
