/*
 * Adapts a ResourceLoader for native registration. register hands this object, a Long handle and
 * an AssetManager to nativeRegister, and each private method forwards its request to the wrapped
 * loader.
 */
package com.bytedance.sonic.base.service.io

import android.content.res.AssetManager
import java.io.IOException

class SonicAppLoader(private val impl: ResourceLoader) {
    private external fun nativeRegister(
        handle: Long,
        loaderRef: SonicAppLoader,
        assetManager: AssetManager
    )

    private fun loadSync(name: String) = impl.loadSync(name)

    /**
     * The Uri from loadMedia is returned as its string form, or null when the loader returns null.
     */
    @Throws(IOException::class)
    private fun loadMedia(name: String) = impl.loadMedia(name)?.toString()

    /**
     * Each asynchronous request builds a new ResolverImpl from the handle and passes it as the
     * callback.
     */
    private fun load(name: String, handle: Long) = impl.load(name, ResolverImpl(handle))

    @Throws(IOException::class)
    private fun loadUrl(name: String, handle: Long) = impl.loadUrl(name, ResolverImpl(handle))

    fun register(handle: Long, assetManager: AssetManager) {
        nativeRegister(handle, this, assetManager)
    }
}
