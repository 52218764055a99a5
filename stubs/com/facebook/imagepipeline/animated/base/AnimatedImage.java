// Stand-in for Fresco's animated-base AnimatedImage (that module is not served at 2.6.0): the members
// DefaultImage and AnimatedImageCodec read of an animated image (GIF, WebP).
package com.facebook.imagepipeline.animated.base;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    int getFrameCount();

    int[] getFrameDurations();

    int getLoopCount();

    boolean doesRenderSupportScaling();
}
