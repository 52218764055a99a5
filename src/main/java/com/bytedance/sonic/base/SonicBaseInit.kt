/*
 * Loads the sonic_base native library at most once per process. ensureLoaded is the entry point,
 * and loadOnce reads a lazy property whose initializer does the load.
 */
package com.bytedance.sonic.base

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sonic.base.library.LibraryLoader

@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * The default lazy mode is synchronized, so concurrent first calls run loadLibrary once;
 * LibraryLoader swallows load errors, so even a failed load marks this value initialized and is
 * never retried.
 */
private val initLazy by lazy { loadLibrary() }

@Suppress("UNUSED_EXPRESSION")
fun ensureLoaded() {
    if (PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 39015).isSupported) {
        return
    }
    loadOnce()
}

@Suppress("UNUSED_EXPRESSION")
private fun loadOnce() {
    if (PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 39016).isSupported) {
        return
    }
    initLazy
}

private fun loadLibrary() {
    if (PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 39014).isSupported) {
        return
    }
    LibraryLoader.load("sonic_base")
}
