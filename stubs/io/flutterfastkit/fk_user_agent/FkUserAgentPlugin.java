/*
 * Stand-in for the third-party Flutter plugin fk_user_agent, under its own name (no registry serves Flutter plugins). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package io.flutterfastkit.fk_user_agent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FkUserAgentPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
