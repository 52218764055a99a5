/*
 * Classifies a MIME type string into a MediaType2 by substring match.
 */
package com.quatetix.media2

fun parseMediaType(mimeType: String): MediaType2 = with(mimeType) {
    when {
        // The image check runs first, and anything matching neither word, such as "audio/mpeg",
        // falls to All.
        contains("image") -> MediaType2.Image
        contains("video") -> MediaType2.Video
        else -> MediaType2.All
    }
}
