/*
 * Process-wide registry that maps names to lazily created service objects. Factories are
 * registered by name; the first get for a name builds the object with its factory and caches it,
 * so later gets return the same instance. The cache is checked before the factories. Both maps are
 * plain HashMaps with no synchronization.
 */
package com.valneren.flutter.cache;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Map<String, Object> entries;
    private Map<String, ServiceFactory> factories;

    private ServiceRegistry() {
        entries = new HashMap<>();
        factories = new HashMap<>();
    }

    /**
     * The holder class is initialized on first access, so the singleton is created on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final ServiceRegistry instance = new ServiceRegistry();
    }

    public static ServiceRegistry getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3044);
        if (result.isSupported) {
            return (ServiceRegistry) result.result;
        }
        return SingletonHolder.instance;
    }

    public Object get(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 3041);
        if (result.isSupported) {
            return result.result;
        }
        Object i = entries.get(name);
        // A cached null cannot be told apart from a missing entry, so a factory that returns null
        // is called again on every get.
        if(i != null) return i;
        ServiceFactory f = factories.get(name);
        if(f == null) return null;
        // created lazily on first lookup, then cached
        Object instance = f.create();
        entries.put(name, instance);
        return instance;
    }

    public void register(String name, ServiceFactory factory) {
        if (PatchProxy.proxy(new Object[]{name, factory}, this, changeQuickRedirect, false, 3040).isSupported) {
            return;
        }
        // Replacing the factory for a name has no effect on an instance already cached under that
        // name; get keeps returning the old one.
        factories.put(name, factory);
    }
}
