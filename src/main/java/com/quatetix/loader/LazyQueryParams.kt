package com.quatetix.loader

import android.net.Uri

/**
 * A MediaStore query whose filter is built per album: the asset query of a MediaLoader. A null
 * album id means every album.
 */
class LazyQueryParams(
    val contentUri: Uri,
    val projection: Array<String>,
    val sortOrder: String,
    private val baseSelection: String,
    private val baseSelectionArgs: Array<String>,
) {
    fun selection(albumId: Long?): String =
        if (albumId == null) baseSelection else "($baseSelection) AND $BUCKET_ID=?"

    fun selectionArgs(albumId: Long?): Array<String> =
        if (albumId == null) baseSelectionArgs else baseSelectionArgs + albumId.toString()

    private companion object {
        const val BUCKET_ID = "bucket_id"
    }
}
