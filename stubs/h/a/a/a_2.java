/*
 * Stand-in for the third-party Flutter plugin uri_to_file (its registrant log names it in.lazymanstudios.uri_to_file.UriToFilePlugin). GeneratedPluginRegistrant adds it to the engine; its platform side is not
 * part of this app, so it registers no channel and Dart's calls to it go unanswered. It keeps a made-up name: the
 * logged package begins with `in`, a Java keyword, so Java source such as the registrant cannot name it.
 */
package h.a.a;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class a_2 implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
