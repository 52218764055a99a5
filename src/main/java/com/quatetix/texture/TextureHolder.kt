/*
 * Exposes a texture id together with a SurfaceTexture for that texture.
 */
package com.quatetix.texture

import android.graphics.SurfaceTexture

interface TextureHolder {

    val textureId: Long

    fun getSurfaceTexture(): SurfaceTexture
}
