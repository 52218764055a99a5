package com.quatetix.media2

/**
 * Substring match checked in order, so a value with both words yields Image; anything else,
 * including empty, yields All.
 */
fun String.parseMediaType(): MediaType2 {
    return when {
        contains("image") -> MediaType2.Image
        contains("video") -> MediaType2.Video
        else -> MediaType2.All
    }
}
