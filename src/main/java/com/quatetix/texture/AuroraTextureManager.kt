/*
 * Fills Flutter surface textures with media thumbnails and returns their texture ids.
 * obtainTexture picks a video or image thumbnail flow. requireTexture then gets or creates a
 * record under a mutex, loads the bitmap on the IO dispatcher, center-crops it onto the texture's
 * Surface, and moves the record from pendingTextures to textures. A record's releaseCount serves
 * as its state: 0 is claimable, 1 is drawing and 2 is drawn. Records without the memory cache flag
 * are counted through retainCount and freed by releaseTexture at zero. Entry releases run on the
 * main dispatcher under the same mutex that guards creation.
 */
package com.quatetix.texture

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import android.util.SizeF
import android.view.Surface
import com.quatetix.BrandUtils
import com.quatetix.loader.MediaStoreQueries
import com.quatetix.media2.MediaType2
import com.quatetix.media2.parseMediaType
import io.flutter.view.TextureRegistry
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class AuroraTextureManager(
  registry: TextureRegistry,
  private val textureDispatcher: CoroutineDispatcher,
  private val mainDispatcher: CoroutineDispatcher
) {
  // 使用懒加载，当真正使用时，才创建流水线对象，防止创建无用对象。
  private val entryFactory by lazy { TextureEntryFactory(registry) }
  private val textureScope by lazy { CoroutineScope(textureDispatcher) }
  private val mainScope by lazy { CoroutineScope(mainDispatcher) }
  private val mutex by lazy { Mutex() }
  /**
   * Records whose bitmap has been drawn; releaseTexture and releaseAll only see records in this
   * map.
   */
  private val textures = mutableMapOf<String, TextureRecord>()
  /**
   * Records created but not yet drawn; checked first, so a second request during loading gets the
   * same record.
   */
  private val pendingTextures = mutableMapOf<String, TextureRecord>()
  /**
   * Media types whose thumbnail failure was already printed, so each type's failure is printed
   * once per manager.
   */
  private val reportedErrors = mutableSetOf<MediaType2>()

  /**
   * 释放引用
   */
  fun releaseAll() {
    // Copies and clears before releasing, so each drawn record is freed once regardless of its
    // retainCount or cache flag; pending records are left alone.
    synchronized(this) {
      val result = textures.values.toList()
      textures.clear()
      result.forEach { releaseHoldTexture(it) }
    }
  }

  suspend fun obtainTexture(
    context: Context,
    uri: Uri,
    size: Size,
    key: String,
    useMemoryCache: Boolean,
    mimeType: String,
  ): Long {
    val type = parseMediaType(mimeType)
    // Video MIME types use the video flow; every other parsed type uses the image flow. The result
    // is a texture id, or -1 when loading or drawing fails.
    return when (type) {
      MediaType2.Video -> {
        requireTexture(size.width, size.height, key, useMemoryCache, createVideoThumbnailFlow(context, uri, size))
      }

      else -> {
        requireTexture(size.width, size.height, key, useMemoryCache, createImageThumbnailFlow(context, uri, size))
      }
    }
  }

  private fun drawToTexture(record: TextureRecord, bitmap: Bitmap) {
    val surfaceTexture = record.textureHolder.getSurfaceTexture()
    // Draws only in the drawing state 1; if a release has already reset it to 0, the entry is left
    // untouched.
    if (record.releaseCount.get() != 1) {
      return
    }
    val surface = Surface(surfaceTexture)
    val surfaceCanvas = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      surface.lockHardwareCanvas()
    } else {
      surface.lockCanvas(null)
    }
    val paint = Paint()
    // CLEAR first wipes the previous frame to transparent; DST_OVER then places the bitmap under
    // those cleared pixels.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    surfaceCanvas.drawPaint(paint)

    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    surfaceCanvas.drawBitmap(
      bitmap,
      createCenterCropMatrix(
        SizeF(bitmap.width.toFloat(), bitmap.height.toFloat()),
        SizeF(record.width.toFloat(), record.height.toFloat())
      ),
      paint
    )
    // Posting hands the frame to the SurfaceTexture; only the temporary Surface wrapper is
    // released, while the texture entry keeps the SurfaceTexture.
    surface.unlockCanvasAndPost(surfaceCanvas)
    surface.release()
  }

  /**
   * 释放缓存资源
   */
  fun releaseTexture(key: String) {
    synchronized(this) {
      val record = textures[key] ?: return
      releaseEntry(record)
    }
  }

  private fun retainTexture(record: TextureRecord) {
    // Memory-cached records are never counted, so releaseEntry never frees them and only
    // releaseAll does.
    if (!record.useMemoryCache) {
      record.retainCount.getAndIncrement()
    }
  }

  private fun releaseEntry(record: TextureRecord) {
    if (!record.useMemoryCache) {
      // Example: with two retains (count 2), the first release leaves 1; the second reaches 0,
      // resets the state so a late drawToTexture skips drawing, and removes and frees the record.
      if (record.retainCount.decrementAndGet() <= 0) {
        record.releaseCount.set(0)
        synchronized(this) {
          textures.remove(record.key)
          releaseHoldTexture(record)
        }
      }
    }
  }

  private fun releaseHoldTexture(record: TextureRecord) {
    // Taking the mutex keeps this release from interleaving with getOrCreateTexture, which holds
    // the same lock while creating entries.
    mainScope.launch {
      mutex.lock()
      try {
        entryFactory.release(record.textureHolder as TextureEntryFactory.TextureHolder)
      } finally {
        mutex.unlock()
      }
    }
  }

  private suspend fun getOrCreateTexture(
    width: Int,
    height: Int,
    key: String,
    useMemoryCache: Boolean
  ): TextureRecord {
    // Runs under the mutex, so concurrent requests for one key share the pending or drawn record
    // instead of each creating a texture.
    val textureRecord = pendingTextures[key] ?: textures[key]
    if (textureRecord != null) {
      return textureRecord
    }
    // The entry is created on the IO dispatcher while the mutex is still held.
    val holder = withContext(Dispatchers.IO) {
      entryFactory.createTexture(width, height)
    }
    return TextureRecord(holder, width, height, key, useMemoryCache)
      .also { pendingTextures[key] = it }
  }

  private fun createCenterCropMatrix(source: SizeF, target: SizeF): Matrix {
    val transform = Matrix()
    val sourceWidth = source.width
    val sourceHeight = source.height
    val targetWidth = target.width
    val targetHeight = target.height

    val transformScale: Float
    val deltaX: Float
    val deltaY: Float
    // Cross-multiplying compares aspect ratios without division. Example: source 400x200 into
    // target 100x100 gives 40000 > 20000, so the scale is 100/200 = 0.5. The scaled width is 200,
    // and deltaX = (100 - 200) * 0.5 = -50 trims 50 pixels from each side.
    if (sourceWidth * targetHeight > targetWidth * sourceHeight) {
      // Source image is wider than target. Scale to match the target height, then center
      // horizontally.
      transformScale = targetHeight / sourceHeight
      deltaX = (targetWidth - sourceWidth * transformScale) * 0.5f
      deltaY = 0.0f
    } else {
      // Source image is taller than target. Scale to match the target width, then center
      // vertically.
      transformScale = targetWidth / sourceWidth
      deltaX = 0.0f
      deltaY = (targetHeight - sourceHeight * transformScale) * 0.5f
    }
    transform.setScale(transformScale, transformScale)
    transform.postTranslate(deltaX, deltaY)
    return transform
  }

  internal class TextureEntryFactory(private val registry: TextureRegistry) {
    fun release(holder: TextureHolder) {
      try {
        // Failures are printed and swallowed, so they never propagate out of releaseHoldTexture.
        holder.entry.release()
      } catch (e: Throwable) {
        e.printStackTrace()
      }
    }

    fun createTexture(width: Int, height: Int): TextureHolder {
      val entry = registry.createSurfaceTexture()
      entry.surfaceTexture().setDefaultBufferSize(width, height)
      return TextureHolder(entry)
    }

    class TextureHolder(val entry: TextureRegistry.SurfaceTextureEntry) : com.quatetix.texture.TextureHolder {
      override val textureId: Long = entry.id()

      override fun getSurfaceTexture(): SurfaceTexture {
        return entry.surfaceTexture()
      }
    }
  }

  private fun decodeSampledBitmap(
    context: Context,
    uri: Uri,
    reqWidth: Int,
    reqHeight: Int
  ): Bitmap? {
    val rect = Rect()
    // First decode with inJustDecodeBounds=true to check dimensions
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    // The bounds pass only fills outWidth and outHeight; it consumes the stream, so the URI is
    // opened again below.
    context.contentResolver.openInputStream(uri)?.use { i -> BitmapFactory.decodeStream(i, null, options) }

    // Calculate inSampleSize
    options.inSampleSize = calcInSampleSize(
      options.outWidth,
      reqWidth,
      options.outHeight,
      reqHeight
    )

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false
    var bitmap: Bitmap? = null
    // Stays null if the resolver gives no stream or the data cannot be decoded; rect receives
    // padding and is not read.
    context.contentResolver.openInputStream(uri)?.use { i -> bitmap = BitmapFactory.decodeStream(i, rect, options) }
    return bitmap
  }

  private fun calcInSampleSize(
    width: Int,
    reqWidth: Int,
    height: Int,
    reqHeight: Int,
  ): Int {
    // Counts halvings until both sides fit, then steps back one. Example: 4000x3000 into 500x500
    // halves three times to 500x375, so 2 is returned and decodes at 2000x1500. An image already
    // within bounds, or with bounds of -1, gives 0, which the decoder treats as 1.
    var inSampleSize = 0
    var h = height
    var w = width
    while (w > reqWidth || h > reqHeight) {
      inSampleSize++
      w = w shr 1
      h = h shr 1
    }
    if (inSampleSize > 0) {
      inSampleSize--
    }
    return inSampleSize
  }

  private fun createVideoThumbnailFlow(
    context: Context,
    uri: Uri,
    fitSize: Size
  ): Flow<Bitmap?> = flow {
    val bitmap = try {
      // Android 10+ outside restricted brands uses loadThumbnail at the requested size; others
      // read the MINI_KIND thumbnail by the numeric id parsed from the URI.
      if (MediaStoreQueries.isAndroid10Plus() && !BrandUtils.isRestrictedBrand()) {
        context.contentResolver.loadThumbnail(uri, fitSize, null)
      } else {
        val id = ContentUris.parseId(uri)
        MediaStore.Video.Thumbnails.getThumbnail(
          context.contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, BitmapFactory.Options()
        )
      }
    } catch (throwable: Throwable) {
      if (!reportedErrors.contains(MediaType2.Video)) {
        reportedErrors.add(MediaType2.Video)
        // 只上报一次错误
        throwable.printStackTrace()
      }
      // 降级方案
      val video = MediaMetadataRetriever()
      try {
        video.setDataSource(context, uri)
        val frame: Bitmap? = video.frameAtTime
        frame
      } catch (e: Exception) {
        e.printStackTrace()
        throw e
      } finally {
        video.release()
      }
    }
    // May emit null; requireTexture treats null as a failure.
    emit(bitmap)
  }

  private fun createImageThumbnailFlow(
    context: Context,
    uri: Uri,
    fitSize: Size
  ): Flow<Bitmap> = flow {
    val bitmap = try {
      if (MediaStoreQueries.isAndroid10Plus() && !BrandUtils.isRestrictedBrand()) {
        context.contentResolver.loadThumbnail(uri, fitSize, null)
      } else {
        val id = ContentUris.parseId(uri)
        MediaStore.Images.Thumbnails.getThumbnail(
          context.contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, BitmapFactory.Options()
        )
      }
    } catch (throwable: Throwable) {
      if (!reportedErrors.contains(MediaType2.Image)) {
        reportedErrors.add(MediaType2.Image)
        // 只上报一次错误
        throwable.printStackTrace()
      }
      // 降级方案
      val sampledBitmap = decodeSampledBitmap(context, uri, fitSize.width, fitSize.height)
      sampledBitmap ?: throw IllegalStateException()
    }
    emit(bitmap)
  }

  /**
   * 获取或创建时仅需拿到纹理id，后面不需要使用管道对象。
   */
  private suspend fun requireTexture(
    width: Int,
    height: Int,
    key: String,
    useMemoryCache: Boolean,
    bitmapFlow: Flow<Bitmap?>
  ): Long {
    val record = mutex.withLock {
      val record = getOrCreateTexture(width, height, key, useMemoryCache)
      record
    }
    // Only the caller that moves the state from 0 to 1 loads and draws; the rest share the record.
    val retainAble = record.releaseCount.compareAndSet(0, 1)
    if (retainAble) {
      try {
        val bitmap = bitmapFlow
          .catch { it.printStackTrace() }
          .flowOn(Dispatchers.IO)
          .first()
        if (bitmap == null) {
          println("Key $key bitmap generate failed.")
          throw IllegalStateException()
        }

        drawToTexture(record, bitmap)
        bitmap.recycle()
        retainTexture(record)
        pendingTextures.remove(key)
        textures[key] = record
        // Moves from drawing to drawn; does nothing if a release reset the state to 0 meanwhile.
        record.releaseCount.compareAndSet(1, 2)
      } catch (throwable: Throwable) {
        throwable.printStackTrace()
        // Resetting and removing the pending record lets a later request for this key create a
        // fresh record, while this entry is freed and -1 is returned.
        record.releaseCount.set(0)
        pendingTextures.remove(key)
        releaseHoldTexture(record)
        println("Key $key working failed, textureId[${record.textureHolder.textureId}]")
        return -1L
      }
    } else {
      // The other callers retain the shared record and return its id at once, even while the first
      // caller is still drawing.
      retainTexture(record)
      println("Key $key state: ${record.releaseCount.get()}, textureId[${record.textureHolder.textureId}], waiting")
      // 等待并重用
    }
    return record.textureHolder.textureId
  }
}
