/*
 * Stand-in for the third-party Flutter plugin aurora_photo_manager (its registrant log names it top.kikt.imagescanner.ImageScannerPlugin). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package l.a.a;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class b_2 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
