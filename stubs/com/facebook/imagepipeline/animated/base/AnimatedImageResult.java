// Stand-in for Fresco's animated-base AnimatedImageResult (that module is not served at 2.6.0): holds the image.
package com.facebook.imagepipeline.animated.base;

public interface AnimatedImageResult {
    AnimatedImage getImage();
}
