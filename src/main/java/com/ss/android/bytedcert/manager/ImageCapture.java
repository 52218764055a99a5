/*
 * Singleton holding liveness-capture data: a motion string, raw front and back pixel buffers with
 * their sizes, and encoded image strings. encodeFront and encodeBack pass the stored pixels and
 * sizes to encodeJpeg, which returns Base64 JPEG text. getDuration and getStepCount derive timing
 * from the motion. Fields are public and unsynchronized, so setSizes and the pixel buffers must be
 * set consistently before either encode call.
 */
package com.ss.android.bytedcert.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.common.ExceptionUtils;
import com.ss.android.bytedcert.util.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ImageCapture {
  public static ChangeQuickRedirect changeQuickRedirect;
  public boolean enabled;

  // time per motion character, multiplied by the motion length in getDuration()
  private int timePerChar = 500;

  private static class InstanceHolder {
    private static ImageCapture instance = new ImageCapture();
  }

  private String motion;

  /**
   * Set and read only through setReady and isReady; no encoding path checks it.
   */
  private boolean ready;

  public byte[] frontPixels = null;
  public byte[] backPixels = null;

  public int frontHeight = 0;
  public int frontWidth = 0;
  public int backHeight = 0;
  public int backWidth = 0;

  /**
   * Used by encodeFront and encodeBack; 100 is the highest JPEG quality.
   */
  public int jpegQuality = 100;

  public String faceImageData = null;
  public String frontImageData = null;
  public String backImageData = null;
  public Pair pointPair = null;


  private ImageCapture() {
  }

  public static ImageCapture getInstance() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 47023);
    if (proxy.isSupported) {
      return (com.ss.android.bytedcert.manager.ImageCapture) proxy.result;
    }
    return ImageCapture.InstanceHolder.instance;
  }

  public String encodeFront() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47025);
    if (proxy.isSupported) {
      return (java.lang.String) proxy.result;
    }
    // Returns null when nothing was captured, while encodeJpeg returns "" when encoding fails, so
    // callers can tell the two apart.
    if (frontPixels != null) return encodeJpeg(frontPixels, frontWidth, frontHeight, jpegQuality);
    return null;
  }

  public String encodeBack() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47019);
    if (proxy.isSupported) {
      return (java.lang.String) proxy.result;
    }
    if (backPixels != null) return encodeJpeg(backPixels, backWidth, backHeight, jpegQuality);
    return null;
  }

  public String getMotion() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47018);
    if (proxy.isSupported) {
      return (java.lang.String) proxy.result;
    }
    // A null or empty motion is returned as "" so callers never get null.
    return TextUtils.isEmpty(motion) ? "" : motion;
  }

  public int getDuration() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47024);
    if (proxy.isSupported) {
      return (int) proxy.result;
    }
    // An empty motion gives a fixed 15000. Otherwise the length is multiplied by timePerChar:
    // "ABC" with the default 500 gives 1500.
    return TextUtils.isEmpty(motion) ? 15000 : motion.length() * timePerChar;
  }

  /** The script scrolls one step per character of the motion. */
  public int getStepCount() {
    // Goes through getMotion, so a null motion counts as 0 steps instead of throwing.
    return getMotion().length();
  }

  public boolean isReady() {
    return ready;
  }

  public void setTimePerChar(int time) {
    timePerChar = time;
  }

  public void setMotion(String _motion) {
    motion = _motion;
  }

  public void setReady(boolean _ready) {
    ready = _ready;
  }

  /**
   * The first pair sets the back size and the second pair the front: setSizes(640, 480, 320, 240)
   * gives back 640x480 and front 320x240.
   */
  public void setSizes(int w1, int h1, int w2, int h2) {
    frontHeight = h2;
    frontWidth = w2;
    backHeight = h1;
    backWidth = w1;
  }

  // ARGB_8888 pixels -> JPEG -> Base64
  public String encodeJpeg(byte[] pixels, int width, int height, int quality) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pixels, new Integer(width), new Integer(height), new Integer(quality)}, this, changeQuickRedirect, false, 47022);
    if (proxy.isSupported) {
      return (java.lang.String) proxy.result;
    }
    try {
      // createBitmap throws for a width or height of 0 or less. copyPixelsFromBuffer throws if the
      // buffer holds fewer than width*height*4 bytes, for example 307200 for 320x240. Both cases
      // reach the catch below.
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
      // Base64.DEFAULT inserts line breaks into the output.
      String image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
      bitmap.recycle();
      return image;
    } catch (Exception e) {
      // Any failure is reported with its stack trace and turned into an empty string.
      ErrorReporter.reportException(e, ExceptionUtils.getStackTraceString(e));
      e.printStackTrace();
      return "";
    }
  }


}
