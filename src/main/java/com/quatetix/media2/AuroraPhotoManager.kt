/*
 * Bridges the device media store to a Flutter plugin by loading albums and paged assets through
 * per-type loaders and caching each returned asset by id. It then turns those ids into texture ids
 * or into file copies in a cache directory. Texture requests are keyed by a thumbnail key, and
 * removeImage can only release a texture if it rebuilds the same key from the same size and
 * suffix. All change listeners share one content observer, which is registered when a listener is
 * added and unregistered once the set is empty.
 */
package com.quatetix.media2

import android.content.ContentUris
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import com.quatetix.album.AlbumService
import com.quatetix.loader.AllMediaLoader
import com.quatetix.loader.BucketMediaLoader
import com.quatetix.loader.MediaLoader
import com.quatetix.texture.AuroraTextureManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class AuroraPhotoManager(
    private val pluginBinding: FlutterPlugin.FlutterPluginBinding,
    private val textureDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : AlbumService {

    private val textureScope by lazy { CoroutineScope(textureDispatcher) }
    private val mainScope by lazy { CoroutineScope(mainDispatcher) }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val appContext by lazy { pluginBinding.applicationContext }
    private val contentResolver by lazy { appContext.contentResolver }
    private val textureRenderer by lazy { AuroraTextureManager(pluginBinding.textureRegistry, textureDispatcher, mainDispatcher) }
    /**
     * Guarded by the instance lock in add, remove, notify and dispose, but registerObserver and
     * unregisterObserver read it without that lock.
     */
    private val listeners by lazy { mutableSetOf<() -> Unit>() }
    private val photoObserver by lazy { PhotoObserver(mainHandler, textureScope, this::notifyMediaChange) }
    /**
     * Set to true only through compareAndSet, so repeated adds register the observer at most once
     * until unregisterObserver resets it.
     */
    private val observing = AtomicBoolean(false)
    /**
     * When null, queryMediaDetail falls back to the application cache directory.
     */
    private var tempDirPath: String? = null

    /**
     * Used by getValidSize whenever a requested size is null or has a zero dimension.
     */
    private var defaultWidth = 150
    private var defaultHeight = 150

    private val imageQueryUri: Uri by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
    }

    private val videoQueryUri: Uri by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
    }

    /**
     * The Files collection spans every media type, so the observer, texture URIs and All details
     * all use it.
     */
    private val commonQueryUri: Uri by lazy { MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL) }

    /**
     * Filled by queryAlbums and queryMedia; insertMedia reads mime types from it, and
     * queryMediaDetail fails for any id not stored here yet.
     */
    private val assetsById = mutableMapOf<Long, MediaAsset>()

    /**
     * Built eagerly during construction, which forces the lazy appContext to read the plugin
     * binding right away.
     */
    val mediaLoaders: Map<MediaType2, MediaLoader> = mapOf(
        MediaType2.All to AllMediaLoader(appContext),
        MediaType2.Image to BucketMediaLoader(appContext, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
        MediaType2.Video to BucketMediaLoader(appContext, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    )

    private fun notifyMediaChange() {
        // A snapshot taken under the lock lets listeners be added or removed while the callbacks
        // run, without disturbing the iteration.
        val currentListeners = synchronized(this) {
            listeners.toList()
        }
        mainScope.launch {
            currentListeners.forEach {
                // A listener that throws only has its stack trace printed, so the remaining
                // listeners still run.
                it.runCatching { invoke() }.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    override fun queryAlbums(albumOptions: AlbumOptions) = flow {
        val algorithm = mediaLoaders[albumOptions.mediaType]
        if (algorithm == null) {
            emit(emptyList())
            return@flow
        }
        val albums = algorithm.loadAlbums()
        // Remember album covers so later lookups by asset id find them
        val assets = albums.mapNotNull { it.coverAsset }.associateBy { it.id }
        assetsById.putAll(assets)
        this.emit(albums)
    }

    override fun queryMedia(albumId: String?, currentPage: Int, pageSize: Int, mediaType: MediaType2) = flow {
        // A null or non-numeric album id, such as "abc", becomes a null bucket id for the loader,
        // while "42" becomes 42L.
        val bucketId = albumId?.toLongOrNull()
        val algorithm = mediaLoaders[mediaType]
        if (algorithm == null) {
            emit(emptyList())
            return@flow
        }
        val media = algorithm.loadAssets(bucketId, currentPage, pageSize)
        val assets = media.associateBy { it.id }
        assetsById.putAll(assets)
        this.emit(media)
    }

    override fun addMediaChangeListener(listener: () -> Unit) {
        synchronized(this) {
            listeners.add(listener)
        }
        // Called after the add so the non-empty check inside registerObserver passes.
        registerObserver()
    }

    override fun removeMediaChangeListener(listener: () -> Unit) {
        synchronized(this) {
            listeners.removeAll { it == listener }
        }
        // The observer is only unregistered if this removal left the set empty.
        unregisterObserver()
    }

    override fun setThumbnailSize(width: Int, height: Int) {
        defaultWidth = width
        defaultHeight = height
    }

    override fun getThumbnailPath(assetId: String, size: Size, suffix: String?): String {
        // With asset "7": size 200x100 and no suffix gives "7_200x100", suffix "orig" gives
        // "7_orig" whatever the size, and size 0x0 gives just "7".
        return if (suffix.isNullOrEmpty()) {
            if (size.width > 0 && size.height > 0) {
                "${assetId}_${size.width}x${size.height}"
            } else {
                assetId
            }
        } else {
            "${assetId}_${suffix}"
        }
    }

    override fun insertMedia(assetId: String, size: Size?, suffix: String?, isVideo: Boolean): Flow<Long> {
        // Resolved when insertMedia is called rather than when the flow is collected, so a later
        // setThumbnailSize does not change this request's key.
        val validSize = getValidSize(size)
        return flow {
            val id = assetId.toLongOrNull()
            if (id == null) {
                // A non-numeric asset id yields -1 instead of a texture id, and the catch below
                // turns any failure from obtainTexture into -1 too.
                emit(-1L)
            } else {
                // Built on the Files collection whatever isVideo says.
                val uri = ContentUris.withAppendedId(commonQueryUri, id)
                val key = getThumbnailPath(assetId, validSize, suffix)
                // The mime type is empty when the asset was never loaded through a query.
                val mimeType = assetsById[id]?.mimeType.orEmpty()
                val textureId = textureRenderer.obtainTexture(appContext, uri, validSize, key, isVideo, mimeType)
                emit(textureId)
            }
        }.catch { emit(-1L) }
    }

    override fun removeImage(assetId: String, size: Size?, suffix: String?) {
        // Releases a texture only if the size and suffix resolve to the key used by insertMedia; a
        // null or zero size maps to the current defaults.
        val key = getThumbnailPath(assetId, getValidSize(size), suffix)
        textureScope.launch { textureRenderer.releaseTexture(key) }
    }

    override fun queryMediaDetail(assetId: String, mediaType: MediaType2) = flow<CachedImage> {
        val cacheDirPath = tempDirPath ?: appContext.cacheDir?.path ?: throw IllegalStateException("cannot get asset temperate dir path")
        val id = assetId.toLongOrNull() ?: throw IllegalStateException("Invalid asset id: $assetId")
        // Assets not yet returned by a query fail here, and the trailing catch then prints the
        // error and completes without emitting.
        val asset = assetsById[id] ?: throw IllegalStateException("cannot get asset: $assetId")
        val uri = ContentUris.withAppendedId(getQueryUri(mediaType), id)
        // Named by the bare asset id, so an existing file is returned as it is without reading the
        // media again.
        val cachePath = File(cacheDirPath, assetId)
        // Copy the asset into the cache directory once, then reuse the cached file
        if (!cachePath.exists()) {
            val inputStream = contentResolver.openInputStream(uri) ?: throw FileNotFoundException("asset $assetId is empty")
            val outputStream = FileOutputStream(cachePath)
            try {
                inputStream.use { input ->
                    outputStream.use { output -> input.copyTo(output) }
                }
            } catch (e: Throwable) {
                // Removes a partial copy so a later call does not treat a truncated file as
                // cached.
                cachePath.delete()
                throw e
            }
        }
        val path = cachePath.toString()
        val orientation = asset.orientation
        this.emit(CachedImage(filePath = path, orientation = orientation))
    }.catch { it.printStackTrace() }

    fun dispose() {
        synchronized(this) {
            textureRenderer.releaseAll()
            listeners.clear()
            // Runs after listeners.clear() so the empty-set check passes and the observer is
            // actually unregistered.
            unregisterObserver()
            // Once the scopes are cancelled, later launches from observer callbacks, notifications
            // or removeImage do not run.
            textureScope.cancel()
            mainScope.cancel()
        }
    }

    private fun registerObserver() {
        runCatching {
            if (listeners.isNotEmpty() && observing.compareAndSet(false, true)) {
                contentResolver.registerContentObserver(commonQueryUri, true, photoObserver)
            }
        }
    }

    private fun unregisterObserver() {
        // runCatching discards any failure from the resolver, for example when unregistering an
        // observer that was never registered.
        runCatching {
            if (listeners.isEmpty()) {
                contentResolver.unregisterContentObserver(photoObserver)
                observing.set(false)
            }
        }
    }

    private fun getValidSize(size: Size?): Size {
        // Only zero dimensions are replaced, so a negative size passes through and
        // getThumbnailPath then falls back to the bare asset id.
        return if (size == null || size.width == 0 || size.height == 0) {
            Size(defaultWidth, defaultHeight)
        } else {
            size
        }
    }

    private fun getQueryUri(mediaType: MediaType2): Uri {
        return when (mediaType) {
            MediaType2.All -> commonQueryUri
            MediaType2.Image -> imageQueryUri
            MediaType2.Video -> videoQueryUri
        }
    }

    /**
     * A change hops first onto the texture scope and then, inside notifyMediaChange, onto the main
     * scope before listeners run.
     */
    private class PhotoObserver(handler: Handler, private val scope: CoroutineScope, private val onMediaChange: () -> Unit)
        : ContentObserver(handler) {
        
        override fun deliverSelfNotifications(): Boolean = false
        
        override fun onChange(selfChange: Boolean) {
            scope.launch { 
                onMediaChange()
            }
        }
    }
}
