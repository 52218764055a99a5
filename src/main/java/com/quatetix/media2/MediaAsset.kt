/*
 * Models a media item as either an image or a video, both built on one base that holds the id,
 * dimensions, MIME type, size and orientation, and turns the item into a string-keyed map. Images
 * never pass a duration, so their maps always carry duration 0.
 */
package com.quatetix.media2

import android.media.ExifInterface

/**
 * The private fields are reachable only through toMap.
 */
sealed class MediaAsset(
    val id: Long,
    private val width: Int,
    private val height: Int,
    val mimeType: String,
    private val fileSize: Long,
    val orientation: Int = ExifInterface.ORIENTATION_UNDEFINED,
    private val duration: Int = 0,
) {
    /**
     * No duration is passed, so the base default of 0 applies.
     */
    class ImageAsset(id: Long, width: Int, height: Int, mimeType: String, fileSize: Long, orientation: Int) :
        MediaAsset(
            id, width, height, mimeType, fileSize, orientation
        )
    class VideoAsset(id: Long, width: Int, height: Int, mimeType: String, fileSize: Long, duration: Int, orientation: Int) :
        MediaAsset(
            id, width, height, mimeType, fileSize, orientation, duration
        )

    fun toMap(): Map<String, Any> {
        return mapOf(
            "id" to id.toString(),
            "duration" to duration,
            "width" to width,
            "height" to height,
            "mime_type" to mimeType,
            "file_size" to fileSize,
            "orientation" to orientation
        )
    }
}
