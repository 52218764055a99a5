package com.bytedance.flutter.vessel.bridge;

import android.view.View;

import com.bytedance.flutter.vessel.bridge.extension.error.VLErrorTraceBridge;
import com.bytedance.flutter.vessel.component.image.VLImageBridge;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridgefluimpl.Bridges;
import com.bytedance.transbridgefluimpl.host.BridgeHost;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;
import com.google.gson.JsonElement;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Native methods offered to Flutter over the bridge, events sent to it, and the bd_vessel plugin
 * of each engine.
 */
public class VesselBridgeManager {
    /** What bd_vessel published in this registry, or null when it was not registered there. */
    public static VesselPluginHolder getVesselPluginHolder(PluginRegistry registry) {
        if (registry == null) {
            return null;
        }
        Object value = registry.valuePublishedByPlugin(VesselPlugin.class.getName());
        return value instanceof VesselPluginHolder ? (VesselPluginHolder) value : null;
    }

    /** Vessel's own bridge modules, offered to every page. */
    public static void registerGlobalMethods() {
        register("ErrorTrace", new VLErrorTraceBridge(), VLErrorTraceBridge.class);
        register("Image", new VLImageBridge(), VLImageBridge.class);
    }

    public static void register(String methodName, Class<? extends IBridgeMethod> method) {
        Bridges.getInstance().register(methodName, method);
    }

    public static void register(String methodName, IBridgeMethod method) {
        Bridges.getInstance().register(methodName, method);
    }

    public static void register(String methodName, BridgeMethods.ComposeMethod method, Class<? extends BridgeMethods.ComposeMethod> paramType) {
        Bridges.getInstance().register(methodName, paramType, method);
    }

    /** To the page holding targetView, or to every page when it is null. */
    public static void postEventToFlutter(View targetView, String eventName, JsonElement data) {
        if (targetView == null) {
            BridgeHost.broadcast(eventName, data);
        } else {
            BridgeHost.sendEvent(targetView, eventName, data);
        }
    }
}
