/*
 * Stand-in for the third-party Flutter plugin permission_handler_android (its registrant log names it com.baseflow.permissionhandler.PermissionHandlerPlugin). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package com.b.a;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class d_2 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
