/*
 * Implements BdpIpcService by forwarding each call to shared IPC helpers. The main BdpIPC comes
 * from the ServiceBindManager singleton and new binders from BdpIPCBinder.Factory. Builders are
 * created fresh for the given Context. Binder and interface registration goes to the BdpIPCCenter
 * singleton. Apart from the hotfix redirect the class keeps no state of its own, so each call
 * reaches those singletons at call time. Every method first lets a redirect replace its result or
 * skip its body.
 */
package com.tt.miniapp.process.bdpipc;

import android.content.Context;

import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.bdpbase.ipc.BdpIPC;
import com.bytedance.bdp.bdpbase.ipc.BdpIPCBinder;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.extention.BdpIPCCenter;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.process.ServiceBindManager;

import java.util.List;

public class BdpIpcServiceImpl implements BdpIpcService{
    // Hotfix redirect hook
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public BdpIPC getMainBdpIPC() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76010);
        if (result.isSupported) {
            return (BdpIPC) result.result;
        }
        // No channel is cached here; each call asks ServiceBindManager again.
        return ServiceBindManager.getInstance().getMainBdpIpc();
    }

    @Override
    public BdpIPCBinder newBinder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76009);
        if (result.isSupported) {
            return (BdpIPCBinder) result.result;
        }
        return BdpIPCBinder.Factory.newBinder();
    }

    @Override
    public BdpIPC.Builder getBdpIpcBuilder(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 76008);
        if (result.isSupported) {
            return (BdpIPC.Builder) result.result;
        }
        // A new builder on each call, so callers configure their builders independently.
        return new BdpIPC.Builder(context);
    }

    @Override
    public void registerToBinder(BdpIPCBinder ipcInterface) {
        if (PatchProxy.proxy(new Object[]{ipcInterface}, this, changeQuickRedirect, false, 76012).isSupported) {
            return;
        }
        // Registration state is held by BdpIPCCenter; this method only hands the binder over.
        BdpIPCCenter.getInst().registerToBinder(ipcInterface);
    }

    @Override
    public void registerToHolder(List<IpcInterface> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 76011).isSupported) {
            return;
        }
        BdpIPCCenter.getInst().registerToHolder(list);
    }

    @Override
    public void unRegisterToBinder(BdpIPCBinder bdpIPCBinder) {
        if (PatchProxy.proxy(new Object[]{bdpIPCBinder}, this, changeQuickRedirect, false, 76007).isSupported) {
            return;
        }
        // Removal goes through the same BdpIPCCenter.getInst() used by registerToBinder above.
        BdpIPCCenter.getInst().unRegisterToBinder(bdpIPCBinder);
    }
}
