package com.solrolor.start;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import java.util.ArrayList;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's SurfaceView (Robolectric's holder has no surface and tells its callbacks nothing): as a phone's
 * does while its window draws, once the view shows (it and its parents visible in the window, laid out with a
 * size) its holder gets a surface and tells its callbacks surfaceCreated, then surfaceChanged at the view's size
 * (again when that changes), and surfaceDestroyed when the view no longer shows or leaves the window. Its
 * subclasses with shadows of their own (GLSurfaceView, VideoView) keep Robolectric's, so it declares no
 * implementation of its own: it only puts its holder in place of Robolectric's.
 */
@Implements(SurfaceView.class)
public class PhoneSurfaceView extends ShadowSurfaceView {
    public PhoneSurfaceView() {
        ReflectionHelpers.setField(ShadowSurfaceView.class, this, "fakeSurfaceHolder", new Holder());
    }

    private final class Holder extends FakeSurfaceHolder {
        private Surface surface;
        private final Rect frame = new Rect();
        private final ViewTreeObserver.OnPreDrawListener update = () -> {
            if (realView.isShown() && realView.getWidth() > 0 && realView.getHeight() > 0) {
                show(realView.getWidth(), realView.getHeight());
            } else {
                destroy();
            }
            return true;
        };
        private boolean watched;

        /** The view is watched as its window draws once something wants to hear of its surface. */
        @Override
        public void addCallback(Callback callback) {
            super.addCallback(callback);
            if (watched) {
                return;
            }
            watched = true;
            if (realView.isAttachedToWindow()) {
                realView.getViewTreeObserver().addOnPreDrawListener(update);
            }
            realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    view.getViewTreeObserver().addOnPreDrawListener(update);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    view.getViewTreeObserver().removeOnPreDrawListener(update);
                    destroy();
                }
            });
        }

        private void show(int width, int height) {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
                frame.setEmpty();
                for (Callback callback : new ArrayList<>(getCallbacks())) {
                    callback.surfaceCreated(this);
                }
            }
            if (surface != null && (frame.width() != width || frame.height() != height)) {
                frame.set(0, 0, width, height);
                // A SurfaceView's surface is RGB 565 unless its format was set.
                emitSurfaceChanged(getRequestedFormat() != 0 ? getRequestedFormat() : PixelFormat.RGB_565, width, height);
            }
        }

        private void destroy() {
            if (surface != null) {
                for (Callback callback : new ArrayList<>(getCallbacks())) {
                    callback.surfaceDestroyed(this);
                }
                surface.release();
                surface = null;
            }
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(frame);
        }
    }
}
