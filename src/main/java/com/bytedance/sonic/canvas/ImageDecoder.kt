/*
 * Decodes a slice of a byte array into a Bitmap, or returns null when BitmapFactory cannot decode
 * it.
 */
package com.bytedance.sonic.canvas

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class ImageDecoder {

  companion object {

    @JvmStatic
    fun decodeImage(byteArray: ByteArray, offset: Int, length: Int): Bitmap? {
      val options: BitmapFactory.Options = BitmapFactory.Options()
      // Keeps the color channels unmultiplied by alpha.
      options.inPremultiplied = false
      return BitmapFactory.decodeByteArray(byteArray, offset, length, options)
    }
  }
}
