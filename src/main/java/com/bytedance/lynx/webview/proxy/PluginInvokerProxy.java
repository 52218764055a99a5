/*
 * Forwards plugin query and inform calls to a target object through reflection. Each call first
 * goes to PatchProxy.proxy with quickRedirect, and when that result is supported it is returned
 * instead of making the reflective call. Methods come from a name-keyed map that
 * ConfigConverter.getMethodMap builds once when the class loads. If the map has no entry or the
 * target is null, a call returns null or false rather than throwing.
 */
package com.bytedance.lynx.webview.proxy;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.lynx.webview.glue.ITTWebViewPluginInvoker;
import com.bytedance.lynx.webview.util.ConfigConverter;

import java.lang.reflect.Method;
import java.util.Map;

public class PluginInvokerProxy implements ITTWebViewPluginInvoker {
    public static ChangeQuickRedirect quickRedirect;

    private static String pluginClassName = "com.bytedance.webview.chromium.plugin.TTWebPluginInvoker";

    private static Map<String, Method> methodCache = ConfigConverter.getMethodMap(PluginInvokerProxy.class,
            "com.bytedance.webview.chromium.plugin.TTWebPluginInvoker");

    /**
     * Object whose methods are invoked reflectively; when it is null, both calls skip invocation
     * and return their default.
     */
    private Object target;

    public PluginInvokerProxy(Object target) {
        this.target = target;
    }

    @Override
    public Object query(String pluginName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { pluginName }, this, quickRedirect, false, 32017);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        Method method = methodCache.get("query");
        if (target != null && method != null) {
            try {
                return method.invoke(target, pluginName);
            } catch (Exception e) {
                // reflective call failed; fall through and return null
            }
        }

        return null;
    }

    @Override
    public boolean inform(String pluginName, Object pluginInstance) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { pluginName, pluginInstance }, this,
                quickRedirect, false, 32018);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        Method method = methodCache.get("inform");
        if (target != null && method != null) {
            try {
                // A null or non-Boolean result fails the unboxing cast inside the try, so it also
                // ends in the false return below.
                return (boolean) method.invoke(target, pluginName, pluginInstance);
            } catch (Exception e) {
                // reflective call failed; fall through and return false
            }
        }

        return false;
    }
}
