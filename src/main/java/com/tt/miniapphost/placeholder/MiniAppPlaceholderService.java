package com.tt.miniapphost.placeholder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.bdpbase.ipc.BdpIPCBinder;
import com.bytedance.bdp.bdpbase.manager.BdpManager;

/**
 * A mini-program process's placeholder service: it keeps the process up, and binding it gives the
 * process's IPC binder, which serves the main process's calls into it (MiniAppInnerIpcProvider's
 * prepareLaunch...).
 */
public abstract class MiniAppPlaceholderService extends Service {
    private BdpIPCBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            BdpIpcService ipc = BdpManager.getInst().getService(BdpIpcService.class);
            binder = ipc.newBinder();
            ipc.registerToBinder(binder);
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        if (binder != null) {
            BdpManager.getInst().getService(BdpIpcService.class).unRegisterToBinder(binder);
        }
        super.onDestroy();
    }
}
