/*
 * Stand-in for the third-party Flutter plugin wakelock (its registrant log names it creativemaybeno.wakelock.WakelockPlugin). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered.
 */
package e.a;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class d_2 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
