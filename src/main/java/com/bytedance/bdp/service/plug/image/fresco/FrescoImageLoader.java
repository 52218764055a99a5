/*
 * Loads images into an ImageView through Fresco and prefetches the same sources into Fresco's
 * caches, taking the source and display settings from BdpLoadImageOptions. loadImage initializes
 * Fresco on first use, then configures a FrescoImageBuilder with the source, scale types,
 * placeholder and retry resources, a postprocessor or corner radius, and a request level. It
 * attaches a FrescoBitmapListener and loads into the view. The listener passes intermediate and
 * final image sizes to the FrescoInsetDrawable returned by loadInto and reports the first success
 * or failure to the caller's callback. The static drawing helpers run inside the postprocessors,
 * painting a rounded rectangle and then the bitmap with SRC_IN so that the corners are clipped.
 */
package com.bytedance.bdp.service.plug.image.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.widget.ImageView;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpBitmapLoadCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Objects;

public class FrescoImageLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The builder is created from the passed context, but Fresco is initialized with the host
     * application from BdpContextService; the config asks for RGB_565 bitmaps and enables
     * downsampling.
     */
    public static void initFresco(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17657).isSupported) {
            return;
        }
        ImagePipelineConfig.Builder newBuilder = ImagePipelineConfig.newBuilder(context);
        newBuilder.setBitmapsConfig(Bitmap.Config.RGB_565);
        newBuilder.setDownsampleEnabled(true);
        Fresco.initialize(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(), newBuilder.build());
    }

    /**
     * Bridges Fresco controller events to the caller's BdpBitmapLoadCallback and to the drawable
     * whose intrinsic size follows the loaded image.
     */
    public static class FrescoBitmapListener extends BaseControllerListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        BdpBitmapLoadCallback callback;
        /**
         * Set after construction to the drawable returned by loadInto; while it is still null,
         * image events update nothing but the callback.
         */
        FrescoInsetDrawable intermediateListener;
        /**
         * The builder that issued the request; it is released when a final image arrives.
         */
        FrescoImageBuilder request;
        ImageView targetView = null;

        public void setIntermediateListener(FrescoInsetDrawable frescoInsetDrawable) {
            this.intermediateListener = frescoInsetDrawable;
        }

        public FrescoBitmapListener(BdpBitmapLoadCallback bdpBitmapLoadCallback, ImageView imageView, FrescoImageBuilder frescoImageBuilder) {
            this.callback = bdpBitmapLoadCallback;
            this.targetView = imageView;
            this.request = frescoImageBuilder;
        }

        @Override
        public void onIntermediateImageSet(String str, Object obj) {
            // Fresco hands the image info as Object here, so it is cast before being forwarded.
            notifyIntermediateImage(str, (ImageInfo) obj);
        }

        /**
         * Calls the base listener and then resizes the drawable to the partial image, so the view
         * can lay out before the final image arrives.
         */
        public void notifyIntermediateImage(String str, ImageInfo imageInfo) {
            if (!PatchProxy.proxy(new Object[]{str, imageInfo}, this, changeQuickRedirect, false, 17649).isSupported) {
                super.onIntermediateImageSet(str, imageInfo);
                FrescoInsetDrawable frescoInsetDrawable = this.intermediateListener;
                if (frescoInsetDrawable != null) {
                    frescoInsetDrawable.setImage(imageInfo);
                }
            }
        }

        @Override
        public void onFinalImageSet(String str, Object obj, Animatable animatable) {
            notifyFinalImage(str, (ImageInfo) obj, animatable);
        }

        /**
         * The drawable and the builder release are updated on every final image, but onSuccess
         * runs only while finished is still false. finished is shared with onFailure, so the
         * callback gets at most one outcome in total.
         */
        public void notifyFinalImage(String str, ImageInfo imageInfo, Animatable animatable) {
            if (!PatchProxy.proxy(new Object[]{str, imageInfo, animatable}, this, changeQuickRedirect, false, 17647).isSupported) {
                FrescoInsetDrawable frescoInsetDrawable = this.intermediateListener;
                if (frescoInsetDrawable != null) {
                    frescoInsetDrawable.setImage(imageInfo);
                }
                this.request.release();
                if (!this.finished) {
                    this.finished = true;
                    BdpBitmapLoadCallback bdpBitmapLoadCallback = this.callback;
                    if (bdpBitmapLoadCallback != null) {
                        bdpBitmapLoadCallback.onSuccess();
                    }
                    BdpLogger.d("frescoImageLoader", "Image is fully loaded!");
                }
            }
        }

        /**
         * Set by whichever of notifyFinalImage or onFailure runs first, and never cleared.
         */
        boolean finished = false;

        @Override
        public void onFailure(String str, Throwable th) {
            // Wraps the throwable in a new Exception for the callback and logs its message, but
            // only if no result has been reported yet.
            if (!PatchProxy.proxy(new Object[]{str, th}, this, changeQuickRedirect, false, 17648).isSupported) {
                if (!this.finished) {
                    this.finished = true;
                    BdpBitmapLoadCallback bdpBitmapLoadCallback = this.callback;
                    if (bdpBitmapLoadCallback != null) {
                        bdpBitmapLoadCallback.onFail(new Exception(th));
                    }
                    BdpLogger.d("frescoImageLoader", "Image failed to load: " + th.getMessage());
                }
            }
        }
    }

    /**
     * Returns without doing anything when context or options is null; a proxied call also skips
     * the whole body.
     */
    public static void loadImage(Context context, BdpLoadImageOptions bdpLoadImageOptions) {
        if (!PatchProxy.proxy(new Object[]{context, bdpLoadImageOptions}, null, changeQuickRedirect, true, 17653).isSupported && context != null && bdpLoadImageOptions != null) {
            // Fresco is initialized lazily, so callers need not set it up before the first load.
            if (!Fresco.hasBeenInitialized()) {
                initFresco(context);
            }
            FrescoImageBuilder frescoImageBuilder = new FrescoImageBuilder(BdpManager.getInst().getService(BdpContextService.class).getHostApplication());
            ImageView imageView = null;
            // A target that is not an ImageView only causes an exception to be created, thrown,
            // caught and logged; the load continues and imageView stays null when it reaches
            // loadInto.
            if (bdpLoadImageOptions.targetView instanceof ImageView) {
                imageView = (ImageView) bdpLoadImageOptions.targetView;
            } else {
                try {
                    throw new Exception("There needs an ImageView");
                } catch (Exception e) {
                    BdpLogger.e("frescoImageLoader", e);
                }
            }
            // Source priority is url, then file, then a non-zero drawableResId, then uri. For
            // example, when both url and file are set, only url is used. If none is set,
            // requireNonNull throws a NullPointerException with "no image to load".
            if (bdpLoadImageOptions.url != null) {
                frescoImageBuilder.setUriString(bdpLoadImageOptions.url);
            } else if (bdpLoadImageOptions.file != null) {
                frescoImageBuilder.setFile(bdpLoadImageOptions.file);
            } else if (bdpLoadImageOptions.drawableResId != 0) {
                frescoImageBuilder.setResourceId(bdpLoadImageOptions.drawableResId);
            } else {
                Objects.requireNonNull(bdpLoadImageOptions.uri, "no image to load");
                frescoImageBuilder.setUri(bdpLoadImageOptions.uri);
            }
            // The resizing postprocessor is installed only when both target dimensions are
            // positive; a zero or negative value in either leaves the image at its decoded size.
            if (!(bdpLoadImageOptions.targetHeight <= 0 || bdpLoadImageOptions.targetWidth <= 0)) {
                applyOptions(frescoImageBuilder, bdpLoadImageOptions);
            }
            // Only the first true flag counts, in the order centerInside, centerCrop, fitXY. Each
            // applies one scale type to the actual, retry, failure and placeholder images, with
            // centerInside mapped to FIT_CENTER.
            if (bdpLoadImageOptions.isCenterInside) {
                frescoImageBuilder.setActualScaleType(ImageView.ScaleType.FIT_CENTER);
                frescoImageBuilder.setRetryScaleType(ImageView.ScaleType.FIT_CENTER);
                frescoImageBuilder.setFailureScaleType(ImageView.ScaleType.FIT_CENTER);
                frescoImageBuilder.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (bdpLoadImageOptions.isCenterCrop) {
                frescoImageBuilder.setActualScaleType(ImageView.ScaleType.CENTER_CROP);
                frescoImageBuilder.setRetryScaleType(ImageView.ScaleType.CENTER_CROP);
                frescoImageBuilder.setFailureScaleType(ImageView.ScaleType.CENTER_CROP);
                frescoImageBuilder.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (bdpLoadImageOptions.isFitXY) {
                frescoImageBuilder.setActualScaleType(ImageView.ScaleType.FIT_XY);
                frescoImageBuilder.setRetryScaleType(ImageView.ScaleType.FIT_XY);
                frescoImageBuilder.setFailureScaleType(ImageView.ScaleType.FIT_XY);
                frescoImageBuilder.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY);
            }
            // errorResId is used as the retry image.
            if (bdpLoadImageOptions.errorResId != 0) {
                frescoImageBuilder.setRetryResId(bdpLoadImageOptions.errorResId);
            }
            if (bdpLoadImageOptions.placeholderResId != 0) {
                frescoImageBuilder.setPlaceholderResId(bdpLoadImageOptions.placeholderResId);
            }
            // Rounding is set up here only when an angle is set and a positive target size is not,
            // because applyOptions' postprocessor already rounds sized images. With fitXY the
            // angle, truncated to int, becomes the builder's corner radius; otherwise a
            // postprocessor clips the bitmap's corners.
            if (!(bdpLoadImageOptions.bitmapAngle == 0.0F || (bdpLoadImageOptions.targetHeight > 0 && bdpLoadImageOptions.targetWidth > 0))) {
                if (bdpLoadImageOptions.isFitXY) {
                    frescoImageBuilder.setRoundingCornerRadius((int) bdpLoadImageOptions.bitmapAngle);
                } else {
                    frescoImageBuilder.setPostprocessor(new BasePostprocessor() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void process(Bitmap bitmap, Bitmap bitmap2) {
                            if (!PatchProxy.proxy(new Object[]{bitmap, bitmap2}, this, changeQuickRedirect, false, 17643).isSupported) {
                                super.process(bitmap, bitmap2);
                            }
                        }

                        @Override
                        public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory bitmapFactory) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, bitmapFactory}, this, changeQuickRedirect, false, 17644);
                            if (result.isSupported) {
                                return (CloseableReference) result.result;
                            }
                            // The output bitmap is the same size as the decoded one. cloneOrNull
                            // hands back its own reference while the finally block closes the
                            // local one, so the bitmap lives exactly as long as the returned
                            // reference.
                            CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(bitmap.getWidth(), bitmap.getHeight());
                            try {
                                FrescoImageLoader.toRoundedBitmap(bitmap, bitmapRef.get(), (int) bdpLoadImageOptions.bitmapAngle);
                                return CloseableReference.cloneOrNull(bitmapRef);
                            } finally {
                                CloseableReference.closeSafely(bitmapRef);
                            }
                        }
                    });
                }
            }
            // When both skip flags are set, the later call wins and the level ends up FULL_FETCH.
            if (bdpLoadImageOptions.skipMemoryCache) {
                frescoImageBuilder.setRequestCallbacks(ImageRequest.RequestLevel.DISK_CACHE);
            }
            if (bdpLoadImageOptions.skipDiskCache) {
                frescoImageBuilder.setRequestCallbacks(ImageRequest.RequestLevel.FULL_FETCH);
            }
            // The listener is given to the builder before loadInto runs. The drawable that
            // loadInto returns is then given to the listener so that later size events resize it.
            // The builder is released once the request has been issued.
            FrescoBitmapListener frescoBitmapListener = new FrescoBitmapListener(bdpLoadImageOptions.bitmapLoadCallBack, imageView, frescoImageBuilder);
            frescoImageBuilder.setDataSourceSupplier(frescoBitmapListener);
            frescoBitmapListener.setIntermediateListener(frescoImageBuilder.setAutoRotateEnabled(true).loadInto(imageView));
            frescoImageBuilder.release();
        }
    }

    /**
     * Uses the same source priority as loadImage but builds an ImageRequest directly, so no scale,
     * size or rounding options apply. A resource id becomes a Uri with scheme "res" and the id as
     * its path. The image is then prefetched into both the disk cache and the bitmap cache.
     */
    public static void prefetchImage(Context context, BdpLoadImageOptions bdpLoadImageOptions) {
        ImageRequest imageRequest;
        if (!PatchProxy.proxy(new Object[]{context, bdpLoadImageOptions}, null, changeQuickRedirect, true, 17650).isSupported && context != null && bdpLoadImageOptions != null) {
            if (!Fresco.hasBeenInitialized()) {
                initFresco(context);
            }
            if (bdpLoadImageOptions.url != null) {
                imageRequest = ImageRequest.fromUri(bdpLoadImageOptions.url);
            } else if (bdpLoadImageOptions.file != null) {
                imageRequest = ImageRequest.fromFile(bdpLoadImageOptions.file);
            } else if (bdpLoadImageOptions.drawableResId != 0) {
                imageRequest = ImageRequest.fromUri(new Uri.Builder().scheme("res").path(String.valueOf(bdpLoadImageOptions.drawableResId)).build());
            } else {
                // Throws a NullPointerException with "no image to prefetch" when no source is set
                // at all.
                Objects.requireNonNull(bdpLoadImageOptions.uri, "no image to prefetch");
                imageRequest = ImageRequest.fromUri(bdpLoadImageOptions.uri);
            }
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.prefetchToDiskCache(imageRequest, context);
            imagePipeline.prefetchToBitmapCache(imageRequest, context);
        }
    }

    /**
     * Installs a postprocessor that renders each decoded bitmap into a new bitmap sized from the
     * target dimensions, then crops or scales it and rounds its corners when an angle is set.
     */
    private static void applyOptions(FrescoImageBuilder frescoImageBuilder, BdpLoadImageOptions bdpLoadImageOptions) {
        if (!PatchProxy.proxy(new Object[]{frescoImageBuilder, bdpLoadImageOptions}, null, changeQuickRedirect, true, 17655).isSupported) {
            frescoImageBuilder.setPostprocessor(new BasePostprocessor() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void process(Bitmap bitmap, Bitmap bitmap2) {
                    if (!PatchProxy.proxy(new Object[]{bitmap, bitmap2}, this, changeQuickRedirect, false, 17645).isSupported) {
                        super.process(bitmap, bitmap2);
                    }
                }

                @Override
                public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory bitmapFactory) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, bitmapFactory}, this, changeQuickRedirect, false, 17646);
                    if (result.isSupported) {
                        return (CloseableReference) result.result;
                    }
                    int targetHeight = bdpLoadImageOptions.targetHeight;
                    int targetWidth = bdpLoadImageOptions.targetWidth;
                    if (bdpLoadImageOptions.isCenterInside) {
                        // Fit the target size while keeping the bitmap's aspect ratio
                        float aspectRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                        // Examples: a 400x200 bitmap with a 300x300 target has aspect ratio 2 and
                        // becomes 300x150; a 200x400 bitmap becomes 150x300. A square bitmap takes
                        // the width branch and keeps 300x300.
                        if (((float) bitmap.getHeight()) > ((float) bitmap.getWidth())) {
                            targetHeight = bdpLoadImageOptions.targetHeight;
                        } else {
                            targetHeight = (int) (((float) bdpLoadImageOptions.targetWidth) / aspectRatio);
                        }
                        if (((float) bitmap.getHeight()) > ((float) bitmap.getWidth())) {
                            targetWidth = (int) (((float) bdpLoadImageOptions.targetHeight) * aspectRatio);
                        } else {
                            targetWidth = bdpLoadImageOptions.targetWidth;
                        }
                    }
                    CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(targetWidth, targetHeight);
                    try {
                        Bitmap targetBitmap = bitmapRef.get();
                        // centerCrop crops and scales the source to the target size first, then
                        // masks it. Every other mode scales the whole source straight into the
                        // target size.
                        if (bdpLoadImageOptions.isCenterCrop) {
                            FrescoImageLoader.drawRoundedCorners(FrescoImageLoader.cropToTarget(bitmap, bdpLoadImageOptions), targetBitmap, bdpLoadImageOptions);
                        } else {
                            FrescoImageLoader.drawScaledRoundedBitmap(bitmap, targetBitmap, targetHeight, targetWidth, bdpLoadImageOptions);
                        }
                        return CloseableReference.cloneOrNull(bitmapRef);
                    } finally {
                        CloseableReference.closeSafely(bitmapRef);
                    }
                }
            });
        }
    }

    /**
     * Clears bitmap2, fills a rounded rectangle the size of the source with radius i, then draws
     * the source with SRC_IN. Only pixels inside the rounded shape are kept and the corners stay
     * transparent. bitmap2 must be at least the source size, and it is also the return value.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, Bitmap bitmap2, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, bitmap2, new Integer(i)}, null, changeQuickRedirect, true, 17654);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float f = (float) i;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, f, f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return bitmap2;
    }

    // Crops the bitmap around its center to the target aspect ratio and scales it to the target size.
    private static Bitmap cropToTarget(Bitmap bitmap, BdpLoadImageOptions bdpLoadImageOptions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, bdpLoadImageOptions}, null, changeQuickRedirect, true, 17656);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        float f = ((float) bdpLoadImageOptions.targetWidth) / ((float) bitmap.getWidth());
        float f2 = ((float) bdpLoadImageOptions.targetHeight) / ((float) bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        int x;
        int y;
        // When the width ratio is larger, the source is relatively too tall, so its height is
        // cropped around the center. Otherwise its width is cropped. Example: a 400x200 bitmap
        // with a 100x100 target gives f=0.25 and f2=0.5, so the else branch runs. It sets width =
        // ceil(400*0.25/0.5) = 200, x = 100 and f = 0.5, and the 200x200 center is scaled to
        // 100x100.
        if (f > f2) {
            height = (int) Math.ceil((double) (((float) bitmap.getHeight()) * (f2 / f)));
            y = (bitmap.getHeight() - height) / 2;
            f2 = ((float) bdpLoadImageOptions.targetHeight) / ((float) height);
            x = 0;
        } else {
            width = (int) Math.ceil((double) (((float) bitmap.getWidth()) * (f / f2)));
            x = (bitmap.getWidth() - width) / 2;
            f = ((float) bdpLoadImageOptions.targetWidth) / ((float) width);
            y = 0;
        }
        matrix.preScale(f, f2);
        // Crops the chosen window and applies the scale matrix with filtering in one call.
        return Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
    }

    // Scales the bitmap into the target bitmap, rounding the corners when an angle is set.
    private static Bitmap drawScaledRoundedBitmap(Bitmap bitmap, Bitmap bitmap2, int targetHeight, int targetWidth, BdpLoadImageOptions bdpLoadImageOptions) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, bitmap2, new Integer(targetHeight), new Integer(targetWidth), bdpLoadImageOptions}, null, changeQuickRedirect, true, 17658);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Separate x and y factors make the source exactly fill the target size. Under
        // centerInside the sizes already keep the aspect ratio; otherwise the image is stretched.
        // Example: a 400x200 bitmap into 300x150 scales by 0.75 on both axes.
        float width = ((float) targetWidth) / ((float) bitmap.getWidth());
        float height = ((float) targetHeight) / ((float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        matrix.postScale(width, height);
        // With a zero angle the paint keeps no transfer mode, so the scaled bitmap is drawn whole
        // with square corners.
        if (bdpLoadImageOptions.bitmapAngle != 0.0F) {
            Rect rect = new Rect(0, 0, targetWidth, targetHeight);
            RectF rectF = new RectF(rect);
            float f = bdpLoadImageOptions.bitmapAngle;
            canvas.drawRoundRect(rectF, f, f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        return bitmap2;
    }

    /**
     * Uses the mask only when an angle is set. The mask rectangle matches the cropped bitmap,
     * which cropToTarget has already scaled to the target size, and it is drawn at the origin.
     */
    private static void drawRoundedCorners(Bitmap bitmap, Bitmap bitmap2, BdpLoadImageOptions bdpLoadImageOptions) {
        if (!PatchProxy.proxy(new Object[]{bitmap, bitmap2, bdpLoadImageOptions}, null, changeQuickRedirect, true, 17660).isSupported) {
            Canvas canvas = new Canvas(bitmap2);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(-12434878);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (bdpLoadImageOptions.bitmapAngle != 0.0F) {
                RectF rectF = new RectF(rect);
                float f = bdpLoadImageOptions.bitmapAngle;
                canvas.drawRoundRect(rectF, f, f, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
    }
}
