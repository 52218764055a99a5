// Stand-in for the bd_flutter_qq Flutter plugin (com.bytedance.flutterqq.FlutterQqPlugin; outside code, not served):
// only the registration the registrant calls. Its Dart API is not known here, so its channel answers every method
// as not implemented; QQ sign-in itself runs through the account channel.
package com.bytedance.qq;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class QqPlugin {
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "bd_flutter_qq").setMethodCallHandler((call, result) -> result.notImplemented());
    }
}
