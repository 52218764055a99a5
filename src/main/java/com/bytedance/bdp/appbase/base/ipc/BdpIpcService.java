/*
 * Declares how engine code reaches inter-process calls: the main BdpIPC, a builder for other
 * channels, new binders, registering and unregistering binders, and registering lists of IPC
 * interfaces.
 */
package com.bytedance.bdp.appbase.base.ipc;

import android.content.Context;
import com.bytedance.bdp.bdpbase.ipc.BdpIPC;
import com.bytedance.bdp.bdpbase.ipc.BdpIPCBinder;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import java.util.List;

/**
 * Inter-process calls between the host and mini-app processes.
 */
public interface BdpIpcService extends IBdpService {
    BdpIPC getMainBdpIPC();

    BdpIPCBinder newBinder();

    BdpIPC.Builder getBdpIpcBuilder(Context context);

    void registerToBinder(BdpIPCBinder ipcInterface);

    void registerToHolder(List<IpcInterface> list);

    void unRegisterToBinder(BdpIPCBinder bdpIPCBinder);
}
