// Stand-in for Fresco's animated-drawable AnimatedDrawable2 (that module is not served at 2.6.0): the drawable an
// animated image gets, with the backend that draws its frames. Nothing makes one here (no animated factory).
package com.facebook.fresco.animation.drawable;

import android.graphics.drawable.Drawable;
import com.facebook.fresco.animation.backend.AnimationBackend;

public abstract class AnimatedDrawable2 extends Drawable {
    public abstract AnimationBackend getAnimationBackend();
}
