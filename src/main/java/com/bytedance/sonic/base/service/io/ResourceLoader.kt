/*
 * Defines a SonicService that resolves named resources in four ways: as a media Uri, synchronously
 * as bytes, or through a LoadCallback by name or by URL.
 */
package com.bytedance.sonic.base.service.io

import android.net.Uri
import com.bytedance.sonic.base.service.SonicService
import java.io.IOException

interface ResourceLoader: SonicService {
    @Throws(IOException::class)
    fun loadMedia(name: String): Uri?

    fun loadSync(name: String): ByteArray?

    fun load(name: String, callback: LoadCallback)

    @Throws(IOException::class)
    fun loadUrl(name: String, callback: LoadCallback)
}
