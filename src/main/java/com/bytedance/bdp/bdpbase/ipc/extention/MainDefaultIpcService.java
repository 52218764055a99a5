package com.bytedance.bdp.bdpbase.ipc.extention;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The main process's IPC service: binding it gives BdpIPCCenter's binder.
 */
public class MainDefaultIpcService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return BdpIPCCenter.getInst().getLocalBinder();
    }
}
