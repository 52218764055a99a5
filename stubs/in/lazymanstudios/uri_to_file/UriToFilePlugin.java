/*
 * Stand-in for the third-party Flutter plugin uri_to_file, under its own name (no registry serves Flutter plugins). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package in.lazymanstudios.uri_to_file;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UriToFilePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
