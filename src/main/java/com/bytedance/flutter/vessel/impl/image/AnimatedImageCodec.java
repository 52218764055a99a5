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
import com.facebook.e.a.a.AnimatedFactoryProvider;
import com.facebook.fresco.animation.a.AnimationBackend;
import com.facebook.fresco.animation.c.AnimatedImageResult;

/**
 * Draws frames of an animated image into one reused ARGB_8888 bitmap. intCodec must succeed before
 * getFrame returns anything but null.
 */
public class AnimatedImageCodec extends ImageCodec {
  private AnimationBackend mAnimationBackend;
  private int mWidth;
  private int mHeight;
  private int mRenderWidth;
  private int mRenderHeight;
  private boolean isInit;
  private com.facebook.imagepipeline.i.AnimatedImage mAnimatedImage;
  private Bitmap mLastBitmap;

  AnimatedImageCodec(com.facebook.imagepipeline.i.AnimatedImage image, int width, int height) {
    mAnimatedImage = image;
    mRenderWidth = width;
    mRenderHeight = height;
  }

  public static ChangeQuickRedirect changeQuickRedirect;

  boolean isClosed() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22710);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    return mAnimatedImage.c();
  }

  void close() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22712).isSupported) {
      return;
    }
    mAnimationBackend.c();
    if (mAnimatedImage != null) {
      mAnimatedImage.close();
    }
    // This recycles the shared frame bitmap, so no bitmap returned by getFrame may be used after
    // close.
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
    // Returns null until intCodec has succeeded with a positive intrinsic size.
    if (isInit && mAnimationBackend != null && mWidth > 0 && mHeight > 0) {
      // Allocated once and then reused, so every call overwrites and returns the same instance. It
      // uses the render size when the flag chain holds, else the intrinsic size.
      if (mLastBitmap == null) {
        if (mAnimatedImage.f() != null && mAnimatedImage.f().a() != null && mAnimatedImage.f()
            .a()
            .g()) {
          mLastBitmap = Bitmap.createBitmap(mRenderWidth, mRenderHeight, Bitmap.Config.ARGB_8888);
        } else {
          mLastBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
      }
      Canvas canvas = new Canvas(mLastBitmap);
      // SRC mode sets every pixel to transparent, so transparent areas of a new frame don't show
      // the previous frame.
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
      mAnimationBackend.a(null, canvas, frameIndex);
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
    // Once initialised, later calls return true without reading the image again.
    if (isInit) {
      return true;
    }
    if (mAnimatedImage != null && mAnimatedImage.a() > 0 && mAnimatedImage.b() > 0) {
      mWidth = mAnimatedImage.a();
      mHeight = mAnimatedImage.b();
      // Derive a missing render dimension from the image's aspect ratio
      if (mRenderWidth > 0 || mRenderHeight > 0) {
        if (mRenderWidth <= 0) {
          // For example, a 200x100 image with render height 50 gives a width of 200/100*50 = 100.
          // The int cast truncates any fraction.
          mRenderWidth = (int) (mWidth * 1.0D / mHeight * mRenderHeight);
        } else if (mRenderHeight <= 0) {
          mRenderHeight = (int) (mRenderWidth * 1.0D / mWidth * mHeight);
        }
      } else {
        // With no render size given, frames render at the intrinsic size.
        mRenderWidth = mWidth;
        mRenderHeight = mHeight;
      }
      AnimatedImageResult result =
          (AnimatedImageResult) AnimatedFactoryProvider.b().b(context).b(mAnimatedImage);
      if (result == null) {
        return false;
      }
      mAnimationBackend = result.b();
      if (mAnimationBackend != null && mAnimationBackend.d() > 0) {
        if (mAnimatedImage.f().a().g()) {
          mAnimationBackend.a(new Rect(0, 0, mRenderWidth, mRenderHeight));
        }
        // isInit is set only when the backend exists and its d() is positive. Otherwise it stays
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
