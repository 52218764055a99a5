/*
 * Stand-in for the third-party Flutter plugin bd_keyboard_utils, under its own name (no registry serves Flutter plugins). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package br.com.keyboard_utils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class KeyboardUtilsPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
