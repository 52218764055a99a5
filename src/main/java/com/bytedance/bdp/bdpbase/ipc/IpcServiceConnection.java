/*
 * ServiceConnection that ignores connect and disconnect events and only tracks a bound flag, which
 * setBind flips atomically and isBind reads.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.atomic.AtomicBoolean;

public class IpcServiceConnection implements ServiceConnection {
    private AtomicBoolean mIsBind = new AtomicBoolean(false);

    static public ChangeQuickRedirect changeQuickRedirect = null;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public boolean isBind() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14352);
        return result.isSupported ? (Boolean) result.result : mIsBind.get();
    }

    public boolean setBind(boolean bind) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(bind ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14353);
        // compareAndSet(!bind, bind) succeeds only on a real change: from unbound, setBind(true)
        // returns true and a second setBind(true) returns false, so callers can tell which call
        // performed the transition.
        return result.isSupported ? (Boolean) result.result : mIsBind.compareAndSet(!bind, bind);
    }
}
