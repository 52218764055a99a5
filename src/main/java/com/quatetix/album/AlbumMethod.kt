/*
 * Routes Flutter method-channel calls to an AlbumService and sends the answers back over the same
 * channel. Each operation is a singleton subclass of the sealed AlbumMethod. Its perform reads the
 * call's arguments and calls the service, and its onResult shapes the value for the channel.
 * invoke runs both steps in a coroutine and picks the reply style from the shaped value's kind: a
 * Flow replies once per emitted item, a Result replies with success or error, and anything else
 * replies once. Exceptions thrown while reading arguments or calling the service become channel
 * errors tagged with the operation key.
 */
package com.quatetix.album

import android.util.Size
import com.quatetix.media2.Album
import com.quatetix.media2.AlbumOptions
import com.quatetix.media2.CachedImage
import com.quatetix.media2.MediaAsset
import com.quatetix.media2.MediaType2
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * key only appears in error codes, so a failure in GetKeyOp is reported with the code
 * "AlbumMethod[getKey]".
 */
internal sealed class AlbumMethod<T> private constructor(val key: String) {
    abstract fun perform(platformInterface: AlbumService, call: MethodCall): T

    abstract fun onResult(value: T): Any?

    operator fun invoke(
        scope: CoroutineScope,
        platformInterface: AlbumService,
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Only Exception subclasses are caught here, so other Throwables from perform are not
        // turned into channel errors.
        scope.launch {
            val value = try {
                perform(platformInterface, call)
            } catch (e: Exception) {
                result.error("AlbumMethod[$key]", e.message, e)
                return@launch
            }
            // Flow is tested before Result, and anything matching neither branch, including null,
            // goes to the final branch.
            when (val rawResult = onResult(value)) {
                // A failure is reported through the channel, then swallowed without a further reply.
                is Flow<*> -> rawResult.onCompletion { cause ->
                    if (cause != null) {
                        // onCompletion sees the upstream failure cause, and the empty catch below
                        // then stops it from escaping collect, so the coroutine ends normally.
                        result.error("AlbumMethod[$key]", cause.message, cause)
                    }
                }.flowOn(Dispatchers.Main).catch {
                }.collect { v ->
                    result.success(v)
                }
                is Result<*> -> {
                    // A Result is either a success or a failure, so exactly one of the two replies
                    // below is sent.
                    if (rawResult.isSuccess) {
                        result.success(rawResult.getOrNull())
                    }
                    rawResult.exceptionOrNull()?.let { cause ->
                        result.error("AlbumMethod[$key]", cause.message, cause)
                    }
                }
                else -> {
                    // Operations whose onResult returns null end up here, so they reply
                    // success(null).
                    result.success(rawResult)
                }
            }
        }
    }

    object GetKeyOp : AlbumMethod<String>("getKey") {
        override fun perform(platformInterface: AlbumService, call: MethodCall): String {
            val id = call.requireArgument<String>("id", "asset_id")
            // A missing width or height becomes 0, so a call with neither passes Size(0, 0) to the
            // service.
            val width = call.argument<Int>("width") ?: 0
            val height = call.argument<Int>("height") ?: 0
            val extraKey = call.argument<String?>("extra_key")
            return platformInterface.getThumbnailPath(
                id,
                Size(width, height),
                extraKey,
            )
        }

        override fun onResult(value: String): Any? {
            return value
        }
    }

    object GetAlbumListOp : AlbumMethod<Flow<List<Album>>>("getAlbumList") {
        override fun perform(platformInterface: AlbumService, call: MethodCall): Flow<List<Album>> {
            val options = call.requireArgument<Map<*, *>>("options")
            // A media_type that is missing or not an Int falls back to All's value.
            val mediaTypeValue = options["media_type"] as? Int ?: MediaType2.All.value
            // An Int that matches no MediaType2 value also falls back to All, so the filter never
            // ends up null.
            val optionAlbumType = MediaType2.values().firstOrNull { type ->
                type.value == mediaTypeValue
            } ?: MediaType2.All
            return platformInterface.queryAlbums(
                AlbumOptions(optionAlbumType)
            )
        }

        override fun onResult(value: Flow<List<Album>>): Any? {
            return value.map { albums -> albums.map { it.toMap() } }
        }
    }

    object GetAssetListOp : AlbumMethod<Flow<List<MediaAsset>>>("getAssetList") {

        override fun perform(
            platformInterface: AlbumService,
            call: MethodCall,
        ): Flow<List<MediaAsset>> {
            val albumId = call.requireArgument<String>("id", "album_id")
            val offset = call.argument<Int>("offset")
            // "size" wins over "limit" when both are present.
            val limit = call.argument<Int>("size") ?: call.argument<Int>("limit")
            val options = call.argument<Map<*, *>>("options")
            val mediaTypeValue = options?.get("media_type") as? Int ?: MediaType2.All.value
            val mediaType = MediaType2.values().firstOrNull { type ->
                type.value == mediaTypeValue
            } ?: MediaType2.All
            // With no offset and no size or limit, the query asks for items 0 through 29, using
            // the defaults 0 and 30 below.
            return platformInterface.queryMedia(
                key = albumId,
                offset = offset ?: 0,
                size = limit ?: 30,
                type = mediaType,
            )
        }

        override fun onResult(value: Flow<List<MediaAsset>>): Any? {
            return value.map { assets -> assets.map { it.toMap() } }
        }
    }

    object GetAssetFilePathOp : AlbumMethod<Flow<CachedImage>>("getAssetFilePath") {
        override fun perform(
            platformInterface: AlbumService,
            call: MethodCall,
        ): Flow<CachedImage> {
            val id = call.requireArgument<String>("id", "asset_id")
            // options may be absent entirely, and the safe call below then also yields All.
            val options = call.argument<Map<*, *>?>("options")
            val mediaTypeValue = options?.get("media_type") as? Int ?: MediaType2.All.value
            return platformInterface.queryMediaDetail(
                id = id,
                type = MediaType2.values().firstOrNull { type ->
                    type.value == mediaTypeValue
                } ?: MediaType2.All,
            )
        }

        override fun onResult(value: Flow<CachedImage>): Any? {
            return value.map { image -> image.toMap() }
        }
    }

    object ResignTextureOp : AlbumMethod<Unit>("resignTexture") {
        override fun perform(platformInterface: AlbumService, call: MethodCall) {
            val id = call.requireArgument<String>("id", "asset_id")
            val width = call.argument<Int>("width")
            val height = call.argument<Int>("height")
            val extraKey = call.argument<String?>("extra_key")
            platformInterface.removeImage(
                id = id,
                size = if (width != null && height != null) {
                    Size(width, height)
                } else {
                    null
                },
                extraKey = extraKey,
            )
        }

        override fun onResult(value: Unit): Any? {
            return null
        }
    }

    object RequestTextureOp : AlbumMethod<Flow<Long>>("requestTexture") {
        override fun perform(platformInterface: AlbumService, call: MethodCall): Flow<Long> {
            val id = call.requireArgument<String>("id", "asset_id")
            val width = call.argument<Int>("width")
            val height = call.argument<Int>("height")
            val extraKey = call.argument<String?>("extra_key")
            // A missing is_permanent is treated as false.
            val isPermanent = call.argument<Boolean>("is_permanent") ?: false
            return platformInterface.insertMedia(
                id = id,
                size = if (width != null && height != null) {
                    Size(width, height)
                } else {
                    null
                },
                extraKey = extraKey,
                isPermanent = isPermanent,
            )
        }

        override fun onResult(value: Flow<Long>): Any? {
            // The flow is passed through unchanged, so invoke sends each emitted Long as its own
            // success reply.
            return value
        }
    }

    object SetOptionsOp : AlbumMethod<Unit>("setOptions") {
        override fun perform(platformInterface: AlbumService, call: MethodCall) {
            // Number accepts either an integer or a floating value from Dart, and toInt truncates,
            // so 120.7 becomes 120.
            val width = call.requireArgument<Number>("asset_width").toInt()
            val height = call.requireArgument<Number>("asset_height").toInt()
            // require throws IllegalArgumentException, which invoke catches, so a width or height
            // of 0 or less is reported as a channel error and the thumbnail size is left as it
            // was.
            require(width > 0 && height > 0) {
                "width and height must positive."
            }
            platformInterface.setThumbnailSize(width, height)
        }

        override fun onResult(value: Unit): Any? {
            return null
        }
    }

}
