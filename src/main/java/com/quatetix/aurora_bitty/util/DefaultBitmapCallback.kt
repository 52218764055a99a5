/*
 * No-op default success callback for loadBitmap; it only makes the PatchProxy call and ignores its
 * result.
 */
package com.quatetix.aurora_bitty.util

import android.graphics.Bitmap
import com.bytedance.hotfix.PatchProxy

val DefaultBitmapCallback: (bitmap: Bitmap) -> Unit = object : (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        PatchProxy.proxy(arrayOf(p1), this, null, false, 443).isSupported
    }
}
