/*
 * Caches one IPC proxy per interface class so that repeated lookups reuse a proxy for as long as
 * something else still holds it. getProvider locks the shared map, returns the cached proxy if its
 * weak reference is still live, and otherwise asks the main BdpIPC of BdpIpcService to create one,
 * then stores it.
 */
package com.bytedance.bdp.appbase.ipc;

import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostProcessHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Values are weak references, so a proxy that has been garbage-collected reads back as null
     * and is recreated on the next lookup.
     */
    private static final Map<Class<? extends IpcInterface>, WeakReference<? extends IpcInterface>> mInnerReferenceMap = new ConcurrentHashMap();

    public static <T extends IpcInterface> T getProvider(Class<T> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 12421);
        if (proxy.isSupported) {
            return (T) ((IpcInterface) proxy.result);
        }
        Map<Class<? extends IpcInterface>, WeakReference<? extends IpcInterface>> map = mInnerReferenceMap;
        // Holding the map lock across the check, create and put makes them one step, so two
        // threads asking for the same class do not each create a proxy.
        synchronized (map) {
            WeakReference weakReference = map.get(cls);
            Object cached = weakReference != null ? weakReference.get() : null;
            if (cached != null) {
                return (T) ((IpcInterface) cached);
            }
            IpcInterface createProxy = BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC().create(cls);
            map.put(cls, new WeakReference(createProxy));
            return (T) createProxy;
        }
    }
}
