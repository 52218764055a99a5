// Stand-in for the Flutter embedding (patched): lets code outside the package re-run a
// FlutterActivity delegate's attach.
package io.flutter.embedding.android;

import android.content.Context;

public final class FlutterActivityAndFragmentDelegateProxy {
    private FlutterActivityAndFragmentDelegateProxy() {
    }

    public static void onAttach(FlutterActivityAndFragmentDelegate delegate, Context context) {
        delegate.onAttach(context);
    }
}
