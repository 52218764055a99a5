package com.bytedance.sonic.camera

import com.bytedance.sonic.base.library.LibraryLoader

object CameraLibrary {
    // Loads the native camera library once, on first use
    private val initializer = lazy { LibraryLoader.load("sonic_camera") }

    /**
     * Default lazy is synchronized, so the library loads once even with concurrent callers.
     */
    fun ensureLoaded() = initializer.value
}
