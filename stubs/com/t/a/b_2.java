/*
 * Stand-in for the third-party Flutter plugin notification_permissions (its registrant log names it com.vanethos.notification_permissions.NotificationPermissionsPlugin). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package com.t.a;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class b_2 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
