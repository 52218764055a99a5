/*
 * Loading strategy that LibraryLoader calls with the library names passed to load.
 */
package com.bytedance.sonic.base.library

interface NativeLibLoader {

    fun loadLibraries(vararg libNames: String)
}
