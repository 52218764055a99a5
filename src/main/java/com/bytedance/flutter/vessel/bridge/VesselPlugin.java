package com.bytedance.flutter.vessel.bridge;

import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.transbridge.integrete.GsonMethodCodec;
import com.bytedance.flutter.vessel.transbridge.integrete.VesselFlutterAdapter;
import com.bytedance.flutter.vessel.transbridge.integrete.VesselMethodCallHandler;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * The bd_vessel plugin: on each engine it registers the router (tt_route_app) and the bridge
 * channel bd_vessel, and publishes both so the registry's containers find them.
 */
public class VesselPlugin {
    public static final String CHANNEL = "bd_vessel";

    public static void registerWith(PluginRegistry.Registrar registrar) {
        RouteAppPlugin routeAppPlugin = RouteAppPlugin.registerWith(registrar);
        MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL, GsonMethodCodec.INSTANCE);
        FlutterBridgeImpl bridge = new FlutterBridgeImpl(new VesselFlutterAdapter(channel, new VesselMethodCallHandler(registrar)));
        registrar.publish(new VesselPluginHolder(routeAppPlugin, bridge));
    }
}
