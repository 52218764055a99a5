/*
 * Exposes the system display density, read from Resources once and then cached lazily.
 */
package com.bytedance.sonic.canvas

import android.content.res.Resources

fun getDisplayDensity() = readDensity()

private val densityLoader = lazy {
  Resources.getSystem().displayMetrics.density
}

private fun readDensity() = densityLoader.value
