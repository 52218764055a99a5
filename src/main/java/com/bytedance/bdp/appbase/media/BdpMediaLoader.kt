package com.bytedance.bdp.appbase.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType

/**
 * The media loader handed to the canvas engine: reads an image or other media file by the mini
 * app's path (package path, ttfile://, http is not read here) through the app's file service.
 */
open class BdpMediaLoader(private val appContext: BdpAppContext) {
    /** The file's bytes, or null when the path can't be read. */
    open fun loadMedia(path: String): ByteArray? {
        val result = appContext.getService(FileService::class.java).readFile(ReadFileEntity.Request(path, null))
        if (result.type != ResultType.SUCCESS) return null
        return when (val data = result.data) {
            is ByteArray -> data
            is String -> data.toByteArray()
            else -> null
        }
    }
}
