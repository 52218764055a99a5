package com.quatetix.loader

import android.os.Build
import android.provider.MediaStore

/**
 * The MediaStore queries the loaders run, and the platform checks that pick their form.
 */
object MediaStoreQueries {
    @JvmStatic
    fun isAndroid8Plus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isAndroid10Plus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isAndroid11Plus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    private val assetColumns = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.ORIENTATION,
        MediaStore.MediaColumns.DURATION,
        MediaStore.MediaColumns.RESOLUTION,
        MediaStore.MediaColumns.BUCKET_ID,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DATE_ADDED,
    )

    /**
     * Before Android 10 the provider takes a GROUP BY inside the selection, so each row is one
     * bucket with its "count"; from Android 10 every row is an asset and the loader counts.
     */
    fun albums(mediaTypes: IntArray): QueryParams {
        val selection = mediaTypeSelection(mediaTypes.size)
        return if (isAndroid10Plus()) {
            QueryParams(MediaLoader.filesUri, assetColumns, selection, args(mediaTypes))
        } else {
            QueryParams(
                MediaLoader.filesUri,
                assetColumns + "COUNT(*) AS count",
                "$selection) GROUP BY (${MediaStore.MediaColumns.BUCKET_ID}",
                args(mediaTypes),
            )
        }
    }

    fun assets(mediaTypes: IntArray) = LazyQueryParams(
        MediaLoader.filesUri,
        assetColumns,
        "${MediaStore.MediaColumns.DATE_ADDED} DESC",
        mediaTypeSelection(mediaTypes.size),
        args(mediaTypes),
    )

    private fun mediaTypeSelection(count: Int) =
        List(count) { "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?" }.joinToString(" OR ")

    private fun args(mediaTypes: IntArray) = mediaTypes.map { it.toString() }.toTypedArray()
}
