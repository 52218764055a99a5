/*
 * Keeps Flutter plugin objects keyed by engine instance id and passes the engine lifecycle on to
 * them. attachAllToEngine and detachAllFromEngine hand the same binding to each stored plugin, in
 * HashMap order, which is unspecified.
 */
package com.quatetix.rtc.engine;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.HashMap;
import java.util.Map;

public class RtcEngineRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds one plugin per id, and a later put under the same id replaces the earlier one.
     */
    private final Map<Integer, FlutterPlugin> plugins = new HashMap<>();

    public void removePlugin(int insId) {
        if (PatchProxy.proxy(new Object[]{new Integer(insId)}, this, changeQuickRedirect, false, 526).isSupported) {
            return;
        }
        // Removing an id that is absent does nothing.
        plugins.remove(insId);
    }

    public void detachAllFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 524).isSupported) {
            return;
        }
        // If one plugin's callback throws, the plugins not yet visited get no call.
        for (Map.Entry<Integer, FlutterPlugin> plugin : plugins.entrySet()) {
            plugin.getValue().onDetachedFromEngine(binding);
        }
    }

    public void attachAllToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        if (PatchProxy.proxy(new Object[]{binding}, this, changeQuickRedirect, false, 527).isSupported) {
            return;
        }
        for (Map.Entry<Integer, FlutterPlugin> plugin : plugins.entrySet()) {
            plugin.getValue().onAttachedToEngine(binding);
        }
    }

    public void addPlugin(int insId, FlutterPlugin plugin) {
        if (PatchProxy.proxy(new Object[]{new Integer(insId), plugin}, this, changeQuickRedirect, false, 525).isSupported) {
            return;
        }
        // A second add under the same id replaces the earlier plugin in the map.
        plugins.put(insId, plugin);
    }
}
