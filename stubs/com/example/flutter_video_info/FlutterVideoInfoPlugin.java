/*
 * Stand-in for the third-party Flutter plugin flutter_video_info, under its own name (no registry serves Flutter plugins). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package com.example.flutter_video_info;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterVideoInfoPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
