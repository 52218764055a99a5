/*
 * Stand-in for the third-party Flutter plugin sqflite (its registrant log names it com.tekartik.sqflite.SqflitePlugin). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package com.r.a;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class c_2 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
