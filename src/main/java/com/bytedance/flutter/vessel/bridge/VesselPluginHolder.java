package com.bytedance.flutter.vessel.bridge;

import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

/**
 * What the bd_vessel plugin set up on one engine: its router plugin and its bridge.
 */
public class VesselPluginHolder {
    private final RouteAppPlugin mRouteAppPlugin;
    private final FlutterBridgeImpl mFlutterBridge;

    public VesselPluginHolder(RouteAppPlugin routeAppPlugin, FlutterBridgeImpl flutterBridge) {
        mRouteAppPlugin = routeAppPlugin;
        mFlutterBridge = flutterBridge;
    }

    public RouteAppPlugin getRouteAppPlugin() {
        return mRouteAppPlugin;
    }

    public FlutterBridgeImpl getFlutterBridge() {
        return mFlutterBridge;
    }
}
