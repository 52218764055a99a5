package com.quatetix.loader

import android.content.Context

/**
 * Albums and assets of one MediaStore media type (MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO).
 */
class BucketMediaLoader(context: Context, mediaType: Int) : MediaLoader(
    context,
    MediaStoreQueries.albums(intArrayOf(mediaType)),
    MediaStoreQueries.assets(intArrayOf(mediaType)),
)
