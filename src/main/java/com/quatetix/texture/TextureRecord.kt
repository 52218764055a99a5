/*
 * Bundles a texture holder with its size, key and cache flag, plus two atomic counters starting at
 * zero.
 */
package com.quatetix.texture

import java.util.concurrent.atomic.AtomicInteger

class TextureRecord(
    val textureHolder: TextureHolder,
    val width: Int,
    val height: Int,
    val key: String,
    val useMemoryCache: Boolean
    ) {

    val retainCount = AtomicInteger()

    val releaseCount = AtomicInteger()

}
