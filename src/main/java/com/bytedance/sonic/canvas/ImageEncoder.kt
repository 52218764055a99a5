/*
 * Compresses raw ARGB_8888 pixels into PNG or JPEG bytes, and returns null for an unknown format
 * code or a failed compression.
 */
package com.bytedance.sonic.canvas

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class ImageEncoder {

  companion object {
    @JvmStatic
    fun encodeImage(
      pixels: ByteBuffer,
      width: Int,
      height: Int,
      format: Int,
      quality: Float
    ): ByteArray? {
      val bitmap: Bitmap = Bitmap.createBitmap(
        width,
        height,
        Bitmap.Config.ARGB_8888
      )
      val output = ByteArrayOutputStream(pixels.capacity())
      // Copies width*height*4 bytes from the buffer's current position into the bitmap.
      bitmap.copyPixelsFromBuffer(pixels)
      val compressFormat: Bitmap.CompressFormat = when (format) {
        0 -> {
          Bitmap.CompressFormat.PNG
        }
        1 -> {
          Bitmap.CompressFormat.JPEG
        }
        else -> {
          return null
        }
      }
      // Quality is a 0..1 fraction scaled to 0..100, so 0.85 becomes 85, and PNG ignores it.
      return if (bitmap.compress(compressFormat, (quality * 100).toInt(), output)) {
        output.toByteArray()
      } else null
    }
  }
}
