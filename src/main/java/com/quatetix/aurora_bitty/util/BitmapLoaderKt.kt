/*
 * Fetches a decoded image for a Uri through the Fresco pipeline, optionally resized, and passes
 * the result to a success or failure callback. It sets up the pipeline on demand and subscribes a
 * BaseBitmapDataSubscriber that runs on the caller-thread executor. That subscriber closes the
 * data source after a final result, and also after a failure once it reaches its close call, so
 * the caller never closes it.
 */
package com.quatetix.aurora_bitty.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.quatetix.image2.ImagePipelineSetup
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * Top-level static field handed to the proxy check in loadBitmap; the subscriber's own checks pass
 * null instead of it.
 */
@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * 加载bitmap
 * @param context Context
 * @param uri Uri
 * @param width Int，-1 表示不缩放
 * @param height Int，-1 表示不缩放
 * @param loadSuccess Function1<Bitmap, Unit>
 * @param loadFail Function1<Throwable, Unit>
 */
fun loadBitmap(
    context: Context,
    uri: Uri,
    width: Int = -1,
    height: Int = -1,
    loadSuccess: (bitmap: Bitmap) -> Unit = DefaultBitmapCallback,
    loadFail: (throwable: Throwable) -> Unit = DefaultThrowableCallback,
) {
    // When the proxy call reports isSupported, the whole load is skipped and neither callback
    // runs.
    if (PatchProxy.proxy(
            arrayOf(context, uri, width, height, loadSuccess, loadFail),
            null,
            changeQuickRedirect,
            true,
            449
        ).isSupported
    ) {
        return
    }
    // Lets callers skip their own setup: ImagePipelineSetup.initialize runs only while Fresco
    // reports it has not been initialized.
    if (!Fresco.hasBeenInitialized()) {
        ImagePipelineSetup.initialize(context)
    }

    val requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
    // Resize options are set only when both sizes are given, so width 200 with height -1 still
    // loads at the decoded size.
    if (width != -1 && height != -1) {
        requestBuilder.setResizeOptions(ResizeOptions.forDimensions(width, height))
    }
    val dataSource = Fresco.getImagePipeline().fetchDecodedImage(requestBuilder.build(), context)
    dataSource.subscribe(object : BaseBitmapDataSubscriber() {
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            if (PatchProxy.proxy(arrayOf(dataSource), this, null, false, 445).isSupported) {
                return
            }
            // If failureCause is null, loadFail is not called, but the source is still closed.
            dataSource?.run {
                failureCause?.run {
                    loadFail(this)
                }
                close()
            }
        }

        override fun onNewResultImpl(bitmap: Bitmap?) {
            if (PatchProxy.proxy(arrayOf(bitmap), this, null, false, 446).isSupported) {
                return
            }
            // Intermediate results arrive with isFinished false and are ignored; only the final
            // one reaches a callback.
            if (dataSource.isFinished) {
                if (bitmap != null) {
                    // The callback gets the result of Bitmap.createBitmap rather than the
                    // subscriber's argument, and it runs before the data source is closed below.
                    val result = Bitmap.createBitmap(bitmap)
                    loadSuccess(result)
                } else {
                    loadFail(IllegalStateException("Final image is not a bitmap"))
                }
                dataSource.close()
            }
        }
    }, com.facebook.common.executors.CallerThreadExecutor.getInstance())
}
