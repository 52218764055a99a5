/*
 * Holds an album's id, name, item count and optional cover, and flattens them into a map in which
 * a null id becomes an empty string.
 */
package com.quatetix.media2

data class Album(
    val id: Long?,
    val name: String,
    val count: Int,
    val coverAsset: com.quatetix.media2.MediaAsset?
) {
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "id" to (id?.toString() ?: ""),
            "name" to name,
            "count" to count,
            "cover_asset" to coverAsset?.toMap()
        )
    }
}
