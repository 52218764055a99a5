package com.bytedance.bdp.bdpbase.ipc;

/**
 * The serving side's binder: requests run on the objects registered to it.
 */
public abstract class BdpIPCBinder extends ITransfer.Stub {

    public abstract void registerObject(Object object);

    public abstract void unRegisterObject(Object object);

    public static final class Factory {
        private Factory() {
        }

        public static BdpIPCBinder newBinder() {
            return new BdpIPCBinderImpl();
        }
    }
}
