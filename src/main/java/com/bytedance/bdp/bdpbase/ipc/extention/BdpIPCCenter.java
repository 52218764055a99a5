package com.bytedance.bdp.bdpbase.ipc.extention;

import com.bytedance.bdp.bdpbase.ipc.BdpIPCBinder;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This process's serving side: the implementations registered to the holder are served by every
 * binder registered here, including the one the main process's own calls use.
 */
public final class BdpIPCCenter {
    private static final BdpIPCCenter INSTANCE = new BdpIPCCenter();
    private final List<IpcInterface> mHolder = new CopyOnWriteArrayList<>();
    private final List<BdpIPCBinder> mBinders = new CopyOnWriteArrayList<>();
    private volatile BdpIPCBinder mLocalBinder;

    public static BdpIPCCenter getInst() {
        return INSTANCE;
    }

    public synchronized void registerToHolder(List<IpcInterface> list) {
        if (list == null) {
            return;
        }
        mHolder.addAll(list);
        for (BdpIPCBinder binder : mBinders) {
            for (IpcInterface object : list) {
                binder.registerObject(object);
            }
        }
    }

    public synchronized void registerToBinder(BdpIPCBinder binder) {
        if (binder == null || mBinders.contains(binder)) {
            return;
        }
        for (IpcInterface object : mHolder) {
            binder.registerObject(object);
        }
        mBinders.add(binder);
    }

    public void unRegisterToBinder(BdpIPCBinder binder) {
        mBinders.remove(binder);
    }

    /**
     * The binder MainDefaultIpcService hands out, made and registered on first use.
     */
    public BdpIPCBinder getLocalBinder() {
        if (mLocalBinder == null) {
            synchronized (this) {
                if (mLocalBinder == null) {
                    BdpIPCBinder binder = BdpIPCBinder.Factory.newBinder();
                    registerToBinder(binder);
                    mLocalBinder = binder;
                }
            }
        }
        return mLocalBinder;
    }
}
