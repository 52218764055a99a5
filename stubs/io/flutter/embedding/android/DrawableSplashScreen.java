// Stand-in for the Flutter embedding: a splash screen that shows one drawable.
package io.flutter.embedding.android;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableSplashScreen implements SplashScreen {
    private final Drawable drawable;
    private final ImageView.ScaleType scaleType;
    private final long crossfadeDurationInMillis;

    public DrawableSplashScreen(Drawable drawable, ImageView.ScaleType scaleType, long crossfadeDurationInMillis) {
        this.drawable = drawable;
        this.scaleType = scaleType;
        this.crossfadeDurationInMillis = crossfadeDurationInMillis;
    }
}
