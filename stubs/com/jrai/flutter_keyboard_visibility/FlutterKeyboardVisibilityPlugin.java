/*
 * Stand-in for the third-party Flutter plugin flutter_keyboard_visibility, under its own name (no registry serves Flutter plugins). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package com.jrai.flutter_keyboard_visibility;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterKeyboardVisibilityPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
