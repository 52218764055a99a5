package com.bytedance.flutter.vessel.impl.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A decoded image whose frames are drawn on request: intCodec prepares it, getFrame draws a frame.
 */
abstract class ImageCodec {
  abstract boolean intCodec(Context context);

  abstract Bitmap getFrame(int frameIndex);
}
