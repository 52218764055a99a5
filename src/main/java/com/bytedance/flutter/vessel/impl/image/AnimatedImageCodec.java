/*
 * Renders frames of an animated image held by Fresco into one reusable ARGB_8888 bitmap. intCodec
 * must succeed before getFrame returns anything: it records the source size, fills in any missing
 * render dimension, and takes the animation backend from a drawable built by Fresco's animated
 * drawable factory. getFrame then clears the shared bitmap and has the backend draw the requested
 * frame into it, so each returned bitmap is overwritten by the next call. close releases the
 * backend, the image and the bitmap.
 */
package com.bytedance.flutter.vessel.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;

public class AnimatedImageCodec extends ImageCodec {
  private AnimationBackend mAnimationBackend;
  private int mWidth;
  private int mHeight;
  private int mRenderWidth;
  private int mRenderHeight;
  private boolean isInit;
  private CloseableAnimatedImage mAnimatedImage;
  private Bitmap mLastBitmap;

  /**
   * A width or height of zero or less means that dimension is derived later in intCodec.
   */
  AnimatedImageCodec(CloseableAnimatedImage image, int width, int height) {
    mAnimatedImage = image;
    mRenderWidth = width;
    mRenderHeight = height;
  }

  public static ChangeQuickRedirect changeQuickRedirect;

  boolean isClosed() {
    // When the patch proxy reports a supported result, that result replaces the method's own work;
    // the same guard opens every method here.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22710);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    return mAnimatedImage.isClosed();
  }

  void close() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22712).isSupported) {
      return;
    }
    if (mAnimationBackend != null) {
      mAnimationBackend.clear();
    }
    if (mAnimatedImage != null) {
      mAnimatedImage.close();
    }
    // The recycled bitmap is the same object getFrame handed out, so callers still holding it must
    // not draw it after close.
    if (mLastBitmap != null) {
      mLastBitmap.recycle();
    }
  }

  @Override
  Bitmap getFrame(int frameIndex) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy(new Object[] {new Integer(frameIndex)}, this, changeQuickRedirect, false, 22711);
    if (proxyResult.isSupported) {
      return (Bitmap) proxyResult.result;
    }
    if (isInit && mAnimationBackend != null && mWidth > 0 && mHeight > 0) {
      // The bitmap is created on the first frame and reused. It uses the render size only when the
      // image's renderer supports scaling, and the source size otherwise.
      if (mLastBitmap == null) {
        if (mAnimatedImage.getImageResult() != null && mAnimatedImage.getImageResult().getImage() != null
            && mAnimatedImage.getImageResult().getImage().doesRenderSupportScaling()) {
          mLastBitmap = Bitmap.createBitmap(mRenderWidth, mRenderHeight, Bitmap.Config.ARGB_8888);
        } else {
          mLastBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
      }
      Canvas canvas = new Canvas(mLastBitmap);
      // SRC mode writes transparent into every pixel, so no pixel of the previous frame survives
      // under a frame that leaves areas undrawn.
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
      mAnimationBackend.drawFrame(null, canvas, frameIndex);
      return mLastBitmap;
    }
    return null;
  }

  @Override
  boolean intCodec(Context context) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {context}, this, changeQuickRedirect, false, 22709);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    // After a successful init, later calls return at once without building a second backend.
    if (isInit) {
      return true;
    }
    if (mAnimatedImage != null && mAnimatedImage.getWidth() > 0 && mAnimatedImage.getHeight() > 0) {
      mWidth = mAnimatedImage.getWidth();
      mHeight = mAnimatedImage.getHeight();
      // Derive a missing render dimension from the image's aspect ratio
      if (mRenderWidth > 0 || mRenderHeight > 0) {
        if (mRenderWidth <= 0) {
          // Example: a 200x100 source with render height 50 gives render width 200 / 100 * 50 =
          // 100; the int cast drops any fraction.
          mRenderWidth = (int) (mWidth * 1.0D / mHeight * mRenderHeight);
        } else if (mRenderHeight <= 0) {
          mRenderHeight = (int) (mRenderWidth * 1.0D / mWidth * mHeight);
        }
      } else {
        // With neither render dimension given, frames render at the source size.
        mRenderWidth = mWidth;
        mRenderHeight = mHeight;
      }
      AnimatedDrawable2 result = (AnimatedDrawable2) Fresco.getImagePipelineFactory()
          .getAnimatedDrawableFactory(context).createDrawable(mAnimatedImage);
      if (result == null) {
        return false;
      }
      mAnimationBackend = result.getAnimationBackend();
      if (mAnimationBackend != null && mAnimationBackend.getFrameCount() > 0) {
        // Bounds are set only for scaling renderers. This matches getFrame, which sizes the bitmap
        // to the render size only in that same case.
        if (mAnimatedImage.getImageResult().getImage().doesRenderSupportScaling()) {
          mAnimationBackend.setBounds(new Rect(0, 0, mRenderWidth, mRenderHeight));
        }
        // isInit is set only when the backend exists and its frame count is positive. Otherwise it stays
        // false and a later call tries again.
        isInit = true;
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
}
