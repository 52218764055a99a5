// Stand-in for Fresco's animated-base CloseableAnimatedImage (that module is not served at 2.6.0): the decoded
// animated image as the pipeline hands it over. Without an animated factory the pipeline decodes none.
package com.facebook.imagepipeline.image;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;

public abstract class CloseableAnimatedImage extends CloseableImage {
    public abstract AnimatedImageResult getImageResult();

    public abstract AnimatedImage getImage();
}
