/*
 * No-op default failure callback for loadBitmap, so errors are dropped; it only makes the
 * PatchProxy call.
 */
package com.quatetix.aurora_bitty.util

import com.bytedance.hotfix.PatchProxy

val DefaultThrowableCallback: (throwable: Throwable) -> Unit = object : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        PatchProxy.proxy(arrayOf(p1), this, null, false, 444).isSupported
    }
}
