package com.bytedance.sonic.canvas

import com.bytedance.sonic.base.library.LibraryLoader

fun ensureLoaded() = loadNative()

// Loads the native library once, on first use.
private val loader = lazy {
  LibraryLoader.load("sonic_canvas")
}

private fun loadNative() = loader.value
