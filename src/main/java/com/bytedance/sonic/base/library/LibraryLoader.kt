/*
 * Loads native libraries by name through a NativeLibLoader held in the companion; the default
 * loader calls System.loadLibrary for each name in turn. load catches any Throwable and logs it
 * instead of propagating it.
 */
package com.bytedance.sonic.base.library

import android.util.Log
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class LibraryLoader {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Private, so only the companion itself can replace this loader.
         */
        private var loader: NativeLibLoader = object : NativeLibLoader {
            override fun loadLibraries(vararg libNames: String) {
                if (PatchProxy.proxy(arrayOf<Any>(libNames), this, changeQuickRedirect, false, 39045).isSupported) {
                    return
                }
                // Loading stops at the first name that fails, and later names in the same call are
                // not attempted.
                libNames.forEach {
                    System.loadLibrary(it)
                }
            }
        }

        fun load(vararg libNames: String) {
            if (PatchProxy.proxy(arrayOf<Any>(libNames), this, changeQuickRedirect, false, 39047).isSupported) {
                return
            }
            try {
                loader.loadLibraries(*libNames)
            } catch (t: Throwable) {
                // Any failure, including UnsatisfiedLinkError, is only logged under the
                // LibraryLoader tag, so callers cannot tell whether loading succeeded.
                Log.e("LibraryLoader", t.toString())
            }
        }
    }
}
