package com.bytedance.bdp.appbase.service.protocol.media.entity

/** An image's size, path, type and EXIF orientation. */
class ImageInfo(
    val width: Int,
    val height: Int,
    val path: String,
    var type: String,
    val orientation: String
)
