package com.bytedance.bdp.service.plug.image.fresco;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.e.e.q;

import java.io.File;
import java.util.List;

/**
 * Options are collected in fields and applied together in one loadInto call. Setters only record
 * values, so their order does not matter, except that setUri resets the request builder.
 */
public class FrescoImageBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created in loadInto on first use. One instance serves as the attach listener, the touch
     * listener and the bind callback.
     */
    private ViewBinder attachListener;
    /* 作为宽或高的比例, 仅在固定宽或者高的条件下有效. */
    private float aspectRatio;
    /* 宽度是否为固定值 */
    private boolean widthDriven;
    private int fadeDuration;
    private Drawable placeholder;
    private q.b_2 placeholderScaleType;
    private Drawable failureImage;
    private q.b_2 failureScaleType;
    private Drawable retryImage;
    private q.b_2 retryScaleType;
    private Drawable progressImage;
    private q.b_2 progressScaleType;
    private q.b_2 actualScaleType;
    private PointF focusPoint;
    private ColorFilter colorFilter;
    private Drawable backgroundDrawable;
    private List<Drawable> overlays;
    private Drawable pressedStateOverlay;
    private com.facebook.e.f.e_2 roundingParams;
    private boolean tapToRetryEnabled;
    private boolean retainImageOnFailure;
    private boolean autoPlayAnimations;
    private boolean progressiveRenderingEnabled;
    private boolean localThumbnailPreviews = false;
    private boolean autoRotateEnabled;
    private boolean attachHelperEnabled;
    private com.facebook.imagepipeline.m.e_2 requestListener;
    private Uri uri;
    private Uri lowResUri;
    private com.facebook.e.c.d_2 oldController;
    private com.facebook.e.i.b_2<com.facebook.e.h.b_2> draweeHolder;
    private com.facebook.imagepipeline.m.d_2 requestBuilder;
    private Context context;
    private com.facebook.imagepipeline.m.c_2.b_2 requestCallbacks;
    private com.facebook.e.c.c_2<com.facebook.imagepipeline.i.f_2> dataSourceSupplier;
    private com.facebook.imagepipeline.d.f_2 resizeOptions;

    public FrescoImageBuilder(Context context) {
        // Keeps only the application context, so the builder holds no reference to an Activity.
        // setPlaceholderResId and setRetryResId resolve drawables through it.
        this.context = context.getApplicationContext();
        aspectRatio = 0.0F;
        widthDriven = true;
        fadeDuration = 300;
        placeholder = null;
        // Every scale type starts at q.b_2.d. toFrescoScaleType gives the same value for
        // FIT_CENTER, and the scale-type setters use it as their fallback.
        placeholderScaleType = q.b_2.d;
        failureImage = null;
        failureScaleType = q.b_2.d;
        retryImage = null;
        retryScaleType = q.b_2.d;
        progressImage = null;
        progressScaleType = q.b_2.d;
        actualScaleType = q.b_2.d;
        focusPoint = null;
        colorFilter = null;
        backgroundDrawable = null;
        overlays = null;
        pressedStateOverlay = null;
        roundingParams = null;
        tapToRetryEnabled = false;
        retainImageOnFailure = false;
        autoPlayAnimations = false;
        progressiveRenderingEnabled = false;
        autoRotateEnabled = false;
        requestListener = null;
        oldController = null;
        draweeHolder = null;
        requestCallbacks = null;
        dataSourceSupplier = null;

        attachListener = null;
    }

    /**
     * Helper utility to convert an imageview scaletype into a valid fresco scaletype
     *
     * @param scaling         an imageview scaletype to convert
     * @param defaultScaleTyp A default scaletype to apply if we could not convert the provided one
     * @return A fresco scaletype, if we could find a valid one, else use the default provided one.
     */
    private static q.b_2 toFrescoScaleType(ImageView.ScaleType scaling, q.b_2 defaultScaleTyp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaling, defaultScaleTyp}, null, changeQuickRedirect, true, 17613);
        if (result.isSupported) {
            return (q.b_2) result.result;
        }
    	// scaling must not be null. A switch on a null enum throws NullPointerException before
    	// defaultScaleTyp is reached.
    	switch (scaling) {
            case FIT_XY:
                return q.b_2.b;
            case CENTER:
                return q.b_2.f;
            case FIT_CENTER:
                return q.b_2.d;
            case FIT_START:
                return q.b_2.c;
            case FIT_END:
                return q.b_2.e;
            case CENTER_CROP:
                return q.b_2.h;
            case CENTER_INSIDE:
                return q.b_2.g;
            case MATRIX:
                return q.b_2.i;
        }

        // Reached only for a ScaleType constant not listed above.
        return defaultScaleTyp;
    }

    public void setRequestListener(com.facebook.imagepipeline.m.e_2 requestListener) {
        this.requestListener = requestListener;
    }

    public void setDataSourceSupplier(com.facebook.e.c.c_2<com.facebook.imagepipeline.i.f_2> dataSourceSupplier) {
        this.dataSourceSupplier = dataSourceSupplier;
    }

    public void setRequestCallbacks(com.facebook.imagepipeline.m.c_2.b_2 requestCallbacks) {
        this.requestCallbacks = requestCallbacks;
    }

    public FrescoInsetDrawable loadInto(ImageView view) {
        // As in every method here, a proxy result with isSupported set is returned in place of the
        // whole body.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17609);
        if (result.isSupported) {
            return (FrescoInsetDrawable) result.result;
        }
        // A null view, or no source set, returns null and leaves the view unchanged.
        if (view == null) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        // A holder left in the view's tag by an earlier loadInto is reused. Loading again into the
        // same view then takes the update branch below, instead of building a second holder and a
        // second set of listeners.
        if (draweeHolder == null) {
            Object tagHolder = DraweeHolderTags.getDraweeHolder(view);
            if (tagHolder instanceof com.facebook.e.i.b_2) {
                draweeHolder = (com.facebook.e.i.b_2) tagHolder;
            }
        }
        if (draweeHolder == null) {
            // This is the first load into this view, so the holder, hierarchy, request and
            // controller are all built from scratch.
            draweeHolder = com.facebook.e.i.b_2.a(null, view.getContext());
            if (attachListener == null) {
                attachListener = new AttachListener();
            }
            com.facebook.e.f.a_2 hierarchy = new com.facebook.e.f.b_2(view.getResources())
                    .a(placeholder)
                    .a(placeholderScaleType)
                    .c(retryImage)
                    .c(retryScaleType)
                    .d(progressImage)
                    .d(progressScaleType)
                    .b(failureImage)
                    .b(failureScaleType)
                    .a(fadeDuration)
                    .a(focusPoint)
                    .a(colorFilter)
                    .e(actualScaleType)
                    .e(backgroundDrawable)
                    .a(overlays)
                    .g(pressedStateOverlay)
                    .a(roundingParams).s();
            draweeHolder.a(hierarchy);
            com.facebook.imagepipeline.d.d_2 decodeOptionsBuilder = new com.facebook.imagepipeline.d.d_2();
            decodeOptionsBuilder.a(true);
            com.facebook.imagepipeline.d.c_2 imageDecodeOptions = new com.facebook.imagepipeline.d.c_2(decodeOptionsBuilder);
            // This local requestBuilder hides the field of the same name. The field set by setUri
            // is used only in the update branch.
            com.facebook.imagepipeline.m.d_2 requestBuilder = com.facebook.imagepipeline.m.d_2.a(uri).a(imageDecodeOptions)
                    .a(localThumbnailPreviews).c(autoRotateEnabled).a(requestListener).b(progressiveRenderingEnabled).a(resizeOptions);
            if (requestCallbacks != null) {
                requestBuilder.a(requestCallbacks);
            }
            com.facebook.imagepipeline.m.c_2 imageRequest = requestBuilder.r();

            com.facebook.e.a.a.e_2 controllerBuilder = ((com.facebook.e.a.a.e_2)((com.facebook.e.a.a.e_2)((com.facebook.e.a.a.e_2)((com.facebook.e.a.a.e_2)com.facebook.e.a.a.c_2.a().c(retainImageOnFailure)).a(dataSourceSupplier))
                    .b(imageRequest)).b(draweeHolder.d()).b(autoPlayAnimations)).a(tapToRetryEnabled);
            // The optional low-resolution source goes to the controller alongside the main
            // request.
            if (lowResUri != null) {
                controllerBuilder.c(com.facebook.imagepipeline.m.c_2.a(lowResUri));
            }

            com.facebook.e.c.a_2 controller = controllerBuilder.i();
            draweeHolder.a(controller);
            // When enabled, ViewAttachHelper observes attach state instead of the direct listener
            // wiring below.
            if (attachHelperEnabled) {
                ViewAttachHelper.observeAttachState(view, attachListener);
            } else {
                if (view instanceof ViewBinder) {
                    ((ViewBinder) view).bind(attachListener);
                }
                // The attach listener only hears later attach events, so a view that is already in
                // a window is handled at once.
                if (isAttached(view)) {
                    ((AttachListener) attachListener).onViewAttachedToWindow(view);
                }
                view.addOnAttachStateChangeListener((AttachListener) attachListener);
            }
            // setOnTouchListener replaces any touch listener the view already had.
            view.setOnTouchListener((AttachListener) attachListener);
            // Stored as a tag so a later builder loading into this view finds and reuses the
            // holder.
            DraweeHolderTags.setDraweeHolder(view, draweeHolder);
        } else {
            draweeHolder.c();
            com.facebook.e.f.a_2 hierarchy = new com.facebook.e.f.b_2(view.getResources())
                    .a(placeholder)
                    .a(placeholderScaleType)
                    .c(retryImage)
                    .c(retryScaleType)
                    .d(progressImage)
                    .d(progressScaleType)
                    .b(failureImage)
                    .b(failureScaleType)
                    .a(fadeDuration)
                    .a(focusPoint)
                    .a(colorFilter)
                    .e(actualScaleType)
                    .e(backgroundDrawable)
                    .a(overlays)
                    .g(pressedStateOverlay)
                    .a(roundingParams).s();
            draweeHolder.a(hierarchy);

            // The uri check above guarantees requestBuilder is set, because setUri assigns both
            // together. This path keeps that builder, including its uri, and only overwrites these
            // flags.
            requestBuilder.a(localThumbnailPreviews).c(autoRotateEnabled).a(requestListener).b(progressiveRenderingEnabled).a(resizeOptions);
            com.facebook.imagepipeline.m.c_2 imageRequest = requestBuilder.r();

            com.facebook.e.a.a.e_2 controllerBuilder = ((com.facebook.e.a.a.e_2) ((com.facebook.e.a.a.e_2) ((com.facebook.e.a.a.e_2) ((com.facebook.e.a.a.e_2) com.facebook.e.a.a.c_2.a().c(retainImageOnFailure)).a(oldController))
                    .b(imageRequest)).b(draweeHolder.d()).b(autoPlayAnimations)).a(tapToRetryEnabled);
            if (lowResUri != null) {
                controllerBuilder.c(com.facebook.imagepipeline.m.c_2.a(lowResUri));
            }

            com.facebook.e.c.a_2 controller = controllerBuilder.i();
            draweeHolder.a(controller);
        }
        // Resizing happens only with a non-zero aspectRatio and existing layout params.
        // aspectRatio is width divided by height.
        if (aspectRatio != 0) {
                /* 固定宽高*/
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                int width = layoutParams.width;
                int height = layoutParams.height;
                if (widthDriven) {
                        /* 宽度大于0，高度为0的情况 */
                    if (width > 0 && height == 0) {
                        // Width-driven: height = width / ratio, rounded half up. Example: width
                        // 100, ratio 0.75 gives 133.33 + 0.5, which is 133.
                        height = (int) (width * 1.0 / aspectRatio + 0.5);
                    } else {
                        // -1 only marks "leave the layout params as they are". It is never written
                        // back.
                        width = -1;
                        height = -1;
                    }
                } else {
                        /* 高度大于0，宽度为0的情况 */
                    if (height > 0 && width == 0) {
                        // Height-driven: width = height * ratio, rounded half up. Example: height
                        // 100, ratio 1.5 gives 150 + 0.5, which is 150.
                        width = (int) (height * aspectRatio + 0.5);
                    } else {
                        width = -1;
                        height = -1;
                    }
                }

                // Only a computed pair is written, followed by requestLayout so the new size takes
                // effect.
                if (width != -1 && height != -1) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    view.requestLayout();
                }

            }
        }
        // Every call sets a new drawable on the view, wrapping what draweeHolder.f() returns.
        FrescoInsetDrawable symbianDrawable = new FrescoInsetDrawable(draweeHolder.f(),0);
        view.setImageDrawable(symbianDrawable);
        return symbianDrawable;
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17619).isSupported) {
            return;
        }
        draweeHolder.b();
        draweeHolder.a(true);
    }

    /**
     * Sets the image source and starts a new request builder for it.
     *
     * @param uri The Uri to load
     * @return this builder
     */
    public FrescoImageBuilder setUri(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 17601);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        this.uri = uri;
        // Starts a fresh request builder, discarding one left by an earlier setUri.
        this.requestBuilder = com.facebook.imagepipeline.m.d_2.a(uri);
        return this;
    }

    public FrescoImageBuilder setUriString(String uriString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uriString}, this, changeQuickRedirect, false, 17632);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        return setUri(Uri.parse(uriString));
    }

    /**
     * Sets the image source to a local file.
     *
     * @param file The file to load
     * @return this builder
     */
    public FrescoImageBuilder setFile(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 17608);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        return setUri(Uri.fromFile(file));
    }

    /**
     * Sets the image source to a drawable resource through the "res" scheme.
     *
     * @param resourceId The resource id to load
     * @return this builder
     */
    public FrescoImageBuilder setResourceId(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect, false, 17630);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // The resource id becomes the path of a "res" scheme Uri, as its decimal string.
        return setUri(
                new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build());
    }

    /**
     * Helper utility to change the drawee hierarchy retry image
     *
     * @param failureImage instance of drawable to use for retry state
     * @return This builder
     */
    public FrescoImageBuilder setRetryImage(Drawable failureImage) {
        this.retryImage = failureImage;
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy placeholder
     *
     * @param placeholder instance of drawable to use for placeholder image
     * @return this builder
     */
    public FrescoImageBuilder setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy placeholder scale type
     *
     * @param scaleType ScaleType to apply
     * @return This builder
     */
    public FrescoImageBuilder setPlaceholderScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17634);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        this.placeholderScaleType = toFrescoScaleType(scaleType, q.b_2.d);
        return this;
    }

    public FrescoImageBuilder setAutoRotateEnabled(boolean autoRotate) {
        autoRotateEnabled = autoRotate;
        return this;
    }

    /**
     * Helper utility to set a drawable resource id as the placeholder
     *
     * @param placeholderResId The placeholder drawable resource id to set
     * @return this builder
     */
    public FrescoImageBuilder setPlaceholderResId(int placeholderResId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(placeholderResId)}, this, changeQuickRedirect, false, 17628);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // getDrawable throws Resources.NotFoundException for an id that is not a resource.
        final Drawable placeholderDrawable = context.getResources().getDrawable(placeholderResId);
        return setPlaceholder(placeholderDrawable);
    }

    public FrescoImageBuilder setRetryResId(int placeholderResId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(placeholderResId)}, this, changeQuickRedirect, false, 17618);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        final Drawable placeholderDrawable = context.getResources().getDrawable(placeholderResId);
        return setRetryImage(placeholderDrawable);
    }


    /**
     * Helper utility to change the drawee hierarchy retry image scale type
     *
     * @param scaleType ScaleType to apply
     * @return This builder
     */
    public FrescoImageBuilder setRetryScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17604);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        this.retryScaleType = toFrescoScaleType(scaleType, q.b_2.d);
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy failure image scale type
     *
     * @param scaleType ScaleType to apply
     * @return This builder
     */
    public FrescoImageBuilder setFailureScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17638);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        this.failureScaleType = toFrescoScaleType(scaleType, q.b_2.d);
        return this;
    }

    /**
     * Helper utility to change the drawee hierarchy actual-image scale type
     *
     * @param scaleType ScaleType to apply. This can be matrix transform on fresco
     * @return This builder
     */
    public FrescoImageBuilder setActualScaleType(ImageView.ScaleType scaleType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaleType}, this, changeQuickRedirect, false, 17640);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        this.actualScaleType =  toFrescoScaleType(scaleType, q.b_2.d);
        return this;
    }

    /**
     * Helper utility to set the drawee hierarchy rounding parameters
     *
     * @param radius The radius in pixels of the rounded corner
     * @return This builder
     */
    public FrescoImageBuilder setRoundingCornerRadius(int radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(radius)}, this, changeQuickRedirect, false, 17639);
        if (result.isSupported) {
            return (FrescoImageBuilder) result.result;
        }
        // Created on first use. Later calls change the radius on the same object, and the int
        // radius is widened to float.
        if (roundingParams == null) {
            roundingParams = new com.facebook.e.f.e_2();
        }
        roundingParams.a((float) radius);
        return this;
    }

    /**
     * isAttachedToWindow exists from API 19. On older versions, a non-null window token counts as
     * attached.
     */
    private static boolean isAttached(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 17626);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean attached;
        if (Build.VERSION.SDK_INT >= 19) {
            attached = view.isAttachedToWindow();
        } else {
            attached = view.getWindowToken() != null;
        }

        return attached;
    }

    /**
     * A view implementing this interface receives the builder's listener through bind when
     * loadInto sets up a new holder.
     */
    public interface ViewBinder {
        void bind(ViewBinder callback);
    }

    /**
     * This listener reads the enclosing builder's draweeHolder at call time, so it always acts on
     * that builder's current holder.
     */
    private class AttachListener implements View.OnAttachStateChangeListener, View.OnTouchListener, ViewBinder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Intentionally empty here.
         */
        @Override
        public void bind(ViewBinder callback) {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17595).isSupported) {
                return;
            }
            // An event that arrives while no holder is set does nothing.
            if(draweeHolder != null){
                draweeHolder.b();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17596).isSupported) {
                return;
            }
            if(draweeHolder != null){
                draweeHolder.c();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 17599);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // With no holder, the touch is reported unhandled, so the view processes it normally.
            return draweeHolder != null && draweeHolder.a(event);
        }
    }
}
