/*
 * Reads albums and pages of media items from Android's MediaStore through a ContentResolver and
 * turns cursor rows into Album and MediaAsset values. loadAlbums runs the album query once and
 * builds a leading "Recent" album followed by one Album per bucket. loadAssets fetches one page of
 * an album, either with Bundle query arguments or with a LIMIT/OFFSET sort string, depending on
 * API level and brand. Both map rows through the companion's toMediaItem and toAlbum and skip rows
 * they cannot map; both return an empty list when the query throws or returns no cursor.
 */
package com.quatetix.loader

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import androidx.annotation.WorkerThread
import androidx.core.os.bundleOf
import com.quatetix.BrandUtils
import com.quatetix.loader.MediaStoreQueries.isAndroid10Plus
import com.quatetix.loader.MediaStoreQueries.isAndroid11Plus
import com.quatetix.loader.MediaStoreQueries.isAndroid8Plus
import com.quatetix.media2.Album
import com.quatetix.media2.MediaAsset
import com.quatetix.media2.MediaType2
import com.quatetix.media2.getIntOrNull
import com.quatetix.media2.getLongOrNull
import com.quatetix.media2.getStringOrNull
import com.quatetix.media2.parseMediaType

open class MediaLoader(
    private val context: Context,
    private val albumQuery: QueryParams,
    private val mediaQuery: LazyQueryParams,
) {
    /**
     * The resolver is looked up from the context only on the first query, then reused.
     */
    private val resolverProvider = lazy { context.contentResolver }
    private val resolver: ContentResolver
        get() = resolverProvider.value

    /**
     * Loads available albums from MediaStore.
     */
    @WorkerThread
    suspend fun loadAlbums(): List<Album> {
        // Any exception is printed and turned into an empty list, and a null cursor also ends as
        // an empty list through orEmpty.
        return runCatching {
            resolver.query(
                albumQuery.contentUri,
                albumQuery.projection,
                albumQuery.selection,
                albumQuery.selectionArgs,
                "date_added desc",
            )?.use { cursor ->
                var count = 0
                // On Android 10+ each row is treated as one media item, so per-bucket counts are
                // tallied here by scanning the rows. The older branch instead reads a per-row
                // "count" column.
                return@use if (isAndroid10Plus()) {
                    val bucketIdIndex = cursor.getColumnIndexOrThrow("bucket_id")
                    val bucketIds = mutableListOf<Long?>()
                    val albumsCount = mutableMapOf<Long, Int>()
                    val matchedAlbums = mutableMapOf<Long, Album>()
                    // The null entry reserves the first slot for the "Recent" album, which the
                    // mapping at the end fills in.
                    bucketIds.add(null)
                    while (cursor.moveToNext()) {
                        val bucketId = if (cursor.isNull(bucketIdIndex))
                            null
                        else cursor.getLong(bucketIdIndex)

                        if (bucketId == null) continue
                        // Because rows come sorted by date_added descending, bucketIds keeps
                        // buckets in order of their newest item. For example, buckets 5, 7, 5, 9
                        // give bucketIds [null, 5, 7, 9] and counts {5: 2, 7: 1, 9: 1}.
                        if (bucketId !in albumsCount) bucketIds.add(bucketId)
                        albumsCount[bucketId] = albumsCount.getOrDefault(bucketId, 0) + 1
                    }

                    var mostRecentItem: MediaAsset? = null
                    // This second pass starts from the newest row, which becomes the Recent cover.
                    // Recent's count is every row, including rows whose bucket_id is null.
                    if (cursor.moveToFirst()) {
                        mostRecentItem = cursor.toMediaItem(context)
                        count = cursor.count
                        do {
                            val bucketId = cursor.getLong(bucketIdIndex)
                            // Only the first mappable row of each bucket becomes its cover. If
                            // toMediaItem or toAlbum fails on that row, a later row of the same
                            // bucket is tried.
                            if (bucketId in matchedAlbums) continue

                            val mediaItem = cursor.toMediaItem(context) ?: continue
                            val album = cursor.toAlbum(
                                albumsCount.getOrDefault(bucketId, 0),
                                mediaItem,
                            )
                            if (album != null) matchedAlbums[bucketId] = album
                        } while (cursor.moveToNext())
                    }
                    // Recent always comes first. Buckets for which no album could be built are
                    // dropped by mapNotNull.
                    bucketIds.mapNotNull {
                        if (it == null) Album(
                            id = null,
                            name = "Recent",
                            count = count,
                            coverAsset = mostRecentItem,
                        ) else matchedAlbums[it]
                    }
                } else {
                    // Rows with no "count" value are skipped entirely. A row whose media item
                    // cannot be mapped has already added its count to the Recent total.
                    val albums = sequence {
                        while (cursor.moveToNext()) {
                            val eachAlbumCount = cursor.getIntOrNull("count") ?: continue
                            count += eachAlbumCount
                            val mediaItem = cursor.toMediaItem(context) ?: continue
                            val albumItem = cursor.toAlbum(eachAlbumCount, mediaItem)
                            if (albumItem != null) {
                                yield(albumItem)
                                continue
                            }
                            // This line is reached only when toAlbum returned null, that is, when
                            // the row has no bucket_id.
                            println("Album ${cursor.getStringOrNull("bucket_display_name")} failed")
                        }
                    }.toList()

                    var mostRecentItem: MediaAsset? = null
                    // The loop left the cursor past the end, so it is rewound to take the first,
                    // newest row as the Recent cover.
                    if (cursor.moveToFirst()) mostRecentItem = cursor.toMediaItem(context)

                    listOf(
                        Album(
                            id = null,
                            name = "Recent",
                            count = count,
                            coverAsset = mostRecentItem,
                        ),
                        *albums.toTypedArray(),
                    )
                }
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull().orEmpty()
    }

    @WorkerThread
    suspend fun loadAssets(albumId: Long?, offset: Int, limit: Int): List<MediaAsset> {
        return runCatching {
            // Used only by the fallback query: the paging clause is appended to the sort order.
            // For example, limit 50 and offset 100 give "<sortOrder> LIMIT 50 OFFSET 100".
            val sortOrderOld = "${mediaQuery.sortOrder} LIMIT $limit OFFSET $offset"
            // The Bundle path runs on Android 11+, or on 8+ when the brand is not restricted. This
            // path always sorts by date_added descending rather than by mediaQuery.sortOrder.
            val cursor = if (isAndroid11Plus() || (isAndroid8Plus() && !BrandUtils.isRestrictedBrand()))
                resolver.query(
                    mediaQuery.contentUri,
                    mediaQuery.projection,
                    bundleOf(
                        ContentResolver.QUERY_ARG_LIMIT to limit,
                        ContentResolver.QUERY_ARG_OFFSET to offset,
                        ContentResolver.QUERY_ARG_SORT_COLUMNS to arrayOf("date_added"),
                        ContentResolver.QUERY_ARG_SORT_DIRECTION to ContentResolver.QUERY_SORT_DIRECTION_DESCENDING,
                        ContentResolver.QUERY_ARG_SQL_SELECTION to mediaQuery.selection(albumId),
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS to mediaQuery.selectionArgs(
                            albumId,
                        ),
                    ),
                    null,
                )
            else {
                resolver.query(
                    mediaQuery.contentUri,
                    mediaQuery.projection,
                    mediaQuery.selection(albumId),
                    mediaQuery.selectionArgs(albumId),
                    sortOrderOld,
                )
            }
            // A null cursor yields null here, which orEmpty turns into an empty list.
            if (cursor == null) return@runCatching null

            // use closes the cursor even when mapping a row throws.
            cursor.use {
                sequence {
                    while (cursor.moveToNext()) {
                        val mediaItem = cursor.toMediaItem(context) ?: continue
                        yield(mediaItem)
                    }
                }.toList()
            }
        }.onFailure { Log.e("[AuroraAlbum]", it.stackTraceToString()) }.getOrNull().orEmpty()
    }

    companion object {
        val imagesUri by lazy {
            // From Q onward the external-volume content URI is requested explicitly; older
            // versions use the legacy constant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val videosUri by lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val filesUri by lazy { MediaStore.Files.getContentUri("external") }

        /**
         * Returns null when mime_type is missing or is neither image nor video, or when _id or
         * _size is missing. Missing image width, height and orientation default to 0.
         */
        internal fun Cursor.toMediaItem(context: Context): MediaAsset? {
            val mimeTypeStr = getStringOrNull("mime_type") ?: return null
            val mediaType = parseMediaType(mimeTypeStr)
            return when (mediaType) {
                MediaType2.Image -> MediaAsset.ImageAsset(
                    id = getLongOrNull("_id") ?: return null,
                    width = getIntOrNull("width") ?: 0,
                    height = getIntOrNull("height") ?: 0,
                    mimeType = mimeTypeStr,
                    fileSize = getLongOrNull("_size") ?: return null,
                    orientation = getIntOrNull("orientation") ?: 0,
                )

                MediaType2.Video -> {
                    val width = getIntOrNull("width")
                    val height = getIntOrNull("height")

                    // Stored nonzero width and height are used first. Otherwise a "resolution"
                    // string such as "1920x1080" is parsed, and if that is absent too, 150x150 is
                    // used.
                    val size = if (width != null && height != null && width != 0 && height != 0) Size(
                        width,
                        height,
                    ) else getStringOrNull("resolution")
                        ?.run { Size.parseSize(this) }
                        ?: Size(150, 150)

                    // A video row also needs a duration; without one the row is skipped.
                    MediaAsset.VideoAsset(
                        id = getLongOrNull("_id") ?: return null,
                        width = size.width,
                        height = size.height,
                        mimeType = mimeTypeStr,
                        fileSize = getLongOrNull("_size") ?: return null,
                        duration = getIntOrNull("duration") ?: return null,
                        orientation = getIntOrNull("orientation") ?: 0,
                    )
                }

                else -> null
            }
        }

        /**
         * bucket_id is required, and a missing display name becomes an empty string.
         */
        fun Cursor.toAlbum(count: Int, cover: MediaAsset): Album? {
            val id = getLongOrNull("bucket_id") ?: return null
            val name = getStringOrNull("bucket_display_name").orEmpty()
            return Album(id, name, count, cover)
        }
    }
}
