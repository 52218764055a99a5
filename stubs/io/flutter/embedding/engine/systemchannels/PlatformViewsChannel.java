// Stand-in for the Flutter embedding: the Dart side's "create" (with the view's logical size) and
// "dispose" requests for platform views. Patched: a flag says whether a view may be disposed while no FlutterView is attached.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

public class PlatformViewsChannel {
    private static volatile boolean canDisposedViewEvenIfDetached = true;

    public static void setCanDisposedViewEvenIfDetached(boolean value) {
        canDisposedViewEvenIfDetached = value;
    }

    public static boolean canDisposedViewEvenIfDetached() {
        return canDisposedViewEvenIfDetached;
    }

    public PlatformViewsChannel(BinaryMessenger messenger, final PlatformViewsHandler handler) {
        new MethodChannel(messenger, "flutter/platform_views", StandardMethodCodec.INSTANCE)
                .setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        try {
                            if (call.method.equals("create")) {
                                Integer id = call.argument("id");
                                Number width = call.argument("width");
                                Number height = call.argument("height");
                                result.success(handler.create(id, (String) call.argument("viewType"),
                                        width == null ? 0 : width.doubleValue(), height == null ? 0 : height.doubleValue(), call.argument("params")));
                            } else if (call.method.equals("dispose")) {
                                Object id = call.arguments instanceof Integer ? call.arguments : call.argument("id");
                                handler.dispose((Integer) id);
                                result.success(null);
                            } else {
                                // Resize, touch, setDirection and clearFocus answer notImplemented
                                // here; Flutter's channel passes them to its handler.
                                result.notImplemented();
                            }
                        } catch (IllegalStateException e) {
                            // Only the message is sent; Flutter's channel sends the exception's
                            // full stack trace as the error message.
                            result.error("error", e.getMessage(), null);
                        }
                    }
                });
    }

    public interface PlatformViewsHandler {
        /** width and height in logical pixels, as Dart's layout gives them (0: none given). */
        long create(int viewId, String viewType, double width, double height, Object params);

        void dispose(int viewId);
    }
}
