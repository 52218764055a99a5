/*
 * Wraps a prerender manager implementation, loaded by name through the SDK runtime's class loader,
 * and forwards prefetch, client and teardown calls to it by reflection. Every public method first
 * hands its arguments to PatchProxy.proxy with quickRedirect and returns at once when the result
 * is supported. Otherwise it looks up a Method by name in the static cache and invokes it on impl.
 * If the class cannot be loaded or created, or a method is missing, calls do nothing, and
 * reflective failures are logged under the TT_WEBVIEW tag instead of being thrown.
 */
package com.bytedance.lynx.webview.proxy;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lynx.webview.glue.PrerenderManager;
import com.bytedance.lynx.webview.internal.SdkEnvironment;
import com.bytedance.lynx.webview.util.ConfigConverter;
import com.bytedance.lynx.webview.util.Logger;

import java.lang.reflect.Method;
import java.util.Map;

public class PrerenderManagerProxy implements PrerenderManager {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Built once when the class loads, from the PrerenderManager interface and the implementation
     * class name; the methods below look entries up by plain method name.
     */
    private static Map<String, Method> methodCache = ConfigConverter.getMethodMap(PrerenderManager.class,
            "com.bytedance.webview.chromium.PrerenderManagerImpl");

    /**
     * Stays null when loading or instantiating fails, which turns every forwarding method into a
     * no-op.
     */
    private Object impl = null;

    public PrerenderManagerProxy(Context context) {
        try {
            // Passing false loads the class without running its static initializers; they run when
            // newInstance creates the first instance.
            Class<?> implClass = Class.forName("com.bytedance.webview.chromium.PrerenderManagerImpl", false,
                    SdkEnvironment.getInstance().getRuntime().getClassLoader());
            impl = implClass.newInstance();
        } catch (Exception e) {
            Logger.error("TT_WEBVIEW", "get PrerenderManager failure");
        }
    }

    @Override
    public void removePrefetchToMemory(String url) {
        if (PatchProxy.proxy(new Object[] { url }, this, quickRedirect, false, 31957).isSupported) {
            return;
        }

        Method method = methodCache.get("removePrefetchToMemory");
        if (impl != null && method != null) {
            try {
                method.invoke(impl, url);
            } catch (Exception e) {
                Logger.error("TT_WEBVIEW", "PrerenderManager.removePrefetchToMemory error");
            }
        }
    }

    @Override
    public void setClient(PrerenderManager.Client client) {
        if (PatchProxy.proxy(new Object[] { client }, this, quickRedirect, false, 31958).isSupported) {
            return;
        }

        // Casting to Object selects the overload below, so the call passes through a second
        // PatchProxy check before the reflective setClient.
        setClient((Object) client);
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[] {}, this, quickRedirect, false, 31959).isSupported) {
            return;
        }

        Method method = methodCache.get("destroy");
        if (impl != null && method != null) {
            try {
                method.invoke(impl);
            } catch (Exception e) {
                Logger.error("TT_WEBVIEW", "PrerenderManager.destroy error");
            }
        }
    }

    @Override
    public void prefetchToMemory(String url, int disk_cache_ttl_sec) {
        if (PatchProxy
                .proxy(new Object[] { url, new Integer(disk_cache_ttl_sec) }, this, quickRedirect, false, 31960)
                .isSupported) {
            return;
        }

        Method method = methodCache.get("prefetchToMemory");
        if (impl != null && method != null) {
            try {
                method.invoke(impl, url, disk_cache_ttl_sec);
            } catch (Exception e) {
                Logger.error("TT_WEBVIEW", "PrerenderManager.prefetchToMemory error");
            }
        }
    }

    @Override
    public void clearQueuedPrefetchToMemory() {
        if (PatchProxy.proxy(new Object[] {}, this, quickRedirect, false, 31961).isSupported) {
            return;
        }

        Method method = methodCache.get("clearQueuedPrefetchToMemory");
        if (impl != null && method != null) {
            try {
                method.invoke(impl);
            } catch (Exception e) {
                Logger.error("TT_WEBVIEW", "PrerenderManager.clearQueuedPrefetchToMemory error");
            }
        }
    }

    @Override
    public void setClient(Object client) {
        if (PatchProxy.proxy(new Object[] { client }, this, quickRedirect, false, 31962).isSupported) {
            return;
        }

        Method method = methodCache.get("setClient");
        if (impl != null && method != null) {
            try {
                method.invoke(impl, client);
            } catch (Exception e) {
                Logger.error("TT_WEBVIEW", "PrerenderManager.setClient error");
            }
        }
    }
}
