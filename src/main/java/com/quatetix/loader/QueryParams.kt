package com.quatetix.loader

import android.net.Uri

/**
 * A fixed MediaStore query: the album query of a MediaLoader.
 */
class QueryParams(
    val contentUri: Uri,
    val projection: Array<String>,
    val selection: String?,
    val selectionArgs: Array<String>?,
)
