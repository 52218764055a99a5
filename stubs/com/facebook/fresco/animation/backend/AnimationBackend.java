// Stand-in for Fresco's animated-drawable AnimationBackend (that module is not served at 2.6.0): the members
// AnimatedImageCodec calls. The pipeline here has no animated factory, so nothing makes one.
package com.facebook.fresco.animation.backend;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface AnimationBackend {
    boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber);

    int getFrameCount();

    void setBounds(Rect bounds);

    void clear();
}
