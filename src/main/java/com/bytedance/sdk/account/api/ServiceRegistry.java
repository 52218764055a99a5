/*
 * Static, process-wide map from a Class key to a Plugin instance, backed by a ConcurrentHashMap so
 * that registration and lookup can happen on different threads. initModules runs each
 * ContextInitializer, which registers its plugin as DouyinInitializer does, so getService returns
 * null until that has happened.
 */
package com.bytedance.sdk.account.api;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.authorize.callback.Plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * ConcurrentHashMap rejects null keys and values; null services are filtered out below, but a
     * null Class key throws NullPointerException in both get and put.
     */
    private static Map<Class, Plugin> services = new ConcurrentHashMap<>();
    private static Context appContext;

    public static <T extends Plugin> T getService(Class<T> serviceRequested) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] {serviceRequested}, null, quickRedirect, true, 37668);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // Returns null when nothing is registered under this exact Class; subclasses and
        // interfaces are not considered.
        return (T) services.get(serviceRequested);
    }

    public static <T extends Plugin> void registerService(Class<T> serviceRequested, Plugin service) {
        if (PatchProxy.proxy(new Object[] {serviceRequested, service}, null, quickRedirect, true, 37669).isSupported) {
            return;
        }
        // A null service is ignored and removes nothing; registering the same class again replaces
        // the earlier plugin.
        if (service != null)
            services.put(serviceRequested, service);
    }

    public static <T extends ContextInitializer> void initModules(Context context, T... initializers) {
        if (PatchProxy.proxy(new Object[] {context, initializers}, null, quickRedirect, true, 37670).isSupported) {
            return;
        }
        appContext = context;
        if (initializers != null) {
            // Initializers run in argument order, and an exception from one stops the rest.
            for (ContextInitializer initializer : initializers) {
                initializer.initialize(context);
            }
        }
    }
}
