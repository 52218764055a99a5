/*
 * Stand-in for the third-party Flutter plugin video_thumbnail (its registrant log names it xyz.justsoft.video_thumbnail.VideoThumbnailPlugin). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package n.a.a;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class a_2 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
