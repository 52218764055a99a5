/*
 * Runs MediaLoader's album and asset queries over images and videos together rather than one media
 * type.
 */
package com.quatetix.loader

import android.content.Context
import android.provider.MediaStore

/**
 * Two entries, so each query's selection becomes two MEDIA_TYPE=? tests joined by OR, with one
 * argument per test.
 */
private val IMAGES_AND_VIDEOS = intArrayOf(
    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
)

/**
 * Albums and assets of images and videos together.
 */
class AllMediaLoader(context: Context) : MediaLoader(
    context,
    MediaStoreQueries.albums(IMAGES_AND_VIDEOS),
    MediaStoreQueries.assets(IMAGES_AND_VIDEOS),
)
