/*
 * Creates the album service as an AuroraPhotoManager built from the plugin binding and
 * Dispatchers.IO. When the service is torn down, dispose is called only if it is that type, and
 * other AlbumService implementations are left untouched.
 */
package com.quatetix.media2

import com.quatetix.album.AlbumService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.coroutines.Dispatchers

object PlatformHelper {
    fun createPlatform(binding: FlutterPlugin.FlutterPluginBinding): AlbumService {
        return AuroraPhotoManager(
            binding, Dispatchers.IO
        )
    }

    fun disposePlatform(platformInterface: AlbumService) {
        if (platformInterface is AuroraPhotoManager) {
            platformInterface.dispose()
        }
    }
}
