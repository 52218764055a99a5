/*
 * Lists MediaStore columns for a query projection and adds Cursor extensions that read a column by
 * name, returning null instead of failing when the cursor lacks that column.
 */
package com.quatetix.media2

import android.database.Cursor
import android.provider.MediaStore

/**
 * A query built from this array returns its columns in this order.
 */
private val PROJECTION_COLUMNS = arrayOf(
    MediaStore.Files.FileColumns.MEDIA_TYPE,
    MediaStore.MediaColumns._ID,
    MediaStore.MediaColumns.TITLE,
    MediaStore.MediaColumns.SIZE,
    MediaStore.Files.FileColumns.BUCKET_ID,
    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
    MediaStore.Files.FileColumns.DATE_ADDED,
    MediaStore.MediaColumns.DATE_MODIFIED,
    MediaStore.MediaColumns.MIME_TYPE,
    MediaStore.MediaColumns.DATE_TAKEN
)

fun Cursor.getStringOrNull(columnName: String): String? {
    // getColumnIndex gives -1 for a name the cursor lacks, so any negative index maps to null.
    val index = getColumnIndex(columnName)
    return if (index >= 0) {
        // A column that exists but holds SQL NULL still gives null here through getString.
        getString(index)
    } else {
        null
    }
}

fun Cursor.getIntOrNull(columnName: String): Int? {
    val index = getColumnIndex(columnName)
    return if (index >= 0) {
        getInt(index)
    } else {
        null
    }
}

fun Cursor.getLongOrNull(columnName: String): Long? {
    val index = getColumnIndex(columnName)
    return if (index >= 0) {
        getLong(index)
    } else {
        null
    }
}
