/*
 * Pairs a file path with an orientation and exposes both in a string-keyed map.
 */
package com.quatetix.media2

data class CachedImage(
    val filePath: String, val orientation: Int
) {
    fun toMap(): Map<String, Any> {
        return mapOf("file_path" to filePath, "orientation" to orientation)
    }
}
